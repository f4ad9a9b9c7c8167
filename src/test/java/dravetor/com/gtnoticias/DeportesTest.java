/*
 * Starts the Deportes screen and checks what app start sets up: the shared fonts and preferences,
 * and an ad threshold of 3. It also checks that five tabs run from Recientes to Videos and that
 * the news list fills.
 */
package dravetor.com.gtnoticias;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.TabLayout;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class DeportesTest extends ServidorTest {

    @Test
    public void arrancaConLaAppYMuestraCincoPestanas() throws Exception {
        final Deportes activity = Robolectric.buildActivity(Deportes.class).setup().get();
        assertNotNull(AppGTNoticias.font);
        assertNotNull(AppGTNoticias.fontbold);
        assertNotNull(AppGTNoticias.preferences);
        assertEquals(3, ((AppGTNoticias) activity.getApplication()).getAdThreshold());
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.tab_layout);
        assertEquals(5, tabs.getTabCount());
        assertEquals("Recientes", tabs.getTabAt(0).getText());
        assertEquals("Videos", tabs.getTabAt(4).getText());
        esperar(() -> activity.fragmentNoticias != null && activity.fragmentNoticias.getView() != null);
        ListView list = (ListView) activity.fragmentNoticias.getView();
        assertTrue(list.getAdapter().getCount() > 0);
        // Every tipo must be below 4, the values FragmentNoticias knows how to open.
        for (Noticia n : activity.items) assertTrue(n.getTipo() < 4);
    }
}
