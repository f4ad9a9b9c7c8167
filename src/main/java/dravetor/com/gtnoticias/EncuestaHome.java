/*
 * Shows one poll, chosen by the id in the launching intent, and sends the user's vote. Loading and
 * voting each run on a plain worker thread and hand their results to the UI thread through the
 * Runnable fields. getData fills the shared status, voted and items; returnRes then either draws
 * the options or opens ResultadoEncuesta when the poll is closed or already voted on. After a vote
 * the results screen opens, and on return onActivityResult closes this screen if there is nothing
 * left to vote. onResume starts the load, so it repeats each time the screen returns while voting
 * is still possible.
 */
package dravetor.com.gtnoticias;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class EncuestaHome extends MyAppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {
    TextView tvTitulo, tvContenido;
    ExpandableHeightListView list;
    EncuestaVotosAdapter adapter;
    ArrayList<ItemEncuesta> items;
    /**
     * Poll id from the intent extra, or 0 when there is none. It is sent with every request and
     * passed on to the results screen.
     */
    int id = 0;
    SharedPreferences settings;
    int fontsize = 12;
    boolean collapsed = false;
    ResizableImageView rivHeader;
    String contenido = "", imageHeader;
    ViewPager pager;
    String titulo = "";
    /**
     * 0 means the poll is open. Any other value from estado sends the user straight to results.
     */
    int status = 0;
    boolean voted = false;
    ImageLoader imageLoader;
    Noticia noticia;

    @Override
    protected void onCreate(Bundle savedInstanceStates) {
        super.onCreate(savedInstanceStates);
        setContentView(R.layout.activity_encuesta_home);
        tvContenido = (TextView) findViewById(R.id.tvContenido);

        list = (ExpandableHeightListView) findViewById(R.id.list);
        rivHeader = (ResizableImageView) findViewById(R.id.rivHeader);

        items = new ArrayList<>();
        adapter = new EncuestaVotosAdapter(getApplicationContext(), items);
        list.setAdapter(adapter);
        list.setExpanded(true);

        settings = getSharedPreferences("Inicio", MODE_PRIVATE);
        fontsize = settings.getInt("fontsize", 12);
        imageLoader = new ImageLoader(getApplicationContext());
        tvTitulo = (TextView) findViewById(R.id.tvTitulo);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Runnable vote = new Runnable() {
                    @Override
                    public void run() {
                        EnviarVoto();
                    }
                };
                // Each tap starts a new thread, so the blocking vote request runs off the UI
                // thread.
                Thread thread = new Thread(null, vote, "CargarDetalles");
                thread.start();
            }
        });
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        Intent i = getIntent();
        id = i.getIntExtra("id", 0);
        loadAd(R.id.adView);
    }

    private void getInfo() {
        Runnable run = new Runnable() {
            @Override
            public void run() {
                getData();
            }
        };
        Thread thread = new Thread(null, run, "CargarDetalles");
        thread.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume while the poll is open and not voted on, so returning from
        // results does not fetch again.
        if (status == 0 && !voted) {
            getInfo();
        }

    }

    /**
     * A string counts as valid only if it parses as a URL and that URL also converts to a URI. For
     * example, a URL with a space in its path passes new URL but fails toURI.
     */
    public boolean isValidURL(String urlString) {
        URL url = null;
        try {
            url = new URL(urlString);
        } catch (MalformedURLException ex) {
            return false;
        }
        try {
            url.toURI();
            return true;
        } catch (URISyntaxException ex) {
            return false;
        }
    }

    /**
     * Runs on a worker thread. It reads the options into a local list; items is refilled from it,
     * and returnRes run, on the UI thread, the only one that may touch the list. Nothing is posted
     * unless success is 1. Any exception, including an invalid color string, posts returnError.
     */
    private void getData() {
        try {
            JSONParser jParser = new JSONParser();

            Map<String, String> requestParams = new HashMap<String, String>();
            Utils mUtils = new Utils();
            requestParams.put("model", mUtils.getDeviceName());
            // An empty string is sent when no FCM token has been saved.
            String tokenDevice = AppGTNoticias.preferences.getString("FCMToken", "");
            requestParams.put("id", Integer.toString(id));
            requestParams.put("device", tokenDevice);
            // Getting JSON from URL
            JSONObject json = jParser.makeHttpRequest(Utils.APIBASE + "get_datos_encuesta_gt.php", "GET", requestParams);
            if (json.getInt("success") == 1) {
                // These fields are set on the worker thread before the UI runnable is posted, so
                // returnRes reads the values from this reply.
                voted = json.getBoolean("voted");
                titulo = json.getString("titulo");
                contenido = json.getString("contenido");
                status = json.getInt("estado");
                imageHeader = json.getString("imagen");
                JSONArray jArray = json.getJSONArray("items");
                final ArrayList<ItemEncuesta> leidos = new ArrayList<>();
                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject item = jArray.getJSONObject(i);
                    leidos.add(new ItemEncuesta(
                            item.getString("label"),
                            item.getInt("porcentaje"),
                            Color.parseColor(item.getString("color")),
                            item.getInt("votos"),
                            item.getString("imgUrl")
                    ));

                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        items.clear();
                        items.addAll(leidos);
                        returnRes.run();
                    }
                });
            }

        } catch (Exception e) {
            e.printStackTrace();
            runOnUiThread(returnError);
        }

    }

    /**
     * Sends the option chosen in the adapter as a 1-based number, so selected position 0 is sent
     * as vote 1. If the user never tapped an option, selectedPosition is still 0 and the first
     * option is voted.
     */
    private void EnviarVoto() {
        try {
            JSONParser jParser = new JSONParser();

            Map<String, String> requestParams = new HashMap<String, String>();
            Utils mUtils = new Utils();
            requestParams.put("model", mUtils.getDeviceName());
            String tokenDevice = AppGTNoticias.preferences.getString("FCMToken", "");
            requestParams.put("id", Integer.toString(id));
            requestParams.put("device", tokenDevice);
            requestParams.put("vote", Integer.toString(adapter.getSelectedPosition() + 1)); // Enviar el id del voto
            jParser.makeHttpRequest(Utils.APIBASE + "updatevote_gt.php", "GET", requestParams);
            // The results screen opens once the request returns, without checking the response. If
            // the call throws, a toast says so, the options stay and no screen opens.
            runOnUiThread(returnVoteSuccess);
        } catch (Exception e) {
            runOnUiThread(returnVoteError);
        }

    }

    /**
     * Runs on the UI thread. It opens results when the poll is closed or already voted on, and
     * otherwise shows the options. An open poll with no options shows nothing.
     */
    private Runnable returnRes = new Runnable() {

        @Override
        public void run() {
            if ((status != 0) || (voted)) {
                goToResult();
            } else {
                if ((items != null) && (items.size() > 0)) {
                    tvTitulo.setText(titulo);
                    ReportarEvento(titulo, "Detalle de Encuesta");
                    adapter.notifyDataSetChanged();
                    tvContenido.setText(contenido);
                    imageLoader.DisplayImage(imageHeader, rivHeader);

                }
            }
        }
    };

    private Runnable returnError = new Runnable() {

        @Override
        public void run() {

        }
    };
    /**
     * Setting voted stops onResume from reloading and lets onActivityResult close this screen.
     * Emptying the list removes the options before the results open.
     */
    private Runnable returnVoteSuccess = new Runnable() {
        @Override
        public void run() {
            voted = true;
            items.clear();
            adapter.notifyDataSetChanged();
            goToResult();
        }
    };
    private Runnable returnVoteError = new Runnable() {
        @Override
        public void run() {
            Toast.makeText(EncuestaHome.this, "No se pudo enviar el voto", Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 999 is the request code used by goToResult. Coming back from results on a poll that is
        // not open (status other than 0) or already voted on closes this screen, as there is
        // nothing left to vote.
        if (requestCode == 999) {
            if (status != 0 || voted) {
                finish();
            }
        }
    }

    /**
     * Passes id and status as extras and waits under code 999, so onActivityResult can react when
     * the results screen closes.
     */
    private void goToResult() {
        Intent i = new Intent(this, ResultadoEncuesta.class);
        i.putExtra("id", id);
        i.putExtra("status", status);
        startActivityForResult(i, 999);

    }

}
