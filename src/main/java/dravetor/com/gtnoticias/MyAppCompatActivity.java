/*
 * Gives every screen the same drawer: setNavigation wires it after setContentView, and
 * onNavigationItemSelected starts the chosen screen. Banner and rewarded ads share one request
 * built with the test device, and fragments reach loadAd and ReportarEvento through this class.
 */
package dravetor.com.gtnoticias;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.reward.RewardedVideoAd;

/**
 * Base of every screen: the drawer's navigation, the banner and rewarded ads, and event reports.
 */
public class MyAppCompatActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        Class<?> destino = null;
        // Items without a case leave destino null, so the drawer still closes but nothing starts.
        switch (item.getItemId()) {
            case R.id.nav_deportes: destino = Deportes.class; break;
            case R.id.nav_bookmarks: destino = Bookmarks.class; break;
            case R.id.nav_tabla: destino = TablaFutbol.class; break;
            case R.id.nav_perfil: destino = EditProfile.class; break;
        }
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // A layout without drawer_layout is tolerated here.
        if (drawer != null) drawer.closeDrawer(GravityCompat.START);
        if (destino != null) startActivity(new Intent(this, destino));
        // Returning true marks the item as selected in the navigation view.
        return true;
    }

    /**
     * Wires the toolbar, the drawer toggle and nav_view of the current layout.
     */
    public void setNavigation() {
        // The current layout must contain toolbar, drawer_layout and nav_view, or the calls below
        // throw.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        // syncState sets the toggle icon to match whether the drawer is open.
        toggle.syncState();
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
    }

    private AdRequest buildAdRequest() {
        AdRequest.Builder builder = new AdRequest.Builder();
        // Every request, banner or rewarded, carries the test device id from resources.
        builder.addTestDevice(getString(R.string.test_device));
        return builder.build();
    }

    /**
     * Loads the banner with the given id. A screen without it still works.
     */
    public void loadAd(int id) {
        loadAd(findViewById(id));
    }

    void loadAd(View adView) {
        // A null view or one that is not an AdView throws here and is only printed, so the screen
        // carries on.
        try {
            ((AdView) adView).loadAd(buildAdRequest());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void loadRewardedVideoAd(RewardedVideoAd rewardedVideoAd) {
        rewardedVideoAd.loadAd(getString(R.string.ads_rewarded), buildAdRequest());
    }

    public void ReportarEvento(String accion, String categoria) {
        // Events go only to the log, under the tag Evento, as "categoria: accion".
        Log.i("Evento", categoria + ": " + accion);
    }
}
