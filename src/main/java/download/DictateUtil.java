/*
 * Names a download request value: the loading and pause constants become "loading" and "pause",
 * and any other value becomes its decimal text, so 7 gives "7".
 */
package download;

import com.torbedor.network.download.config.InnerConstant;

public class DictateUtil {

    public static String toText(int dictate) {
        switch (dictate) {
            case InnerConstant.Request.loading:
                return "loading";
            case InnerConstant.Request.pause:
                return "pause";
            default:
                return String.valueOf(dictate);
        }
    }
}
