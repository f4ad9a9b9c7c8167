/*
 * Shows the stored results of one poll in the poll layout, with its button hidden. onCreate sets
 * up an empty adapter and starts a worker thread. getData fetches the poll and fills resultados
 * off the UI thread, then posts returnRes, which sets the header and copies the options into the
 * adapter's list. Only the UI thread touches items, which the adapter reads.
 */
package dravetor.com.gtnoticias;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Results of one poll (extra "id"): each option with its percentage and votes.
 */
public class ResultadoEncuesta extends MyAppCompatActivity {
    int id = 0;
    ArrayList<ItemEncuesta> items;
    ArrayList<ItemEncuesta> resultados = new ArrayList<>();
    EncuestaAdapter adapter;
    String titulo = "", contenido = "", imagen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_encuesta_home);
        setNavigation();
        findViewById(R.id.fab).setVisibility(View.GONE);
        // Without the extra, the id is 0 and is sent as such.
        id = getIntent().getIntExtra("id", 0);

        items = new ArrayList<>();
        adapter = new EncuestaAdapter(this, items);
        ExpandableHeightListView list = (ExpandableHeightListView) findViewById(R.id.list);
        list.setAdapter(adapter);
        // The list grows to its full height instead of scrolling inside the page.
        list.setExpanded(true);
        loadAd(R.id.adView);

        Runnable r = new Runnable() {
            @Override
            public void run() {
                getData();
            }
        };
        new Thread(null, r, "CargarResultados").start();
    }

    /**
     * Runs on a worker thread; the options are handed to the list on the UI thread.
     */
    private void getData() {
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("model", new Utils().getDeviceName());
            params.put("id", Integer.toString(id));
            // With no stored FCMToken, the device is sent as an empty string.
            params.put("device", AppGTNoticias.preferences.getString("FCMToken", ""));
            JSONObject json = new JSONParser().makeHttpRequest(Utils.APIBASE + "get_datos_encuesta_gt.php", "GET", params);
            // Any success value other than 1 ends here silently, and the screen stays empty.
            if (json.getInt("success") == 1) {
                titulo = json.getString("titulo");
                contenido = json.getString("contenido");
                imagen = json.getString("imagen");
                JSONArray jArray = json.getJSONArray("items");
                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject item = jArray.getJSONObject(i);
                    // A missing key or an unparseable color throws, which drops the whole answer.
                    resultados.add(new ItemEncuesta(item.getString("label"), item.getInt("porcentaje"),
                            Color.parseColor(item.getString("color")), item.getInt("votos"), item.getString("imgUrl")));
                }
                runOnUiThread(returnRes);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Runnable returnRes = new Runnable() {
        @Override
        public void run() {
            ((TextView) findViewById(R.id.tvTitulo)).setText(titulo);
            ((TextView) findViewById(R.id.tvContenido)).setText(contenido);
            new ImageLoader(ResultadoEncuesta.this).DisplayImage(imagen, (ResizableImageView) findViewById(R.id.rivHeader));
            ReportarEvento(titulo, "Resultado de Encuesta");
            // resultados is copied rather than shared, so the adapter's list only changes on this
            // thread, just before the notify.
            items.addAll(resultados);
            adapter.notifyDataSetChanged();
        }
    };
}
