package dravetor.com.gtnoticias;

import android.support.v4.app.Fragment;

/**
 * Base of the fragments; ads and event reports go through the hosting screen.
 */
public class MyFragment extends Fragment {

    public void loadAd(int id) {
        ((MyAppCompatActivity) getActivity()).loadAd(id);
    }

    public void ReportarEvento(String accion, String categoria) {
        ((MyAppCompatActivity) getActivity()).ReportarEvento(accion, categoria);
    }
}
