/*
 * Opens Deportes and fires each navigation-drawer item through its menu, checking that each one
 * starts the matching activity.
 */
package dravetor.com.gtnoticias;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.design.widget.NavigationView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class NavegacionTest extends ServidorTest {

    @Test
    public void menuLateralAbreCadaPantalla() {
        Deportes a = Robolectric.buildActivity(Deportes.class).setup().get();
        NavigationView nav = (NavigationView) a.findViewById(R.id.nav_view);
        int[] ids = {R.id.nav_deportes, R.id.nav_bookmarks, R.id.nav_tabla, R.id.nav_perfil};
        Class<?>[] destinos = {Deportes.class, Bookmarks.class, TablaFutbol.class, EditProfile.class};
        for (int n = 0; n < ids.length; n++) {
            // performIdentifierAction runs the item's handler as a tap would.
            // getNextStartedActivity consumes the intent, so each pass sees only its own.
            nav.getMenu().performIdentifierAction(ids[n], 0);
            assertEquals(destinos[n].getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
