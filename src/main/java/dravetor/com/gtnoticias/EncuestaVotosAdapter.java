/*
 * Turns the poll list into single-choice vote rows, each with a radio button, a label and an icon,
 * using the parent's list, inflater and image loader. Only one row is checked because the adapter
 * holds the choice, not the buttons. A tap stores the row's position and redraws every row, and
 * each row checks its button only when its position matches.
 */
package dravetor.com.gtnoticias;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.ArrayList;

public class EncuestaVotosAdapter extends EncuestaAdapter {
    /**
     * Starts at 0, so the first option shows as checked and is the one EncuestaHome sends if the
     * user taps nothing.
     */
    int selectedPosition;

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedItemPosition) {
        this.selectedPosition = selectedItemPosition;
    }

    public EncuestaVotosAdapter(Context context, ArrayList<ItemEncuesta> items) {
        super(context, items);
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        View vi = convertView;

        if (convertView == null)
            vi = inflater.inflate(R.layout.item_voto, null);

        ItemEncuesta item = items.get(position);

        if (item != null) {
            TextView tvLabel = (TextView) vi.findViewById(R.id.tvLabel);
            RadioButton rbVoto = (RadioButton) vi.findViewById(R.id.rbVoto);
            rbVoto.setChecked(position == selectedPosition);
            // The listener reads the position from this tag, which is reset on every getView, so a
            // recycled button always reports the row it currently shows.
            rbVoto.setTag(position);
            rbVoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectedPosition = (Integer) view.getTag();
                    notifyDataSetChanged();
                }
            });
            TextView tvSubtitulo = (TextView) vi.findViewById(R.id.tvSubtitulo);
            ImageView ivIcono = (ImageView) vi.findViewById(R.id.ivIcono);
            tvLabel.setText(item.getLabel());
            ivIcono.setBackgroundColor(item.getColor());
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
