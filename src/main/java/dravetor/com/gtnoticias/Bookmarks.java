/*
 * Loads sections of saved articles from the server and shows each section as a tab with its own
 * news page. onCreate wires the tabs, pager and drawer, then starts a background thread running
 * getData and shows a blocking progress dialog. getData fills the shared secciones list and posts
 * returnRes, or returnError, to the UI thread. There the dialog is dismissed, and the pager
 * adapter and tabs are built from secciones. The adapter reads secciones by position on each call,
 * so pages and tabs stay in step only while the list is unchanged.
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
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.ViewGroup;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class Bookmarks extends MyAppCompatActivity {
    ProgressDialog m_ProgressDialog;
    ArrayList<Seccion> secciones;
    ViewPager pager;
    AppCompatActivity mActivity;
    PagerAdapter pagerAdapter;
    TabLayout tabLayout;
    FragmentNoticias fragmentNoticias;
    VideosFragment fragmentVideos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mActivity = this;
        pager = (ViewPager)findViewById(R.id.viewPager);
        secciones = new ArrayList<Seccion>();
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        tabLayout.setTabTextColors(ContextCompat.getColor(getApplicationContext(),R.color.tab_color1), ContextCompat.getColor(getApplicationContext(),R.color.tab_color2));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        // These two listeners keep the pager and the tabs in step both ways, always by position: a
        // swipe selects the matching tab, and a tab tap moves the pager.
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

        Runnable loadMyListViewContents = new Runnable() {
            @Override
            public void run() {
                getData();
            }
        };
        // The dialog is assigned right after the thread starts. Results reach the main thread only
        // by posting, and the main thread is still busy in onCreate, so returnRes cannot run
        // before m_ProgressDialog is set.
        new Thread(null, loadMyListViewContents, "GetData").start();
        m_ProgressDialog = ProgressDialog.show(this,
                "Por favor espere...", "Descargando información...", true);
    }

    private void getData(){
        try{
            HashMap<String,String> requestParams = new HashMap<>();
            Utils utilerias = new Utils();
            requestParams.put("model", utilerias.getDeviceName());
            // The device token is read from preferences under "FCMToken". It is sent as an empty
            // string when none is stored.
            requestParams.put("device", AppGTNoticias.preferences.getString("FCMToken",""));
            JSONParser jParser = new JSONParser();
            JSONObject json = jParser.makeHttpRequest(Utils.APIBASE+"bookmarks_gt.php","GET", requestParams);
            // A reply without an integer success field throws here and lands in the outer catch,
            // which only dismisses the dialog.
            if (json.getInt("success")==1){
                // The list is cleared only after a successful reply, so a failed load leaves any
                // earlier sections in place.
                secciones.clear();

                final JSONArray secArray = json.getJSONArray("secciones");
                for (int i = 0;i<secArray.length();i++){
                    final JSONObject object = secArray.getJSONObject(i);
                    String titulo = object.getString("titulo");
                    JSONArray items = object.getJSONArray("articulos");
                    final ArrayList<Noticia> articulos = new ArrayList<>();
                    for (int x = 0;x<items.length();x++){
                        JSONObject entry = items.getJSONObject(x);
                        // Each article is parsed in its own try, so an article with a missing
                        // field, or with a fecha not in yyyy-MM-dd HH:mm:ss form, is skipped while
                        // the rest of its section is kept. A section whose articles all fail is
                        // still added, with an empty list.
                        try{
                            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            articulos.add(new Noticia(entry.getInt("id"), entry.getString("titulo") ,"",
                                entry.getString("medio") , format.parse(entry.getString("fecha")), entry.getString("url"),entry.getString("imagen"),entry.getString("categoria"),entry.getInt("tipo")));
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                    secciones.add(new Seccion(titulo,articulos));
                }
            } else {
                // When success is not 1, returnError and then returnRes are both posted. On a
                // first load secciones is still empty, so no tabs are built.
                runOnUiThread(returnError);
            }
            runOnUiThread(returnRes);
        }catch (Exception e){
            e.printStackTrace();
            runOnUiThread(returnError);
        }
    }

    private Runnable returnError = new Runnable() {
        @Override
        public void run() {
            if (m_ProgressDialog!=null){
                m_ProgressDialog.dismiss();
            }
        }
    };

    private Runnable returnRes = new Runnable() {
        @Override
        public void run() {
            // Unlike returnError, this dismisses without a null check; it relies on the dialog
            // having been shown in onCreate before this runs.
            m_ProgressDialog.dismiss();
            // With no sections, the pager gets no adapter and the tab bar stays as it was.
            if (secciones!=null)
                if (secciones.size()>0){
                    ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager);
                    pagerAdapter = new MyPagerAdapter(getSupportFragmentManager());
                    viewPager.setAdapter(pagerAdapter);
                    // Existing tabs are removed first, then one tab is added per section, in the
                    // same order as the adapter positions.
                    tabLayout.removeAllTabs();
                    for (int i = 0; i < secciones.size(); i++) {
                        tabLayout.addTab(tabLayout.newTab().setText(secciones.get(i).getTitulo()));
                    }
                }
        }
    };

    /**
     * Builds one FragmentNoticias per section from that section's article list; the page count is
     * the current size of secciones.
     */
    private class MyPagerAdapter extends FragmentStatePagerAdapter {
        public MyPagerAdapter(FragmentManager supportFragmentManager) {
            super(supportFragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            return FragmentNoticias.newInstance(secciones.get(position).getArticulos());
        }

        @Override
        public int getCount() {
            return secciones.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // super.instantiateItem returns either a new fragment from getItem or one the manager
            // restored, so this field catches both. It holds whichever page was instantiated last,
            // not necessarily the one on screen. The cast holds because getItem only creates
            // FragmentNoticias.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            fragmentNoticias = (FragmentNoticias)fragment;
            return fragment;
        }
    }
}
