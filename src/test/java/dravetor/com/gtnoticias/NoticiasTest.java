/*
 * Checks the news lists in Deportes and Bookmarks and the MyWebView page against the server's
 * data. The recent list is checked by item ids, and clicks on four positions show how each item
 * kind is opened: a detail screen, a VIEW intent, the poll and a web page. The favourites test
 * saves two bookmarks through DetalleNoticia first, then expects one tab per section, each holding
 * its own article.
 */
package dravetor.com.gtnoticias;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class NoticiasTest extends ServidorTest {

    /**
     * Joins the adapter's item ids in order as "[a, b]" text, which the tests compare whole. It
     * reads the adapter rather than visible children, so rows off screen still count.
     */
    static String ids(ListView l) {
        List<Long> r = new ArrayList<>();
        for (int i = 0; i < l.getAdapter().getCount(); i++) r.add(l.getAdapter().getItemId(i));
        return r.toString();
    }

    @Test
    public void recientesMuestraTiposCeroATresYAbreCadaUno() throws Exception {
        Deportes a = Robolectric.buildActivity(Deportes.class).setup().get();
        esperar(() -> a.fragmentNoticias != null && a.fragmentNoticias.getView() != null);
        ListView l = (ListView) a.fragmentNoticias.getView();
        assertEquals("[101, 102, 103, 104, 201, 301, 105]", ids(l));
        // A null view with a position and id reaches the list's click listener. Position 0, id
        // 101, opens DetalleNoticia with its id, title and image URL on the server.
        l.performItemClick(null, 0, 101);
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(DetalleNoticia.class.getName(), i.getComponent().getClassName());
        assertEquals(101, i.getIntExtra("id", 0));
        assertEquals("Municipal gana el clásico ante Comunicaciones", i.getStringExtra("titulo"));
        assertEquals(server.base() + "img/foto101.png", i.getStringExtra("imagen"));
        // Position 4, id 201, opens a VIEW intent on a video link. Position 5, id 301, opens the
        // poll, and position 6, id 105, opens MyWebView with a page URL on the server.
        l.performItemClick(null, 4, 201);
        i = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals("https://www.youtube.com/watch?v=Gt7kQ2mVx9A", i.getDataString());
        l.performItemClick(null, 5, 301);
        i = shadowOf(a).getNextStartedActivity();
        assertEquals(EncuestaHome.class.getName(), i.getComponent().getClassName());
        assertEquals(301, i.getIntExtra("id", 0));
        l.performItemClick(null, 6, 105);
        i = shadowOf(a).getNextStartedActivity();
        assertEquals(MyWebView.class.getName(), i.getComponent().getClassName());
        assertEquals(105, i.getIntExtra("id", 0));
        assertEquals(server.base() + "web/105.html", i.getStringExtra("url"));
        assertEquals("Calendario de la Selección", i.getStringExtra("titulo"));
    }

    @Test
    public void favoritosMuestraUnaPestanaPorSeccion() throws Exception {
        // A fixed token, so the bookmarks saved here are the ones Bookmarks later loads.
        AppGTNoticias.preferences.edit().putString("FCMToken", "dispositivo-favoritos").commit();
        for (int id : new int[] {101, 103}) {
            DetalleNoticia d = DetalleNoticiaTest.abrir(id);
            d.findViewById(R.id.ivBookMarkAdd).performClick();
            // Each save shows a toast. Waiting for the count to reach 1, then 2, makes sure each
            // save finished before the next article opens.
            esperar(() -> ShadowToast.shownToastCount() == (id == 101 ? 1 : 2));
        }
        Bookmarks b = Robolectric.buildActivity(Bookmarks.class).setup().get();
        TabLayout tabs = b.findViewById(R.id.tab_layout);
        esperar(() -> tabs.getTabCount() == 2 && b.fragmentNoticias != null && b.fragmentNoticias.getView() != null);
        assertEquals("Deportes", tabs.getTabAt(0).getText());
        assertEquals("Futbol Internacional", tabs.getTabAt(1).getText());
        // The fragment manager lists the tabs' fragments in tab order, so the first holds only 101
        // and the second only 103.
        List<Fragment> f = b.getSupportFragmentManager().getFragments();
        assertEquals("[101]", ids((ListView) f.get(0).getView()));
        assertEquals("[103]", ids((ListView) f.get(1).getView()));
    }

    @Test
    public void paginaWebCargaSuUrl() throws Exception {
        String url = server.base() + "web/105.html";
        Intent i = new Intent().putExtra("id", 105).putExtra("url", url).putExtra("titulo", "Calendario");
        MyWebView a = Robolectric.buildActivity(MyWebView.class, i).setup().get();
        // The WebView is the first child of MyWebView's content view. Its shadow records the last
        // URL passed to loadUrl.
        WebView w = (WebView) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(url, shadowOf(w).getLastLoadedUrl());
        assertEquals("Calendario", a.getTitle());
    }
}
