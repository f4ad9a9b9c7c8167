/*
 * Shows the detail screen for one news article whose id, title and header image come from the
 * starting intent. A background thread asks the API for the full article and its related articles,
 * then posts the result to the UI thread, which fills the body text, photo pager, category, date,
 * source logo and related list. Loading may first wait for a rewarded video. The header can be
 * collapsed or expanded, the body font size changed and saved, the bookmark set or cleared through
 * the server, and the source page opened in a browser. Tapping a related item opens the screen
 * that matches its type.
 */
package dravetor.com.gtnoticias;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.android.youtube.player.YouTubeStandalonePlayer;

import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as the click listener of the related-articles list, so onItemClick below handles taps on
 * that list.
 */
public class DetalleNoticia extends MyAppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, AdapterView.OnItemClickListener {
    /**
     * id is the article id read from the intent (0 when the extra is absent) and is sent with both
     * the detail and bookmark requests; fontsize is passed to TextView.setTextSize, which reads it
     * in scaled pixels.
     */
    int id = 0,fontsize=12;
    Noticia noticia;
    ImageLoader imageLoader;
    TextView tvContenido, tvCategoria, tvFecha;
    ViewPager pager;
    ArrayList<String> images;
    ImageView ivLogoPeriodico;
    private PagerAdapter mPagerAdapter;
    ExpandableHeightListView list;
    ArrayList<Noticia> relacionadas;
    NoticiasAdapter adapter;
    ProgressDialog mProgressDialog;
    SharedPreferences settings;
    /**
     * Shared by the floating button and the header photo so both toggle the same state; starting
     * false means the first tap collapses the header.
     */
    boolean collapsed=false;
    Boolean rewarded=false;
    InterstitialAd mInterstitialAd;
    RewardedVideoAd mRewardedVideoAd;
    /**
     * Written on the bookmark thread from the server reply and read on the UI thread by
     * returnBookmarkAdded, which chooses the toast text from it.
     */
    boolean bookmarked=false;
    Runnable returnBookmarkAdded=new Runnable() {
        @Override
        public void run() {
            if (bookmarked)Toast.makeText(DetalleNoticia.this,"Agregada a favoritos",Toast.LENGTH_SHORT).show();
            else Toast.makeText(DetalleNoticia.this,"Eliminada de favoritos",Toast.LENGTH_SHORT).show();
        }
    };
    /**
     * Posted from the loading thread once getData has read an article, so every view update happens
     * on the UI thread. Without an article returnError runs instead.
     */
    private Runnable returnRes = new Runnable() {

        @Override
        public void run() {
            // The article body arrives as HTML, so it is rendered as styled text instead of being
            // shown raw.
            tvContenido.setText(Html.fromHtml(noticia.getTexto()));
            if (images!=null&&images.size() > 0) {
                // images was filled on the loading thread, so the adapter is told of the change
                // and then re-attached so the pager builds its pages from the filled list.
                mPagerAdapter.notifyDataSetChanged();
                pager.setAdapter(mPagerAdapter);
                findViewById(R.id.rlFotos).setVisibility(View.VISIBLE);
                if (pager != null) {
                    TabLayout tabLayout = (TabLayout) findViewById(R.id.tabDots);
                    // Passing true keeps the dot tabs in step with later adapter changes, giving
                    // one dot per photo page.
                    tabLayout.setupWithViewPager(pager, true);
                }
            }
            if (relacionadas!=null&&relacionadas.size() > 0) {
                adapter.notifyDataSetChanged();
            }
            tvCategoria.setText(noticia.getCategoria());
            // Shows the date as abbreviated weekday, day, abbreviated month, year and 12-hour time
            // with an AM/PM marker, in the device's default locale.
            SimpleDateFormat formatter = new SimpleDateFormat ("E dd, MMM yyyy hh:mm aa");
            tvFecha.setText(formatter.format(noticia.getFecha()));
            // The source logo URL is the newspaper name from the article with ".png" appended.
            imageLoader.DisplayImage("http://news.example/news_api/" + noticia.getPeriodico() + ".png", ivLogoPeriodico);
            if (noticia.getURL()==null)findViewById(R.id.ivWeb).setVisibility(View.GONE);
        }
    };
    private Runnable returnError=new Runnable() {
        @Override
        public void run() {
            Toast.makeText(DetalleNoticia.this,"No se pudo cargar la noticia",Toast.LENGTH_SHORT).show();
        }
    };
    String playingVideo="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_noticia);
        //Initialize Variables
        images = new ArrayList<>();
        pager = (ViewPager) findViewById(R.id.pager);
        // The adapter keeps a reference to the same images list, so entries appended by getData
        // become pages once the adapter is notified.
        mPagerAdapter = new ScreenSlidePagerAdapter(getSupportFragmentManager(), images);
        //get font preference
        settings = getSharedPreferences("Inicio", Context.MODE_PRIVATE);
        // The saved size is read from the "Inicio" preferences file; 12 is used until the user
        // first changes it.
        fontsize=settings.getInt("fontsize",12);
        imageLoader = new ImageLoader(getApplicationContext());
        tvContenido = (TextView) findViewById(R.id.tvContenido);
        tvContenido.setTextSize(fontsize);
        tvCategoria = (TextView) findViewById(R.id.tvCategoria);
        tvFecha = (TextView) findViewById(R.id.tvFecha);
        ivLogoPeriodico = (ImageView) findViewById(R.id.ivLogoPeriodico);
        list = (ExpandableHeightListView) findViewById(R.id.list);
        relacionadas = new ArrayList<>();
        // The adapter wraps relacionadas itself, so adding to that list and notifying the adapter
        // is enough to update the list view.
        adapter = new NoticiasAdapter(getApplicationContext(), 0, relacionadas);
        list.setAdapter(adapter);
        list.setExpanded(true);
        list.setOnItemClickListener(this);
        final LinearLayout lltitulo=(LinearLayout) findViewById(R.id.lltitulo);
        FloatingActionButton fab=(FloatingActionButton)findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (collapsed) expand(lltitulo);
                else collapse(lltitulo);
                collapsed= !collapsed;
            }
        });
        findViewById(R.id.ivBookMarkAdd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addBookMark();
            }
        });

        findViewById(R.id.ivWeb).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (noticia!=null&&noticia.getURL()!=null){
                    String url=noticia.getURL();
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    startActivity(i);
                }
            }
        });

        TextView tvLess=(TextView)findViewById(R.id.tvFontLess);
        TextView tvMore=(TextView)findViewById(R.id.tvFontMore);

        tvLess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fontsize=fontsize-1;
                setFontSize();
            }
        });
        tvMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fontsize=fontsize+1;
                setFontSize();
            }
        });

        Intent i = getIntent();
        String titulo=i.getStringExtra("titulo");
        // Falls back to 0 when the extra is missing, and that value is then sent to the API as the
        // article id.
        id=i.getIntExtra("id",0);
        ((TextView)findViewById(R.id.tvTitulo)).setText(titulo);
        String imagen=i.getStringExtra("imagen");
        ImageView iv=(ImageView) findViewById(R.id.ivFoto);
        imageLoader.DisplayImage(imagen, iv);
        // The header photo stays visible only when the extra passes both URL checks in isValidURL;
        // otherwise the view is removed from the layout.
        if (isValidURL(imagen)){
            imageLoader.DisplayImage(imagen, iv);
            iv.setVisibility(View.VISIBLE);
        }
        else iv.setVisibility(View.GONE);

        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               if (collapsed) expand(lltitulo);
               else collapse(lltitulo);
               collapsed= !collapsed;
            }
        });
        loadAd(R.id.adView);
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.ads_interstitial));
        // When this check passes, loading the article waits until the rewarded video is closed or
        // fails to load; otherwise it starts at once.
        if (AppGTNoticias.checkAdCount()) {
            // The rewarded video is shown as soon as it loads; whether it closes or fails to load,
            // runData then starts the article request.
            mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
            loadRewardedVideoAd(mRewardedVideoAd);
            mRewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
                @Override
                public void onRewardedVideoAdLoaded() {
                    mRewardedVideoAd.show();
                }

                @Override
                public void onRewardedVideoAdOpened() {

                }

                @Override
                public void onRewardedVideoStarted() {
                }

                @Override
                public void onRewardedVideoAdClosed() {
                    runData();
                }

                @Override
                public void onRewarded(RewardItem rewardItem) {
                    // Marks that the user earned the reward and reports it through AppGTNoticias.
                    rewarded=true;
                    AppGTNoticias.updateRewards();
                }

                @Override
                public void onRewardedVideoAdLeftApplication() {
                }

                @Override
                public void onRewardedVideoAdFailedToLoad(int i) {
                    runData();
                }

                @Override
                public void onRewardedVideoCompleted() {
                }
            });
        }
        else {
            runData();
        }
    }

    /**
     * Each call starts a new thread named "CargarDetalles" and returns at once; the results come
     * back through runOnUiThread inside getData.
     */
    private void runData() {
        // Tells the list its current data is no longer valid before the reload replaces it.
        adapter.notifyDataSetInvalidated();
        Runnable r = new Runnable() {
            @Override
            public void run() {
                getData();
            }
        };

        Thread thread = new Thread(null, r, "CargarDetalles");
        thread.start();
    }

    /**
     * The request runs on its own thread because Android does not allow network calls on the main
     * thread.
     */
    private void addBookMark(){
        Runnable r = new Runnable() {
            @Override
            public void run() {
                setBookmark();
            }
        };

        Thread thread = new Thread(null, r, "Agregar Bookmark");
        thread.start();
    }

    /**
     * Sends the device model, article id and stored FCM token; the reply's "bookmarked" flag
     * decides whether the toast says added or removed. Any failure, or a reply whose "success" is
     * not 1, only prints the stack trace and shows nothing.
     */
    private void setBookmark() {
        try {
            HashMap<String, String> params = new HashMap<>();
            Utils mUtils = new Utils();
            params.put("model", mUtils.getDeviceName());
            params.put("id",Integer.toString(id));
            params.put("device",AppGTNoticias.preferences.getString("FCMToken",""));
            JSONParser jParser = new JSONParser();
            JSONObject resp = jParser.makeHttpRequest(Utils.APIBASE+"addbookmark_gt.php", "GET", params);
            if (resp.getInt("success") == 1) {
                bookmarked=resp.getBoolean("bookmarked");
                runOnUiThread(returnBookmarkAdded);
            }
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
    }

    public boolean isValidURL(String url)
    {
        URL u = null;

        try {
            u = new URL(url);
        } catch (MalformedURLException e) {
            return false;
        }

        try {
            u.toURI();
        } catch (URISyntaxException e) {
            return false;
        }

        return true;
    }

    /**
     * Every entry in "noticias" overwrites noticia, so the last one wins. Photo URLs from all
     * entries are appended to images, which is never cleared here. Any missing field other than
     * "imagenes", or a date not in the form "yyyy-MM-dd HH:mm:ss", ends in returnError, and so
     * does a reply without an article. The related articles reach their list on the UI thread.
     */
    private void getData() {
        try {
            HashMap<String, String> params = new HashMap<>();
            Utils mUtils = new Utils();
            params.put("model", mUtils.getDeviceName());
            params.put("id",Integer.toString(id));
            JSONParser jParser = new JSONParser();
            JSONObject resp = jParser.makeHttpRequest(Utils.APIBASE+"get_news_detail_gt.php", "GET", params);
            final ArrayList<Noticia> leidas = new ArrayList<>();
            // When "success" is not 1 nothing is parsed, noticia stays as it was (null on the
            // first load), and returnError is posted.
            if (resp.getInt("success") == 1) {
                JSONArray array = resp.getJSONArray("noticias");
                // Read before the loop, so a reply without "relacionadas" throws and ends in
                // returnError even when the article itself is present.
                JSONArray arrayrel = resp.getJSONArray("relacionadas");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.getJSONObject(i);
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    noticia = new Noticia(obj.getInt("id"), obj.getString("titulo"), obj.getString("contenido"), obj.getString("medio"), sdf.parse(obj.getString("fecha")), obj.getString("url"), obj.getString("imagen"), obj.getString("categoria"), 0);
                    // Errors while reading photos are swallowed, so the article still shows, only
                    // without the photo pager.
                    try {
                        JSONArray imagenes = obj.getJSONArray("imagenes");
                        if (imagenes.length() > 0) {
                            for (int j = 0; j < imagenes.length(); j++) {
                                // Decodes percent escapes and plus signs, for example "a%2Fb+c"
                                // becomes "a/b c".
                                images.add(URLDecoder.decode(imagenes.getString(j)));
                            }

                        }
                    } catch (Exception ex) {

                    }
                }

                // Related articles go into the local leidas list first, so relacionadas and its
                // adapter are only touched on the UI thread.
                for (int i = 0; i < arrayrel.length(); i++) {
                    JSONObject obj = arrayrel.getJSONObject(i);
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    leidas.add(new Noticia(obj.getInt("id"), obj.getString("titulo"), obj.getString("contenido"), obj.getString("medio"), sdf.parse(obj.getString("fecha")), obj.getString("url"), obj.getString("imagen"), obj.getString("categoria"), 0));
                }
            }
            // The choice is made on the loading thread; the success path copies leidas into
            // relacionadas before returnRes refreshes the views.
            runOnUiThread(noticia == null ? returnError : new Runnable() {
                @Override
                public void run() {
                    relacionadas.addAll(leidas);
                    returnRes.run();
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
            runOnUiThread(returnError);
        }
    }

    /**
     * Applies the new size at once and saves it, so it is used the next time this screen opens;
     * commit writes to storage synchronously on the UI thread.
     */
    private void setFontSize(){
        tvContenido.setTextSize(fontsize);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("fontsize", fontsize);
        editor.commit();
    }


    /**
     * Measures the view's natural height at its parent's width, then animates from 1 pixel up to
     * it. At the last frame the height becomes WRAP_CONTENT, so later content changes can still
     * resize it.
     */
    public static void expand(final View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(((View) v.getParent()).getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // The parent must already have a width; for example a natural height of 300 px at a
        // density of 2.0 gives a 150 ms animation.
        final int targetHeight = v.getMeasuredHeight();

        v.getLayoutParams().height = 1;
        v.setVisibility(View.VISIBLE);
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                v.getLayoutParams().height = interpolatedTime == 1
                        ? ViewGroup.LayoutParams.WRAP_CONTENT
                        : (int) (targetHeight * interpolatedTime);
                v.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        // Expansion speed of 1dp/ms
        a.setDuration((int) (targetHeight / v.getContext().getResources().getDisplayMetrics().density));
        v.startAnimation(a);
    }

    /**
     * Shrinks from the last measured height to nothing; at the final frame the view is set to GONE
     * instead of being given height 0, and expand later resets the height before growing it again.
     */
    public static void collapse(final View v) {
        final int initialHeight = v.getMeasuredHeight();

        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if (interpolatedTime == 1) {
                    v.setVisibility(View.GONE);
                } else {
                    // For example, initialHeight 300 at interpolatedTime 0.25 gives 300 - 75 = 225
                    // px.
                    v.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                    v.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        // Collapse speed of 1dp/ms
        a.setDuration((int) (initialHeight / v.getContext().getResources().getDisplayMetrics().density));
        v.startAnimation(a);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds no items; returning true only keeps the options menu enabled.
        return true;
    }

    /**
     * The long id parameter hides the article id field inside this method; position indexes
     * relacionadas. Any exception, such as an out-of-range position, is printed and the tap is
     * ignored.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            Noticia item = relacionadas.get(position);
            // Type 0 opens another detail screen, 1 plays a video after an interstitial ad, 2
            // opens a poll result and 3 a web view; any other type does nothing.
            switch (item.getTipo()) {
                case 0:
                    Intent i = new Intent(getApplicationContext(), DetalleNoticia.class);
                    i.putExtra("id", item.getId());
                    i.putExtra("titulo", item.getTitulo());
                    i.putExtra("imagen", item.getFotoURL());
                    ReportarEvento(item.getTitulo(), "Detalle Noticia");
                    startActivity(i);
                    break;
                case 1:
                    // Kept in a field because readyVid runs later from the ad listener and passes
                    // this value to the player as the video id.
                    playingVideo = item.getURL();
                    ReportarEvento("Video: " + item.getTitulo() + " : " + playingVideo, "YouTube");
                    AdRequest.Builder builder = new AdRequest.Builder();
                    builder.addTestDevice(getString(R.string.test_device));
                    // The interstitial is shown as soon as it loads. The progress dialog is
                    // dismissed when the ad fails, opens or closes, and the video starts when the
                    // ad fails, leaves the app or closes.
                    mInterstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdFailedToLoad(int i) {
                            if (mProgressDialog != null) mProgressDialog.dismiss();
                            readyVid();
                        }

                        @Override
                        public void onAdLoaded() {
                            super.onAdLoaded();
                            mInterstitialAd.show();
                        }

                        @Override
                        public void onAdOpened() {
                            if (mProgressDialog != null) mProgressDialog.dismiss();
                        }

                        @Override
                        public void onAdLeftApplication() {
                            readyVid();
                        }

                        @Override
                        public void onAdClosed() {
                            if (mProgressDialog != null) mProgressDialog.dismiss();
                            readyVid();
                        }
                    });
                    mInterstitialAd.loadAd(builder.build());
                    // The dialog is created right after the load request, and the ad listener
                    // dismisses it through mProgressDialog.
                    mProgressDialog = ProgressDialog.show(DetalleNoticia.this, "Conectando a sitio de videos",
                            "por favor espere");
                    break;
                case 2:
                    Intent iEnc = new Intent(getApplicationContext(), ResultadoEncuesta.class);
                    iEnc.putExtra("id", item.getId());
                    ReportarEvento(item.getTitulo(), "Encuesta");
                    startActivity(iEnc);
                    break;
                case 3:
                    Intent iWv = new Intent(getApplicationContext(), MyWebView.class);
                    iWv.putExtra("id", item.getId());
                    iWv.putExtra("url", item.getURL());
                    iWv.putExtra("titulo", item.getTitulo());
                    ReportarEvento(item.getTitulo(), "WebView");
                    startActivity(iWv);
                    break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void readyVid() {
        // The player starts at 0 ms with autoplay on and lightbox mode off.
        startActivity(YouTubeStandalonePlayer.createVideoIntent(DetalleNoticia.this, "YOUR_YOUTUBE_API_KEY",
                playingVideo, 0, true, false));
    }

    /**
     * Keeps a reference to the caller's list, so getCount follows entries added later; each page
     * is a PhotoSlideFragment for one photo URL, and pages out of view are destroyed with their
     * state saved.
     */
    private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {
        ArrayList<String> data;
        public ScreenSlidePagerAdapter(FragmentManager fm, ArrayList<String> data) {
            super(fm);
            this.data = data;
        }

        @Override
        public Fragment getItem(int position) {
            return PhotoSlideFragment.newInstance(data.get(position));
        }

        @Override
        public int getCount() {
            return data.size();
        }
    }
}
