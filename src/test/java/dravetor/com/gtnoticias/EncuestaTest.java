/*
 * Exercises the EncuestaHome poll screen against the local NewsApiServer. The static helpers set a
 * fresh device token, build the activity, wait for images and rows, and check the Intent the poll
 * starts toward ResultadoEncuesta. Expected counts come from the server at the start of a test,
 * not from fixed numbers, so they follow whatever votes are already stored. The tests cover
 * voting, a closed poll, the list matching its adapter during loading, and a failed vote.
 */
package dravetor.com.gtnoticias;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.HashMap;
import java.util.Map;

public class EncuestaTest extends ServidorTest {

    /**
     * Stores an FCMToken built from nanoTime, so each test votes as a device the server has not
     * seen. commit writes synchronously, so the value is in place before the activity reads it.
     */
    static String dispositivo() {
        String d = "enc-" + System.nanoTime();
        AppGTNoticias.preferences.edit().putString("FCMToken", d).commit();
        return d;
    }

    /**
     * Waits until the activity has started something for a result, then consumes it. It checks
     * request code 999, the ResultadoEncuesta target, the poll's id and the status extra: 0 for
     * the open poll and 1 for the closed one in these tests. It returns the intent so it can be
     * replayed into ResultadoEncuesta.
     */
    static Intent abreResultados(EncuestaHome a, int status) throws Exception {
        ShadowActivity s = shadowOf(a);
        // peek leaves the entry queued, so the get on the next line still finds it.
        esperar(() -> s.peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult r = s.getNextStartedActivityForResult();
        assertEquals(999, r.requestCode);
        assertEquals(ResultadoEncuesta.class.getName(), r.intent.getComponent().getClassName());
        assertEquals(a.id, r.intent.getIntExtra("id", 0));
        assertEquals(status, r.intent.getIntExtra("status", -1));
        return r.intent;
    }

    static EncuestaHome encuesta(int id) {
        return Robolectric.buildActivity(EncuestaHome.class, new Intent().putExtra("id", id)).setup().get();
    }

    /**
     * True once an image has been set on the ImageView with that id; used to wait for asynchronous
     * image loads.
     */
    static boolean cargada(View v, int id) {
        return ((ImageView) v.findViewById(id)).getDrawable() != null;
    }

    /**
     * Builds ResultadoEncuesta from the poll's intent and waits until its list shows exactly that
     * many rows.
     */
    static ListView resultados(Intent i, int filas) throws Exception {
        ListView l = Robolectric.buildActivity(ResultadoEncuesta.class, i).setup().get().findViewById(R.id.list);
        esperar(() -> l.getChildCount() == filas);
        return l;
    }

    /** Votar por la tercera opción envía vote=3, abre los resultados con ese voto sumado, al volver se cierra y la encuesta ya votada va a resultados. */
    @Test
    public void votaYMuestraResultadosRecontados() throws Exception {
        String d = dispositivo();
        Map<String, String> p = new HashMap<>();
        p.put("id", "301");
        p.put("device", d);
        // Reads the options and counts with the same device token before voting, so the
        // expectations below start from the stored totals.
        JSONArray antes = new JSONParser().makeHttpRequest(Utils.APIBASE + "get_datos_encuesta_gt.php", "GET", p).getJSONArray("items");
        ActivityController<EncuestaHome> c = Robolectric.buildActivity(EncuestaHome.class, new Intent().putExtra("id", 301)).setup();
        EncuestaHome a = c.get();
        ListView list = a.findViewById(R.id.list);
        esperar(() -> list.getChildCount() == 3 && cargada(list.getRootView(), R.id.rivHeader)
                && cargada(list.getChildAt(0), R.id.ivIcono) && cargada(list.getChildAt(1), R.id.ivIcono));
        assertEquals("¿Quién gana el Clausura 2026?", ((TextView) a.findViewById(R.id.tvTitulo)).getText().toString());
        assertEquals("Vota por tu favorito al título.", ((TextView) a.findViewById(R.id.tvContenido)).getText().toString());
        // Starts at 1 for the vote about to be cast. For example, counts 4, 5 and 0 give a total
        // of 10; after a vote for the third option the rows show 40%, 50% and 10%.
        int total = 1;
        for (int i = 0; i < 3; i++) {
            assertEquals(antes.getJSONObject(i).getString("label"), ((TextView) list.getChildAt(i).findViewById(R.id.tvLabel)).getText().toString());
            total += antes.getJSONObject(i).getInt("votos");
        }
        list.getChildAt(2).findViewById(R.id.rbVoto).performClick();
        // Checking the third radio button must clear the first, which shows the click reached the
        // adapter.
        esperar(() -> !((RadioButton) list.getChildAt(0).findViewById(R.id.rbVoto)).isChecked());
        a.findViewById(R.id.fab).performClick();
        Intent r = abreResultados(a, 0);
        String esperado = "";
        for (int i = 0; i < 3; i++) {
            JSONObject o = antes.getJSONObject(i);
            int v = o.getInt("votos") + (i == 2 ? 1 : 0);
            // Each option renders its label, "Votos: n" and the rounded percentage on separate
            // lines, in the order textos walks the views.
            esperado += o.getString("label") + "\nVotos: " + v + "\n" + Math.round(100.0 * v / total) + "%\n";
        }
        assertEquals(esperado, textos(resultados(r, 3)));
        // Returns from results with RESULT_CANCELED. The pause and resume, then the sleep and
        // idle, let the activity react and any background work post back before the asserts check
        // that it finishes without reopening results.
        shadowOf(a).receiveResult(r, Activity.RESULT_CANCELED, null);
        c.pause().resume();
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.isFinishing());
        assertNull(shadowOf(a).peekNextStartedActivityForResult());
        // A new instance for the same device goes straight to results, because the vote is now
        // stored.
        abreResultados(encuesta(301), 0);
    }

