/*
 * Holds app-wide static state that is set up once when the process starts: shared preferences, two
 * asset fonts, a NewsUser and three ad counters restored from preferences. Other classes read
 * these statics directly, so they stay null or zero until onCreate has run. checkAdCount,
 * updateAdThreshold and updateRewards each change a counter and write it back with a synchronous
 * commit, so the values survive restarts.
 */
package dravetor.com.gtnoticias;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.support.multidex.MultiDex;

import com.google.android.gms.ads.MobileAds;

public class AppGTNoticias extends Application {
    public static Typeface font, fontbold;
    public static SharedPreferences preferences;
    public static NewsUser user;
    private static int adThreshold,adCount, rewardCount;

    public enum TrackerName {
        APP_TRACKER,
        GLOBAL_TRACKER,
        E_COMMERCE_TRACKER,
    }
    @Override
    public void onCreate() {
        super.onCreate();

        MobileAds.initialize(getApplicationContext(), "ca-app-pub-0000000000000000/0000000000");

        preferences = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        font = Typeface.createFromAsset(this.getAssets(), "nexalight.otf");
        fontbold = Typeface.createFromAsset(this.getAssets(), "nexabold.otf");
        user = new NewsUser();
        // On first launch the defaults apply: count 0, threshold 3 and rewards 0. The reward key
        // is spelled the same way in updateRewards, so the two must change together.
        setAdCount(preferences.getInt("adCount", 0));
        setAdThreshold(preferences.getInt("adThreshold", 3));
        setRewardCount(preferences.getInt("rewardCcount", 0));
    }

    @Override
    protected void attachBaseContext(Context context) {
        super.attachBaseContext(context);
        // MultiDex.install runs here, before onCreate, so classes kept in secondary dex files can
        // load.
        MultiDex.install(this);
    }

    public int getAdThreshold() {
        return adThreshold;
    }

    public static void setAdThreshold(int adThreshold) {
        AppGTNoticias.adThreshold = adThreshold;
    }

    public int getAdCount() {
        return adCount;
    }

    public void setAdCount(int adCount) {
        AppGTNoticias.adCount = adCount;
    }

    public static int getRewardCount() {
        return rewardCount;
    }

    public static void setRewardCount(int rewardCount) {
        AppGTNoticias.rewardCount = rewardCount;
    }

    /**
     * Returns true once the count has reached the threshold and resets it to 0; otherwise it adds
     * one. With threshold 3 and a starting count of 0, four calls return false, false, false,
     * true, so one call in threshold+1 succeeds. Every call persists the new count.
     */
    public static boolean checkAdCount(){
        boolean ret = false;
        if (adCount >= adThreshold){
            ret = true;
            adCount = 0;
        } else {
            adCount += 1;
        }
        updateAdCount();
        return ret;
    }

    public static void updateAdCount(){
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("adCount", adCount);
        editor.putInt("adThreshold", adThreshold);
        editor.commit();
    }

    public static void updateAdThreshold(int NewAdThreshold){
        SharedPreferences.Editor editor = preferences.edit();
        setAdThreshold(NewAdThreshold);
        editor.putInt("adThreshold", NewAdThreshold);
        editor.commit();
    }

    public static void updateRewards(){
        SharedPreferences.Editor editor = preferences.edit();
        setRewardCount(rewardCount + 1);
        editor.putInt("rewardCcount", rewardCount);
        editor.commit();
    }
}
