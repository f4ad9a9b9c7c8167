// Stand-in for the YouTube Android Player API, which no registry here serves: opens the video's web page.
package com.google.android.youtube.player;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class YouTubeStandalonePlayer {
    /**
     * Ignores developerKey, autoplay and lightboxMode, unlike the YouTube player API.
     */
    public static Intent createVideoIntent(Activity activity, String developerKey, String videoId,
            int timeMillis, boolean autoplay, boolean lightboxMode) {
        String url = "https://www.youtube.com/watch?v=" + videoId;
        if (timeMillis > 0) url += "&t=" + timeMillis / 1000;
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    }
}
