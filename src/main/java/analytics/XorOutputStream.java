/*
 * Wraps a stream and XORs every byte with a constant; OutputStream.write keeps only the low eight
 * bits, so XorInputStream restores the original bytes.
 */
package analytics;

import java.io.IOException;
import java.io.OutputStream;

public class XorOutputStream extends OutputStream {
    public OutputStream target;

    public XorOutputStream(OutputStream target) {
        if (target == null)
            throw new NullPointerException("输出流不能为空！");
        this.target = target;
    }

    public void close() throws IOException {
        target.close();
    }

    public void flush() throws IOException {
        target.flush();
    }

    public void write(int b) throws IOException {
        target.write(b ^ 0x133a070);
    }
}
