/*
 * Starts the app as the launcher would: it gets the launch intent from the package manager, builds
 * that activity, waits for the news list to fill, then prints every visible text and draws the
 * window into a PNG. Native graphics mode makes the drawing produce real pixels.
 */
package dravetor.com.gtnoticias;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start (README): launches the manifest's LAUNCHER activity under the real Application against
 * the news API stand-in, prints the screen's texts and writes target/deportes.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends ServidorTest {

    @Test
    public void start() throws Exception {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("dravetor.com.gtnoticias");
        // The launcher class comes from the manifest. The cast to Deportes fails if the launcher
        // is a different activity.
        Class<? extends Activity> clase = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        final Deportes activity = (Deportes) Robolectric.buildActivity(clase, launcher).setup().get();
        esperar(() -> activity.fragmentNoticias != null && activity.fragmentNoticias.getView() != null
                && ((ListView) activity.fragmentNoticias.getView()).getChildCount() > 0);
        // The sleep and the single idle let loads still running post their results, so the
        // printout and the image show a settled screen.
        Thread.sleep(1500);
        esperar(() -> true);
        View pantalla = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getSimpleName() + " ==\n" + textos(pantalla));
        // createBitmap throws on a zero size, so this relies on setup having laid out the window.
        Bitmap bitmap = Bitmap.createBitmap(pantalla.getWidth(), pantalla.getHeight(), Bitmap.Config.ARGB_8888);
        pantalla.draw(new Canvas(bitmap));
        // A relative path, so the target directory must exist under the working directory.
        try (FileOutputStream out = new FileOutputStream("target/deportes.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Captura: target/deportes.png");
    }
}
