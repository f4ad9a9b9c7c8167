/*
 * Checks the ad counters kept by AppGTNoticias. Every article opening counts, and a rewarded video
 * is due once the count passes the threshold. Both the count and the reward tally persist in
 * preferences.
 */
package dravetor.com.gtnoticias;

import static org.junit.Assert.*;

import android.content.Intent;
import android.widget.TextView;

import com.google.android.gms.ads.reward.RewardedVideoAd;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class AnunciosTest extends ServidorTest {

    @Test
    public void cuartaNoticiaMuestraVideoConPremioAntesDelArticulo() throws Exception {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), DetalleNoticia.class)
                .putExtra("id", 101).putExtra("titulo", "Municipal gana").putExtra("imagen", Utils.APIBASE + "img/foto101.png");
        // With the default threshold of 3, openings one to three give no reward and the fourth
        // gives one, and each article must still load its text.
        for (int n = 1; n <= 4; n++) {
            DetalleNoticia d = Robolectric.buildActivity(DetalleNoticia.class, i).setup().get();
            assertEquals(n == 4 ? 1 : 0, AppGTNoticias.getRewardCount());
            TextView t = (TextView) d.findViewById(R.id.tvContenido);
            esperar(() -> t.getText().toString().contains("Los Rojos se impusieron"));
        }
        // After the reward, adCount is back to 0 and the tally is saved under rewardCcount.
        assertEquals(0, AppGTNoticias.preferences.getInt("adCount", -1));
        assertEquals(1, AppGTNoticias.preferences.getInt("rewardCcount", 0));
        AppGTNoticias.setRewardCount(0);
        // Rerunning the application's onCreate after zeroing the tally in memory shows it is read
        // back from preferences.
        RuntimeEnvironment.getApplication().onCreate();
        assertEquals(1, AppGTNoticias.getRewardCount());
    }

    /** Si el video con premio no carga, la noticia se carga igual. */
    @Test
    public void anuncioQueNoCargaNoDetieneLaNoticia() throws Exception {
        AppGTNoticias.updateAdThreshold(0);
        // loadError makes the rewarded load fail, and -1 is put back in finally so later tests
        // load normally.
        RewardedVideoAd.loadError = 3;
        try {
            DetalleNoticia d = Robolectric.buildActivity(DetalleNoticia.class, new Intent().putExtra("id", 101)).setup().get();
            esperar(() -> d.noticia != null && d.tvContenido.getText().toString().contains("Los Rojos se impusieron"));
            assertEquals(0, AppGTNoticias.getRewardCount());
        } finally {
            RewardedVideoAd.loadError = -1;
        }
    }

    @Test
    public void contadorDeAnunciosSeReiniciaYConservaCuentaAlCambiarUmbral() {
        StringBuilder s = new StringBuilder();
        AppGTNoticias.updateAdThreshold(1);
        for (int n = 0; n < 3; n++) s.append(AppGTNoticias.checkAdCount() ? 'T' : 'f');
        AppGTNoticias.updateAdThreshold(2);
        for (int n = 0; n < 2; n++) s.append(AppGTNoticias.checkAdCount() ? 'T' : 'f');
        // Threshold 1 gives f,T,f: true on the second call, then the count restarts. Raising the
        // threshold to 2 keeps that count of 1, so the next two calls give f,T.
        assertEquals("fTffT", s.toString());
        assertEquals(2, AppGTNoticias.preferences.getInt("adThreshold", 0));
    }
}
