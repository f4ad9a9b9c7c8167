/*
 * A fragment with no view of its own: onCreateView returns the base Fragment result, which is null
 * by default.
 */
package dravetor.com.gtnoticias;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class DeportesFragment extends Fragment{
    /**
     * This is an instance method, so a caller needs an existing DeportesFragment; it returns a new
     * one with an empty arguments bundle.
     */
    public final DeportesFragment newInstance(){
        DeportesFragment fragment = new DeportesFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);

        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
