/*
 * Binds news items to item_noticia rows, refilling every field on each call so a recycled row
 * shows only the current item. The photo is handed to the ImageLoader, which tags the view so a
 * late download for an older item is dropped.
 */
package dravetor.com.gtnoticias;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * News rows: photo, title, source, date and category. Wraps the caller's list directly.
 */
public class NoticiasAdapter extends MyBaseAdapter {
    ArrayList<Noticia> data;

    public NoticiasAdapter(Context context, int resource, ArrayList<Noticia> data) {
        super(context);
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the news id, so click listeners receive it as their id argument.
        return data.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        if (vi == null)
            vi = inflater.inflate(R.layout.item_noticia, null);
        Noticia noticia = data.get(position);

        TextView titulo = (TextView) vi.findViewById(R.id.tvTitulo);
        titulo.setTypeface(AppGTNoticias.fontbold);
        titulo.setText(noticia.getTitulo());
        ((TextView) vi.findViewById(R.id.tvMedio)).setText(noticia.getPeriodico());
        // Uses a 12-hour clock with an AM/PM marker, so 20:15 shows as 08:15 PM; the day comes
        // before the month.
        SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy hh:mm aa");
        ((TextView) vi.findViewById(R.id.tvFecha)).setText(formatter.format(noticia.getFecha()));
        ((TextView) vi.findViewById(R.id.tvCategoria)).setText(noticia.getCategoria());
        imageLoader.DisplayImage(noticia.getFotoURL(), (ImageView) vi.findViewById(R.id.ivFoto));
        return vi;
    }
}
