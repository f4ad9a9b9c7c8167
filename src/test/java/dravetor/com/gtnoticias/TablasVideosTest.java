/*
 * Checks the league-table tabs, the video tab and TablaFutbol in Deportes. esperado asks the
 * server for the expected rows and mostrado reads rows 1 to 3 of a list, so both sides give three
 * teams with nine values each. pestana selects a tab and tabla finds the visible TablaAcumulada,
 * and the tests wait on these until the texts match. They also check that repeated or recreated
 * loads don't duplicate rows.
 */
package dravetor.com.gtnoticias;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.HashMap;
import java.util.Map;

public class TablasVideosTest extends ServidorTest {

    /**
     * Flattens the first three teams into nine values each, one per line, in column order.
     * acumulada is sent as "true" or "false".
     */
    static String esperado(String php, String liga, boolean acumulada) throws Exception {
        Map<String, String> p = new HashMap<>();
        p.put("liga", liga);
        p.put("acumulada", "" + acumulada);
        JSONArray eq = new JSONParser().makeHttpRequest(Utils.APIBASE + php, "GET", p).getJSONArray("equipos");
        String s = "";
        for (int i = 0; i < 3; i++)
            for (String k : new String[] {"posicion", "Eq", "PJ", "PG", "PE", "PP", "GF", "GC", "Puntos"})
                s += eq.getJSONObject(i).get(k) + "\n";
        return s;
    }

    /**
     * Reads rows 1 to 3 and skips row 0, which in TablaFutbol is the column header, so the output
     * lines up with esperado.
     */
    static String mostrado(ListView l) {
        String s = "";
        for (int i = 1; i < 4 && i < l.getChildCount(); i++) s += textos(l.getChildAt(i));
        return s;
    }

    /**
     * Waits for the pager adapter before selecting tab p, then returns the same activity for
     * chaining.
     */
    static Deportes pestana(Deportes a, int p) throws Exception {
        esperar(() -> a.pagerAdapter != null);
        ((TabLayout) a.findViewById(R.id.tab_layout)).getTabAt(p).select();
        return a;
    }

    /**
     * A ViewPager keeps neighbouring pages' fragments alive, so the shown table is picked by its
     * user-visible hint and a created view. Returns null until one exists.
     */
    static TablaAcumulada tabla(Deportes a) {
        for (Fragment f : a.getSupportFragmentManager().getFragments())
            if (f instanceof TablaAcumulada && f.getUserVisibleHint() && f.getView() != null) return (TablaAcumulada) f;
        return null;
    }

    /** Las pestañas de ligas muestran su tabla; Guatemala alterna entre torneo y acumulada. */
    @Test
    public void pestanasDeLigasMuestranSusTablas() throws Exception {
        Deportes a = Robolectric.buildActivity(Deportes.class).setup().get();
        String[] ligas = {"gt", "es", "en"};
        // Tabs 1 to 3 map to the gt, es and en leagues.
        for (int p = 1; p <= 3; p++) {
            String liga = ligas[p - 1], torneo = esperado("tabla_noticias.php", liga, false);
            pestana(a, p);
            esperar(() -> tabla(a) != null && torneo.equals(mostrado(tabla(a).list)));
            TablaAcumulada t = tabla(a);
            // Only the Guatemala tab shows the tournament/accumulated control.
            assertEquals(p == 1 ? View.VISIBLE : View.GONE, t.llControl.getVisibility());
            if (p == 1) {
                String acumulada = esperado("tabla_noticias.php", liga, true);
                t.getView().findViewById(R.id.btnAcumulada).performClick();
                esperar(() -> acumulada.equals(mostrado(t.list)));
                t.getView().findViewById(R.id.btnTorneo).performClick();
                esperar(() -> torneo.equals(mostrado(t.list)));
                // Dos toques seguidos: la última respuesta reemplaza la tabla, sin filas repetidas.
                t.getView().findViewById(R.id.btnAcumulada).performClick();
                t.getView().findViewById(R.id.btnTorneo).performClick();
                Thread.sleep(1000);
                esperar(() -> t.items.size() > 0);
                assertEquals(6, t.items.size());
            }
        }
    }

    /** Al recrear la pantalla las tablas conservan su liga y los videos se muestran una sola vez. */
    @Test
    public void recrearConservaLigaYVideos() throws Exception {
        ActivityController<Deportes> c = Robolectric.buildActivity(Deportes.class).setup();
        String torneo = esperado("tabla_noticias.php", "en", false);
        esperar(() -> tabla(pestana(c.get(), 3)) != null && torneo.equals(mostrado(tabla(c.get()).list)));
        // recreate destroys and rebuilds the activity. The restored fragments must still show the
        // en table.
        Deportes a = c.recreate().get();
        esperar(() -> a.pagerAdapter != null && tabla(a) != null && torneo.equals(mostrado(tabla(a).list)));
        esperar(() -> a.fragmentVideos != null && a.fragmentVideos.adapter.getCount() > 0);
        Thread.sleep(1000);
        esperar(() -> true);
        // Three videos. A second load appended to the same adapter would raise this count.
        assertEquals(3, a.fragmentVideos.adapter.getCount());
    }

    /** La pestaña Videos lista los videos y al tocar uno lo abre después del anuncio. */
    @Test
    public void videosSeListanYAbrenTrasElAnuncio() throws Exception {
        Deportes a = pestana(Robolectric.buildActivity(Deportes.class).setup().get(), 4);
        // Mientras llegan los videos la lista ve el mismo número de filas que su adaptador.
        Thread.sleep(1000);
        // Sampled while the videos are still arriving: the list's count must follow the adapter's.
        assertEquals(a.fragmentVideos.adapter.getCount(), a.fragmentVideos.list.getCount());
        esperar(() -> a.fragmentVideos.list.getChildCount() >= 2);
        ListView l = a.fragmentVideos.list;
        assertEquals("Resumen: Municipal 2-1 Comunicaciones\nVistas: \n15230\nMe gusta: \n870\n"
                + "Xelajú golea a Mixco\nVistas: \n8120\nMe gusta: \n402\n", textos(l.getChildAt(0)) + textos(l.getChildAt(1)));
        // The click starts nothing at once. The VIEW intent appears later, after the ad step, and
        // carries the second video's link.
        l.performItemClick(l.getChildAt(1), 1, 0);
        ShadowActivity s = shadowOf(a);
        assertNull(s.peekNextStartedActivity());
        esperar(() -> s.peekNextStartedActivity() != null);
        Intent i = s.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertTrue(i.getDataString().contains("Lp4Rz8WnB3c"));
    }

    /** TablaFutbol muestra el encabezado de columnas y las filas de ligaguate.php. */
    @Test
    public void tablaFutbolMuestraLaLigaGuatemalteca() throws Exception {
        // Stops after create, so the check below runs mid-load. The list counts the adapter's rows
        // plus the header.
        ActivityController<TablaFutbol> c = Robolectric.buildActivity(TablaFutbol.class).create();
        // Mientras llegan los equipos la lista ve las filas de su adaptador más el encabezado.
        Thread.sleep(1000);
        assertEquals(c.get().adapter.getCount() + 1, c.get().list.getCount());
        TablaFutbol a = c.start().postCreate(null).resume().visible().get();
        // ligaguate.php is called with a null liga.
        String torneo = esperado("ligaguate.php", null, false);
        esperar(() -> torneo.equals(mostrado(a.list)));
        assertEquals("Pos\nEquipo\nPJ\nPG\nPE\nPP\nGF\nGC\nPts\n", textos(a.list.getChildAt(0)));
    }
}
