/*
 * Keeps one LruCache and one thread pool for the whole process, shared by every ImageLoader.
 * Because of this, a new loader per view or per screen still reuses earlier downloads. The view's
 * tag is what ties a finished download to the request that is still current.
 */
package dravetor.com.gtnoticias;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads images off the UI thread and sets them on it. A recycled view shows only the image it
 * last asked for; a failed download leaves the view as it was.
 */
public class ImageLoader {
    /**
     * LruCache counts entries here, not bytes, because sizeOf is not overridden, so at most 40
     * bitmaps are kept whatever their size.
     */
    private static final LruCache<String, Bitmap> cache = new LruCache<>(40);
    private static final ExecutorService executor = Executors.newFixedThreadPool(3);
    private final Handler handler = new Handler(Looper.getMainLooper());

    public ImageLoader(Context context) {
    }

    public void DisplayImage(final String url, final ImageView imageView) {
        // The tag is set before the null check, so after a null url any older pending download no
        // longer matches and cannot overwrite the view.
        imageView.setTag(url);
        if (url == null) return;
        Bitmap cached = cache.get(url);
        if (cached != null) {
            imageView.setImageBitmap(cached);
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    InputStream in = new URL(url).openStream();
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    in.close();
                    // A stream that does not decode gives null, so nothing is cached and the view
                    // is left alone.
                    if (bitmap == null) return;
                    cache.put(url, bitmap);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (url.equals(imageView.getTag())) imageView.setImageBitmap(bitmap);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
