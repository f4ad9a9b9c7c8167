/*
 * Holds the API base used to build request URLs, and builds a readable device name.
 */
package dravetor.com.gtnoticias;

import android.os.Build;

public class Utils {
    /** Base address of the news API; a run may point it at another server. */
    public static String APIBASE = "http://news.example/news_api/";

    public String getDeviceName() {
        // Avoids repeating the maker: manufacturer Foo with model Foo 5 gives Foo 5, and with
        // model X2 gives Foo X2.
        if (Build.MODEL.startsWith(Build.MANUFACTURER)) return Build.MODEL;
        return Build.MANUFACTURER + " " + Build.MODEL;
    }
}