    /** La encuesta cerrada va directo a resultados, que muestran cada opción, y al volver se cierra. */
    @Test
    public void encuestaCerradaVaDirectoAResultados() throws Exception {
        dispositivo();
        EncuestaHome a = encuesta(302);
        Intent r = abreResultados(a, 1);
        // 4 of 11 votes rounds to 36% and 7 of 11 rounds to 64%.
        assertEquals("Portero\nVotos: 4\n36%\nDelantero\nVotos: 7\n64%\n", textos(resultados(r, 2)));
        shadowOf(a).receiveResult(r, Activity.RESULT_CANCELED, null);
        assertTrue(a.isFinishing());
    }

    /** Mientras llegan las opciones la lista ve las filas de su adaptador. */
    @Test
    public void opcionesLleganEnElHiloDeLaPantalla() throws Exception {
        dispositivo();
        // Stops at resume instead of setup and sleeps while the loader runs. The list's count must
        // still equal the adapter's, so every data change has reached the list.
        EncuestaHome a = Robolectric.buildActivity(EncuestaHome.class, new Intent().putExtra("id", 301)).create().start().resume().get();
        Thread.sleep(1000);
        assertEquals(a.adapter.getCount(), a.list.getCount());
    }

    /** Si el voto no llega al servidor se avisa, no se abren resultados y las opciones siguen. */
    @Test
    public void votoFallidoAvisaYConservaOpciones() throws Exception {
        dispositivo();
        EncuestaHome a = encuesta(301);
        esperar(() -> a.list.getChildCount() == 3);
        // Binds a free local port and closes it, so connections to it fail and the vote request
        // fails. ServidorTest's @Before points APIBASE back at the server for the next test.
        ServerSocket cerrado = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        cerrado.close();
        Utils.APIBASE = "http://127.0.0.1:" + cerrado.getLocalPort() + "/";
        a.findViewById(R.id.fab).performClick();
        esperar(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("No se pudo enviar el voto", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).peekNextStartedActivityForResult());
        // The failed vote leaves all three options in both the adapter and the list.
        assertEquals(3, a.adapter.getCount());
        assertEquals(3, a.list.getChildCount());
    }
}
