/*
 * Activity that loads one standings table from the server on a worker thread and shows it in a
 * list under a header row, with a toolbar, navigation drawer and banner ad around it. onCreate
 * builds the views, then starts getData, which parses the teams and posts them back to the UI
 * thread. There returnRes refreshes the adapter, or returnError shows a toast. Alongside this it
 * holds a URL check, two static helpers that animate a view's height open or shut, a WebViewClient
 * that splits links by host, and a pager adapter that makes one photo fragment per string.
 */
package dravetor.com.gtnoticias;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TablaFutbol extends MyAppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    int id = 0;

    int fontsize = 12;
    String titulo;
    Typeface facebold;
    Typeface facelight;
    String host;
    Noticia noticia;
    String contenido = "";

    ImageLoader imageLoader;
    EquipoTablaAdapter adapter;
    ArrayList<EquipoTabla> items;
    ListView list;
    SharedPreferences settings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tabla_futbol);

        Intent intent = getIntent();
        // Falls back to 0 when the extra is absent. The title extra may be null and is applied at
        // setTitle below.
        id = intent.getIntExtra("id", 0);
        String t = intent.getStringExtra("titulo");

        // Both faces are loaded before the header is built, so its labels can use the bold one.
        facebold = Typeface.createFromAsset(getAssets(), "nexabold.otf");
        facelight = Typeface.createFromAsset(getAssets(), "nexalight.otf");

        items = new ArrayList<>();
        // The adapter holds items itself, so the list changes only through items plus a notify
        // call.
        adapter = new EquipoTablaAdapter(getApplicationContext(), 0, items);
        list = (ListView) findViewById(R.id.list);
        list.setAdapter(adapter);

        // Inflating against the list without attaching gives the header list layout params.
        // addHeaderView then adds it as a row that cannot be selected.
        ViewGroup headerView = (ViewGroup) getLayoutInflater().inflate(R.layout.equipo, list, false);
        headerView.setBackgroundColor(Color.LTGRAY);
        list.addHeaderView(headerView, null, false);
        TextView tPosicion = (TextView)headerView.findViewById(R.id.posicion);
        TextView tEq = (TextView)headerView.findViewById(R.id.Eq);
        TextView tPJ = (TextView)headerView.findViewById(R.id.PJ);
        TextView tPG = (TextView)headerView.findViewById(R.id.PG);
        TextView tPE = (TextView)headerView.findViewById(R.id.PE);
        TextView tPP = (TextView)headerView.findViewById(R.id.PP);
        TextView tGF = (TextView)headerView.findViewById(R.id.GF);
        TextView tGC = (TextView)headerView.findViewById(R.id.GC);
        TextView tPunts = (TextView)headerView.findViewById(R.id.Punts);

        tPosicion.setTypeface(facebold);
        tEq.setTypeface(facebold);
        tPJ.setTypeface(facebold);
        tPG.setTypeface(facebold);
        tPE.setTypeface(facebold);
        tPP.setTypeface(facebold);
        tGF.setTypeface(facebold);
        tGC.setTypeface(facebold);
        tPunts.setTypeface(facebold);

        this.setTitle(t);

        // The font size falls back to 12 when it was never stored.
        settings = getSharedPreferences("Inicio", MODE_PRIVATE);
        this.fontsize =  settings.getInt("fontsize", 12);
        imageLoader = new ImageLoader(getApplicationContext());

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Snackbar.make(view, "Replace with your own action", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
        });

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Calling syncState after adding the listener puts the toolbar's drawer icon in step with
        // the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // Any failure while loading the banner is logged, and the screen carries on without it.
        try {
            AdView mAdView = (AdView) findViewById(R.id.adView);
            AdRequest.Builder adBuilder = new AdRequest.Builder();
            adBuilder.addTestDevice("FA751A9600FB0A34BB586641D878C4CA");
            AdRequest adRequest = adBuilder.build();
            mAdView.loadAd(adRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The request runs off the UI thread, since Android refuses network access on the main
        // thread.
        Runnable r = new Runnable() {
            @Override
            public void run() {
                getData();
            }
        };
        Thread thread = new Thread(null, r, "CargarDetalles");
        thread.start();
    }

    public boolean isValidURL(String url) {
        /* Try creating a valid URL */
        try {
            new URL(url).toURI();
            return true;
        } // If there was an Exception
        // while creating URL object
        catch (MalformedURLException e) {
            return false;
        } catch (URISyntaxException e) {
            return false;
        }
    }
    /**
     * Empties and refills items on the UI thread, as the list requires. Any missing key jumps to
     * returnError, which tells the user.
     */
    private void getData() {
        try {
            JSONParser jsonParser = new JSONParser();
            Map<String, String> params = new HashMap<String, String>();
            params.put("model", new Utils().getDeviceName());
            // This screen asks only for the non-accumulated table.
            params.put("acumulada", Boolean.toString(false));

            // Getting JSON from URL
            JSONObject json = jsonParser.makeHttpRequest(Utils.APIBASE + "ligaguate.php", "GET", params);

            titulo = json.getString("torneo");
            JSONArray equipos = json.getJSONArray("equipos");
            final ArrayList<EquipoTabla> leidos = new ArrayList<>();

            // looping through teams
            for (int i = 0; i < equipos.length(); i++) {
                JSONObject eq = equipos.getJSONObject(i);
                EquipoTabla e = new EquipoTabla(
                        eq.getString("posicion"),  eq.getString("Eq"), eq.getString("PJ"),
                        eq.getString("PG"), eq.getString("PE"), eq.getString("PP"),
                        eq.getString("GF"), eq.getString("GC"), eq.getString("Puntos"), eq.getString("logo"), eq.getString("logopath"));

                leidos.add(e);
            }
            // The teams reach items, and the adapter is notified, on the UI thread, because only
            // that thread may touch the list view.
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    items.clear();
                    items.addAll(leidos);
                    returnRes.run();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // Posted to the UI thread because a Toast needs a thread with a looper, which the
            // worker thread lacks.
            this.runOnUiThread(returnError);
        }
    }
    /**
     * Grows v from a height of 1 px to the height it measures at, making it visible first. Its
     * layout params must be non-null, since their height is set directly.
     */
    public static void expand(final View v) {
        v.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final int targetHeight = v.getMeasuredHeight();

        v.getLayoutParams().height = 1;
        v.setVisibility(View.VISIBLE);
        Animation a = new Animation()
        {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // For example, with targetHeight 200 and interpolatedTime 0.5 the height becomes
                // 100. On the last frame it goes back to WRAP_CONTENT, so the view can still
                // resize with its content.
                v.getLayoutParams().height = interpolatedTime == 1
                        ? ViewGroup.LayoutParams.WRAP_CONTENT
                        : (int)(targetHeight * interpolatedTime);
                v.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        // Expansion speed of 1dp/ms
        a.setDuration((int)(targetHeight / v.getContext().getResources().getDisplayMetrics().density));
        // For example, 300 px at density 2 gives a 150 ms animation.
        v.startAnimation(a);
    }
    /**
     * Shrinks v from its last measured height towards 0 and hides it with GONE on the final frame.
     * The layout params keep the last height set, so expand remeasures the view instead of reading
     * them.
     */
    public static void collapse(final View v) {
        final int initialHeight = v.getMeasuredHeight();

        Animation a = new Animation()
        {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if(interpolatedTime == 1){
                    v.setVisibility(View.GONE);
                }else{
                    // For example, initialHeight 200 at interpolatedTime 0.25 gives 200 - 50 =
                    // 150.
                    v.getLayoutParams().height = initialHeight - (int)(initialHeight * interpolatedTime);
                    v.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        // Collapse speed of 1dp/ms
        a.setDuration((int)(initialHeight / v.getContext().getResources().getDisplayMetrics().density));
        // A view not yet measured has height 0, so the duration is 0 too.
        v.startAnimation(a);
    }
    /**
     * An empty result skips the notify call, so the adapter is not refreshed.
     */
    private Runnable returnRes = new Runnable() {

        @Override
        public void run() {
            if (items != null && items.size() > 0) {

                adapter.notifyDataSetChanged();
            }
        }
    };
    private Runnable returnError = new Runnable() {

        @Override
        public void run() {
            Toast.makeText(TablaFutbol.this, "No se pudo cargar la tabla", Toast.LENGTH_SHORT).show();
        }
    };
    /**
     * Returning false lets the WebView load the link itself. Returning true means this method
     * handled it.
     */
    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Only an exact match of the link's host with host keeps it in the WebView. A
            // subdomain counts as another host.
            if (Uri.parse(url).getHost().equals(host)) {
                // Same host, so let the WebView load the page
                return false;
            }
            // Otherwise, launch another Activity that handles URLs
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // If no installed app handles the URL, startActivity throws ActivityNotFoundException.
            startActivity(intent);
            return true;
        }
    }
    /**
     * FragmentStatePagerAdapter keeps fragments only for pages near the current one and saves the
     * state of the rest, rebuilding them through getItem.
     */
    private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {
        ArrayList<String> data;
        public ScreenSlidePagerAdapter(FragmentManager fm, ArrayList<String> _data) {
            super(fm);
            // The list is held, not copied, so a change to it reaches the pager only after
            // notifyDataSetChanged.
            data = _data;
        }

        @Override
        public Fragment getItem(int position) {
            // Called only when the pager needs a fragment it does not have for position. Each page
            // gets the string at the same index.
            return PhotoSlideFragment.newInstance(data.get(position));
        }

        @Override
        public int getCount() {
            return data.size();
        }

    }
}
