/*
 * Shows poll results as a list. Each row gives an option's label, its vote count with US-style
 * thousands separators, its percentage, and a coloured icon that loads an image when the option
 * has one. Rows are recycled through convertView. getCount and getItem read the list passed in
 * directly, so changes to that list show after notifyDataSetChanged.
 */
package dravetor.com.gtnoticias;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

public class EncuestaAdapter extends MyBaseAdapter {
    ArrayList<ItemEncuesta> items;

    public EncuestaAdapter(Context context, ArrayList<ItemEncuesta> items) {
        super(context);
        this.context = context;
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {

        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View vi = convertView;

        if (convertView == null)
            vi = inflater.inflate(R.layout.item_encuesta, null);

        ItemEncuesta item = items.get(position);

        if (item != null) {
            TextView tvLabel = (TextView) vi.findViewById(R.id.tvLabel);
            TextView tvValor = (TextView) vi.findViewById(R.id.tvValor);
            TextView tvSubtitulo = (TextView) vi.findViewById(R.id.tvSubtitulo);
            ImageView ivIcono = (ImageView) vi.findViewById(R.id.ivIcono);
            tvLabel.setText(item.getLabel());
            // For example, 12345 votes reads "Votos: 12,345". Locale.US keeps the comma whatever
            // the device language.
            tvSubtitulo.setText(String.format("Votos: %1s",NumberFormat.getNumberInstance(Locale.US).format(item.getVotos())));
            tvValor.setText(Integer.toString(item.getPorcentaje())+"%");
            ivIcono.setBackgroundColor(item.getColor());

            // When there is no image, clearing the drawable stops a recycled row from showing the
            // picture of the row it last held.
            if (!item.getImgUrl().isEmpty()) {
                imageLoader.DisplayImage(item.getImgUrl(), ivIcono);
            } else {
                ivIcono.setImageDrawable(null);
                ivIcono.setTag(null);
            }

        }

        return vi;
    }
}
