/*
 * Binds the standings list to ListView rows. getCount and getItem read the list in place, and
 * getView inflates the equipo layout only when no view is recycled, then refills its nine
 * TextViews from the EquipoTabla at that position. The list is held by reference, so rows appear
 * by adding to it and calling notifyDataSetChanged.
 */
package dravetor.com.gtnoticias;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Standings rows in the equipo layout, in the order the list holds them.
 */
public class EquipoTablaAdapter extends MyBaseAdapter {
    ArrayList<EquipoTabla> data;

    public EquipoTablaAdapter(Context context, int resource, ArrayList<EquipoTabla> data) {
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
        // Rows have no id of their own, so the position is returned instead.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        if (vi == null)
            vi = inflater.inflate(R.layout.equipo, null);
        // Every field is set on each bind, so a recycled view never keeps another team's values.
        EquipoTabla e = data.get(position);
        ((TextView) vi.findViewById(R.id.posicion)).setText(e.getPosicion());
        ((TextView) vi.findViewById(R.id.Eq)).setText(e.getEq());
        ((TextView) vi.findViewById(R.id.PJ)).setText(e.getPJ());
        ((TextView) vi.findViewById(R.id.PG)).setText(e.getPG());
        ((TextView) vi.findViewById(R.id.PE)).setText(e.getPE());
        ((TextView) vi.findViewById(R.id.PP)).setText(e.getPP());
        ((TextView) vi.findViewById(R.id.GF)).setText(e.getGF());
        ((TextView) vi.findViewById(R.id.GC)).setText(e.getGC());
        ((TextView) vi.findViewById(R.id.Punts)).setText(e.getPuntos());
        return vi;
    }
}
