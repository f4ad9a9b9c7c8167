/*
 * Shows one photo, cropped to fill the page of a pager. The url lives in the arguments, so a
 * recreated fragment still knows it.
 */
package dravetor.com.gtnoticias;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * One photo of an article's photo pager.
 */
public class PhotoSlideFragment extends Fragment {

    public static PhotoSlideFragment newInstance(String url) {
        PhotoSlideFragment fragment = new PhotoSlideFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ImageView foto = new ImageView(getActivity());
        foto.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // A new ImageLoader per page still shares the static cache, so swiping back to a page
        // reuses its bitmap.
        new ImageLoader(getActivity()).DisplayImage(getArguments().getString("url"), foto);
        return foto;
    }
}
