/*
 * Shows a sports screen with five fixed tabs: recent sports news downloaded from the server, three
 * standings tables and a videos page. onCreate adds the tabs and wires the tabs, pager and drawer;
 * runCargaDatos then starts a background thread for getResultados and shows a progress dialog.
 * getResultados refills the shared items list and posts returnRes to the UI thread on every
 * outcome, and returnRes attaches the pager adapter. Only the first page uses items; the other
 * pages build their content from a fixed code or an empty list.
 */
package dravetor.com.gtnoticias;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.ViewGroup;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class Deportes extends MyAppCompatActivity {
    ProgressDialog m_ProgressDialog;
    ArrayList<Noticia> items;
    ViewPager pager;
    Runnable cargadatos;
    MyPagerAdapter pagerAdapter;
    FragmentNoticias fragmentNoticias;
    /**
     * Sent to the server as the categoria request parameter.
     */
    String categoria = "deportes";
    TablaAcumulada fragmentTabla;
    VideosFragment fragmentVideos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deportes);

        items = new ArrayList<Noticia>();
        pager = (ViewPager) findViewById(R.id.viewPager);

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        tabLayout.setTabTextColors(ContextCompat.getColor(getApplicationContext(), R.color.tab_color1), ContextCompat.getColor(getApplicationContext(), R.color.tab_color2));
        // The tabs are added in the same order as the adapter's page positions, since tapping a
        // tab moves the pager to that tab's position.
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.label_recientes)));
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.label_liga_guatemala)));
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.label_tabla_esp)));
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.label_tabla_eng)));
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.label_videos)));

        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        pager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {pager.setCurrentItem(tab.getPosition());}

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        cargadatos = new Runnable() {
            @Override
            public void run() {
                getResultados();
            }
        };
        runCargaDatos();
    }

    private void runCargaDatos(){
        // Posted results cannot run until onCreate returns, so the dialog is always set by the
        // time returnRes or returnError runs.
        Thread thread =  new Thread(null, cargadatos, "MagentoBackground");
        thread.start();
        m_ProgressDialog = ProgressDialog.show(this,
                "Por favor espere...", "Descargando información...", true);
    }

    private Runnable returnRes = new Runnable() {

        @Override
        public void run() {
            if (m_ProgressDialog!=null){
                m_ProgressDialog.dismiss();
            }
            // items is created in onCreate, so the adapter is set whenever this runs, even with an
            // empty list. It runs after a successful reply, a non-successful one and a failed
            // request, so the tabs that need no download still appear.
            if (items != null){
                ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager);
                pagerAdapter = new MyPagerAdapter(getSupportFragmentManager());
                viewPager.setAdapter(pagerAdapter);
            }
        }
    };

    private Runnable returnError = new Runnable() {
        @Override
        public void run() {
            if (m_ProgressDialog!=null){
                m_ProgressDialog.dismiss();
            }
        }
    };

    private void getResultados(){
        try{
            // The list is cleared before the request, so whatever the outcome, the news page shows
            // only items from this reply.
            items.clear();
            HashMap<String,String> requestParams = new HashMap<String,String>();
            Utils utilerias = new Utils();
            requestParams.put("model", utilerias.getDeviceName());
            // day is fixed at 0 and sent as the string "0".
            int day = 0;
            requestParams.put("day", Integer.toString(day));
            requestParams.put("categoria", categoria);

            JSONParser jParser = new JSONParser();
            JSONObject json = jParser.makeHttpRequest(Utils.APIBASE+"deportes_gt.php","GET",requestParams);
            if (json.getInt("success")==1){
                final JSONArray itemArray = json.getJSONArray("noticias");
                for (int i = 0;i<itemArray.length();i++){
                    final JSONObject object = itemArray.getJSONObject(i);
                    try{
                        // Only entries with tipo below 4 are kept, so tipo 3 passes and tipo 4 is
                        // dropped. The inner catch skips an entry that is missing a field or has a
                        // fecha not matching yyyy-MM-dd HH:mm:ss.
                        if (object.getInt("tipo") < 4){
                            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            final Noticia itm = new Noticia(object.getInt("id"), object.getString("titulo") ,"",
                                    object.getString("medio") , format.parse(object.getString("fecha")), object.getString("url"),object.getString("imagen"),object.getString("categoria"),object.getInt("tipo"));
                            items.add(itm);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            } else{
                // A reply whose success is not 1 posts returnError and then returnRes. The dialog
                // is dismissed, and the pages still appear with an empty news list.
                runOnUiThread(returnError);
            }
            runOnUiThread(returnRes);
        }catch (Exception e){
            e.printStackTrace();
            runOnUiThread(returnError);
            runOnUiThread(returnRes);
        }
    }

    /**
     * A fixed adapter of five pages. getCount, the cases in getItem and the tabs added in onCreate
     * must all keep the same length, because getItem returns null for any position outside 0 to 4.
     */
    private class MyPagerAdapter extends FragmentStatePagerAdapter {
        public MyPagerAdapter(FragmentManager supportFragmentManager) {
            super(supportFragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position){
                case 0: return FragmentNoticias.newInstance(items);
                // The three table pages differ only in the code passed, "gt", "es" or "en", which
                // matches tabs 1 to 3.
                case 1: return TablaAcumulada.newInstance("gt");
                case 2: return TablaAcumulada.newInstance("es");
                case 3: return TablaAcumulada.newInstance("en");
                // The videos page always starts with an empty list.
                case 4: return VideosFragment.newInstance(new ArrayList<YouTubeVideo>());
            }
            return null;
        }

        @Override
        public int getCount() {
            return 5;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // super.instantiateItem returns a new or a restored fragment, and the switch casts it
            // by position to match getItem. Positions 1 to 3 share fragmentTabla, so it holds
            // whichever table was instantiated last.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            switch (position){
                case 0: fragmentNoticias = (FragmentNoticias)fragment; break;
                case 1: fragmentTabla = (TablaAcumulada) fragment; break;
                case 2: fragmentTabla = (TablaAcumulada) fragment; break;
                case 3: fragmentTabla = (TablaAcumulada) fragment; break;
                case 4: fragmentVideos = (VideosFragment) fragment; break;
            }
            return fragment;
        }
    }
}
