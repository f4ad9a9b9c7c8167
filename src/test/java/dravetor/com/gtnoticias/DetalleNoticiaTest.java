/*
 * Drives DetalleNoticia against the test server through the article, its photos and related news,
 * a missing article, font size, favorites, the web icon and the title toggle. Most tests open the
 * screen through abrir and then act on its views. Results show up as started intents, toasts, view
 * visibility or stored preferences.
 */
package dravetor.com.gtnoticias;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;
import java.util.concurrent.TimeUnit;

public class DetalleNoticiaTest extends ServidorTest {

    static DetalleNoticia abrir(int id) throws Exception {
        Intent i = new Intent().putExtra("id", id).putExtra("titulo", "Titulo " + id).putExtra("imagen", server.base() + "img/foto" + id + ".png");
        DetalleNoticia a = Robolectric.buildActivity(DetalleNoticia.class, i).setup().get();
        // noticia is set once the article has arrived, so callers can inspect its views right
        // away.
        esperar(() -> a.noticia != null);
        return a;
    }

    @Test
    public void muestraNoticiaFotosYRelacionadas() throws Exception {
        DetalleNoticia a = abrir(101);
        String t = textos(a.findViewById(android.R.id.content));
        // The page text starts with the title from the extra, then the formatted date, then the
        // category.
        assertTrue(t, t.startsWith("Titulo 101\nSat 14, Mar 2026 08:15 PM\nDeportes\n"));
        assertTrue(t, t.contains("Los Rojos se impusieron 2-1 en el estadio El Trébol."));
        assertEquals(View.VISIBLE, a.findViewById(R.id.rlFotos).getVisibility());
        assertEquals(2, ((ViewPager) a.findViewById(R.id.pager)).getAdapter().getCount());
        assertEquals(2, ((TabLayout) a.findViewById(R.id.tabDots)).getTabCount());
        ExpandableHeightListView l = a.findViewById(R.id.list);
        assertEquals(1, l.getAdapter().getCount());
        assertTrue(t, t.contains("Xelajú suma su cuarta victoria seguida"));
        // performItemClick passes 102 as the id, and the started intent must carry that article's
        // id and title.
        l.performItemClick(null, 0, 102);
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DetalleNoticia.class.getName(), i.getComponent().getClassName());
        assertEquals(102, i.getIntExtra("id", 0));
        assertEquals("Xelajú suma su cuarta victoria seguida", i.getStringExtra("titulo"));
    }

    /** Mientras llegan las relacionadas la lista ve las filas de su adaptador. */
    @Test
    public void relacionadasLleganEnElHiloDeLaPantalla() throws Exception {
        // Only create runs. After a second of loading, the list's count must equal its adapter's,
        // so rows must reach the adapter where the list sees them.
        ActivityController<DetalleNoticia> c = Robolectric.buildActivity(DetalleNoticia.class, new Intent().putExtra("id", 101)).create();
        Thread.sleep(1000);
        assertEquals(c.get().adapter.getCount(), c.get().list.getCount());
    }

    /** Una noticia que el servidor no tiene avisa, y ni la pantalla ni el ícono web fallan. */
    @Test
    public void noticiaInexistenteAvisaSinCerrarse() throws Exception {
        DetalleNoticia a = Robolectric.buildActivity(DetalleNoticia.class, new Intent().putExtra("id", 999)).setup().get();
        // Article 999 is unknown to the server, so a toast is expected instead of content.
        esperar(() -> "No se pudo cargar la noticia".equals(ShadowToast.getTextOfLatestToast()));
        a.findViewById(R.id.ivWeb).performClick();
        // With no article loaded, the web icon must start nothing.
        assertEquals(null, shadowOf(a).getNextStartedActivity());
    }

    /** Una relacionada de tipo video abre el video después del anuncio intersticial. */
    @Test
    public void relacionadaDeVideoAbreElVideo() throws Exception {
        DetalleNoticia a = abrir(101);
        // A tipo 1 item whose URL field is a video id is appended and tapped through onItemClick
        // directly, without going through the list view.
        a.relacionadas.add(new Noticia(201, "Los goles", "", "GT Video", new Date(), "Gt7kQ2mVx9A", "", "Deportes", 1));
        a.adapter.notifyDataSetChanged();
        a.onItemClick(null, null, a.relacionadas.size() - 1, 201);
        // The video starts only after the ad, so the test waits for any started activity.
        esperar(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertTrue(shadowOf(a).getNextStartedActivity().getDataString().contains("Gt7kQ2mVx9A"));
    }

    @Test
    public void tamanoDeLetraSeCambiaYSeGuarda() throws Exception {
        DetalleNoticia a = abrir(101);
        a.findViewById(R.id.tvFontMore).performClick();
        a.findViewById(R.id.tvFontMore).performClick();
        // Two clicks up reach 14 and one click down gives 13, so each step is one unit and the
        // start is 12.
        assertEquals(14f, a.tvContenido.getTextSize(), 0.01);
        a.findViewById(R.id.tvFontLess).performClick();
        assertEquals(13f, a.tvContenido.getTextSize(), 0.01);
        // The size is saved in the Inicio preferences, and a later article opens with it.
        assertEquals(13, a.getSharedPreferences("Inicio", Context.MODE_PRIVATE).getInt("fontsize", 0));
        DetalleNoticia b = abrir(102);
        assertEquals(13f, b.tvContenido.getTextSize(), 0.01);
    }

    @Test
    public void favoritoSeAgregaYSeElimina() throws Exception {
        // A token is stored first, so the favorite requests are sent with this device value.
        AppGTNoticias.preferences.edit().putString("FCMToken", "dispositivo-favorito").commit();
        DetalleNoticia a = abrir(102);
        a.findViewById(R.id.ivBookMarkAdd).performClick();
        esperar(() -> "Agregada a favoritos".equals(ShadowToast.getTextOfLatestToast()));
        // The same icon toggles: the second click removes what the first added.
        a.findViewById(R.id.ivBookMarkAdd).performClick();
        esperar(() -> "Eliminada de favoritos".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void iconoWebAbreLaUrl() throws Exception {
        DetalleNoticia a = abrir(101);
        a.findViewById(R.id.ivWeb).performClick();
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        // The web icon opens the article's URL from the server in an outside viewer through
        // ACTION_VIEW.
        assertEquals(server.base() + "web/101.html", i.getDataString());
    }

    @Test
    public void botonOcultaYMuestraElTitulo() throws Exception {
        DetalleNoticia a = abrir(101);
        View ll = a.findViewById(R.id.lltitulo);
        a.findViewById(R.id.fab).performClick();
        // Idling the main looper for a second lets the posted steps of the toggle finish before
        // the check.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.GONE, ll.getVisibility());
        a.findViewById(R.id.fab).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, ll.getVisibility());
    }
}
