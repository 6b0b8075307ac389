/*
 * Reverses XorOutputStream byte by byte: each byte read is XORed with the same constant and masked
 * to 0..255, while -1 still signals end of stream.
 */
package analytics;

import java.io.IOException;
import java.io.InputStream;

public class XorInputStream extends InputStream {
    public InputStream source;

    public XorInputStream(InputStream source) {
        if (source == null)
            throw new NullPointerException("输入流不能为空！");
        this.source = source;
    }

    public void close() throws IOException {
        source.close();
    }

    public int read() throws IOException {
        int val = source.read();
        if (val != -1) {
            return (val ^ 0x133a070) & 0xff;
        } else {
            return val;
        }
    }
}
