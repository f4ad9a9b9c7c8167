/*
 * Holds the banner id until the fragment's view exists, then passes that view to the host
 * activity. The host must be a MyAppCompatActivity, because both methods cast to it.
 */
package dravetor.com.gtnoticias;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * Base of the fragments; ads and event reports go through the hosting screen.
 */
public class MyFragment extends Fragment {
    private int adViewId;

    /**
     * Called from onCreateView, before the fragment's view exists: the banner loads once it does.
     */
    public void loadAd(int id) {
        adViewId = id;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // An id of 0 means no banner was asked for, and the lookup searches only this fragment's
        // view.
        if (adViewId != 0) ((MyAppCompatActivity) getActivity()).loadAd(view.findViewById(adViewId));
    }

    public void ReportarEvento(String accion, String categoria) {
        ((MyAppCompatActivity) getActivity()).ReportarEvento(accion, categoria);
    }
}
