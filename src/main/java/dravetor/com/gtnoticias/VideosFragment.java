/*
 * Lists videos fetched from the server and, when a row is tapped, plays a rewarded ad before
 * opening that video in the standalone YouTube player. onCreateView wraps the list from the
 * arguments in a YouTubeAdapter and runs getData on a new thread, which parses the response and
 * swaps the list's contents on the UI thread. A tap stores the video id in playingVideo and loads
 * an ad. The ad callbacks then read playingVideo and open the player when the ad closes or fails
 * to load.
 */
package dravetor.com.gtnoticias;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.android.youtube.player.YouTubeStandalonePlayer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideosFragment extends MyFragment implements AdapterView.OnItemClickListener, RewardedVideoAdListener {

    /**
     * The list the adapter shows. getData clears and refills it in place.
     */
    protected ArrayList<YouTubeVideo> videos;
    ListView list;
    YouTubeAdapter adapter;

    /**
     * Does nothing, so after a failed load the list keeps its current rows and the user sees no
     * message.
     */
    Runnable returnError = new Runnable() {

        @Override
        public void run() {

        }
    };

    Runnable returnRes = new Runnable() {

        @Override
        public void run() {
            // A failure while refreshing the adapter is only logged.
            try {
                if (videos != null) {
                    adapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * The given list is kept in the arguments too, so a fragment that the system recreates still
     * has one. getData replaces its contents. It must be non-null.
     */
    public static VideosFragment newInstance(ArrayList<YouTubeVideo> videos) {

        VideosFragment videosFragment = new VideosFragment();
        Bundle bundle = new Bundle();
        videosFragment.videos = videos;
        bundle.putSerializable("videos", videos);
        videosFragment.setArguments(bundle);

        return videosFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.content_videos, null);
        // getArguments must be non-null, so the fragment has to come from newInstance.
        videos = (ArrayList<YouTubeVideo>) getArguments().getSerializable("videos");

        // The adapter wraps videos itself, so rows that getData puts there appear after
        // notifyDataSetChanged.
        adapter = new YouTubeAdapter(getActivity(), videos);
        list = (ListView) v.findViewById(R.id.list);
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);

        try {
            // If this fails, mRewardedVideoAd stays null, and a later tap then ends in
            // onItemClick's catch before any video opens.
            mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(getActivity());
            mRewardedVideoAd.setRewardedVideoAdListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Runnable r = new Runnable() {

            @Override
            public void run() {
                getData();
            }
        };
        new Thread(r).start();

        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // onCreateView sets the listener again for a new view.
        if (mRewardedVideoAd != null) mRewardedVideoAd.setRewardedVideoAdListener(null);
    }

    private void getData() {
        try {
            JSONParser jsonParser = new JSONParser();
            Map<String, String> params = new HashMap<String, String>();
            // The request carries no parameters.
            JSONObject json = jsonParser.makeHttpRequest(Utils.APIBASE + "videosgtdeportes.ashx", "GET", params);
            JSONArray jvideos = json.getJSONArray("videos");
            final ArrayList<YouTubeVideo> leidos = new ArrayList<>();

            // looping through videos
            for (int i = 0; i < jvideos.length(); i++) {
                JSONObject c = jvideos.getJSONObject(i);
                // The date has no zone, so it is read in the device's default zone. A parse error
                // stops the loop, and none of this response's videos reach the list.
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                Date d = formatter.parse(c.getString("date"));

                // getInt also takes numeric strings. Any other value for views or likes throws and
                // drops the whole response.
                YouTubeVideo v = new YouTubeVideo(c.getString("id"), c.getString("title")
                        , c.getString("description"),
                        c.getString("thumb"), d, c.getInt("views"),
                        c.getInt("likes"));

                leidos.add(v);
            }
            // Skips the UI update if the fragment is already detached. The videos replace the
            // list's contents on the UI thread, as the list requires, so a view made again does
            // not show them twice.
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        videos.clear();
                        videos.addAll(leidos);
                        returnRes.run();
                    }
                });
            }

        } catch (Exception e) {
            e.printStackTrace();
            if (getActivity() != null) {
                getActivity().runOnUiThread(returnError);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // Stored before the ad loads because the ad callbacks, not this method, open the
            // video. The position indexes videos directly, since no header row is added to this
            // list.
            playingVideo = videos.get(position).getVideoId();
            ReportarEvento(playingVideo, "YouTube video: " + playingVideo);

            loadRewardedVideoAd();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shared between the tap and the later ad callbacks. A second tap before the ad closes
     * replaces it.
     */
    String playingVideo = "";


    private RewardedVideoAd mRewardedVideoAd;

    /**
     * Each call requests a new ad with the unit id from resources. Showing it waits for
     * onRewardedVideoAdLoaded.
     */
    private void loadRewardedVideoAd() {
        AdRequest.Builder builder = new AdRequest.Builder();
        builder.addTestDevice("14554764AD3447F926B820642C885F9D");
        AdRequest adRequest = builder.build();
        mRewardedVideoAd.loadAd(getString(R.string.ads_rewarded), adRequest);
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        // Shows the ad as soon as it is ready.
        if (mRewardedVideoAd.isLoaded()) {
            mRewardedVideoAd.show();
        }
    }

    @Override
    public void onRewardedVideoAdOpened() {

    }

    @Override
    public void onRewardedVideoStarted() {

    }

    @Override
    public void onRewardedVideoAdClosed() {

        // The video opens once the ad closes, whether or not onRewarded ran.
        readyVid();
    }

    private void readyVid() {

        // Starts the video at 0 ms with autoplay on and lightbox mode off, so the player opens
        // full screen.
        Intent intent = YouTubeStandalonePlayer.createVideoIntent(getActivity(), "YOUR_YOUTUBE_API_KEY", playingVideo, 0, true, false);
        startActivity(intent);
    }

    @Override
    public void onRewarded(RewardItem rewardItem) {

    }

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {

        // A failed ad still leads to the video, so playback does not depend on an ad being
        // available.
        readyVid();
    }

    @Override
    public void onRewardedVideoCompleted() {

    }
}
