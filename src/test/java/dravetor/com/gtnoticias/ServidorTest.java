/*
 * Common base for all tests: runs them under Robolectric, starts one NewsApiServer on a free port
 * and, before every test, points Utils.APIBASE and EditProfile.myURL at it. This also undoes any
 * redirect an earlier test made. esperar and textos are the shared helpers for waiting and for
 * reading the screen.
 */
package dravetor.com.gtnoticias;

import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

import gtstub.NewsApiServer;

/**
 * Base of the tests: the news API stand-in on 127.0.0.1, the app pointed at it, and a wait for the
 * app's background loaders.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServidorTest {
    /**
     * Static, so one server serves every test class in the same JVM. Port 0 lets the system pick a
     * free port.
     */
    static NewsApiServer server;

    @Before
    public void apuntarAlServidor() throws Exception {
        if (server == null) server = NewsApiServer.start(0);
        Utils.APIBASE = server.base();
        EditProfile.myURL = server.uploadUrl();
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    static void esperar(Callable<Boolean> condicion) throws Exception {
        long fin = System.currentTimeMillis() + 10000;
        while (true) {
            // Idling first runs the tasks posted to the main thread, so results that background
            // threads posted back are applied before the condition is checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (condicion.call()) return;
            // Fails with "tiempo agotado" once ten seconds have passed without the condition
            // holding.
            assertTrue("tiempo agotado", System.currentTimeMillis() < fin);
            Thread.sleep(20);
        }
    }

    /** The texts of the shown TextViews under the view, in order. */
    static String textos(View v) {
        StringBuilder sb = new StringBuilder();
        // Only shown views count. Each text ends with a newline, and a view's own text comes
        // before its children's, depth first.
        if (v instanceof TextView && v.isShown()) sb.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(textos(((ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }
}
