/*
 * Gives each adapter a LayoutInflater for its context and its own ImageLoader, ready for use in
 * getView; subclasses supply the data methods.
 */
package dravetor.com.gtnoticias;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

public abstract class MyBaseAdapter extends BaseAdapter {
    Context context;
    LayoutInflater inflater;
    ImageLoader imageLoader;

    public MyBaseAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.imageLoader = new ImageLoader(context);
    }
}
