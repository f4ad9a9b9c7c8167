/*
 * Shows one league's football standings in a list and lets the user switch between the tournament
 * table and the accumulated table. onCreateView builds the list with a header row and two buttons,
 * then starts the first load through runGetData, which empties the table and runs getData on a new
 * thread. getData sends the league, the device model and the acumulada flag, parses the teams and
 * hands them back on the UI thread, where returnRes refreshes the list. The worker thread writes
 * titulo and includesAcumulada, and returnRes reads includesAcumulada afterwards to show or hide
 * the switch bar.
 */
package dravetor.com.gtnoticias;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TablaAcumulada extends MyFragment {

    int id = 0;

    int fontsize = 12;
    String titulo = "";
    /**
     * Chooses the table getData asks for: false for the tournament, true for the accumulated one.
     * It starts false, so the first load is the tournament table.
     */
    boolean acumulada = false;
    Typeface facebold;
    Typeface facelight;
    String host;
    String contenido = "";
    ImageLoader imageLoader;
    EquipoTablaAdapter adapter;
    ArrayList<EquipoTabla> items;
    ListView list;
    LinearLayout llControl;
    SharedPreferences settings;
    String liga;

    public static TablaAcumulada newInstance(String liga) {

        TablaAcumulada fragment = new TablaAcumulada();
        Bundle bundle = new Bundle();
        // The league is sent as the "liga" request parameter. It is kept in the arguments too, so a
        // fragment that the system recreates still has it.
        fragment.liga = liga;
        bundle.putString("liga", liga);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.content_tabla_futbol, null);
        // getArguments must be non-null here, so the fragment has to be made through newInstance.
        liga = getArguments().getString("liga");

        // Bar whose visibility returnRes sets from the server's includesacumulada flag.
        llControl = (LinearLayout) v.findViewById(R.id.llControlAcumulada);

        loadAd(R.id.adView);

        items = new ArrayList<>();
        // The adapter reads items directly, so getData's replacement shows once
        // notifyDataSetChanged runs.
        adapter = new EquipoTablaAdapter(getActivity(), 0, items);
        list = (ListView) v.findViewById(R.id.list);
        list.setAdapter(adapter);

        // Passing the list with attach false gives the header the list's layout params without
        // adding it. Using the same row layout as the teams keeps the columns lined up.
        ViewGroup headerView = (ViewGroup) inflater.inflate(R.layout.equipo, list, false);
        headerView.setBackgroundColor(Color.LTGRAY);

        Button btn = (Button)v.findViewById(R.id.btnTorneo);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The flag is set before the fetch because getData reads it on the worker thread
                // when it builds the request.
                acumulada = false;
                runGetData();
            }
        });
        btn = (Button)v.findViewById(R.id.btnAcumulada);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                acumulada = true;
                runGetData();
            }
        });

        // Added as not selectable, so taps on the column titles do nothing.
        list.addHeaderView(headerView, null, false);
        TextView tPosicion = (TextView)headerView.findViewById(R.id.posicion);
        TextView tEq = (TextView)headerView.findViewById(R.id.Eq);
        TextView tPJ = (TextView)headerView.findViewById(R.id.PJ);
        TextView tPG = (TextView)headerView.findViewById(R.id.PG);
        TextView tPE = (TextView)headerView.findViewById(R.id.PE);
        TextView tPP = (TextView)headerView.findViewById(R.id.PP);
        TextView tGF = (TextView)headerView.findViewById(R.id.GF);
        TextView tGC = (TextView)headerView.findViewById(R.id.GC);
        TextView tPunts = (TextView)headerView.findViewById(R.id.Punts);

        tPosicion.setTypeface(facebold);
        tEq.setTypeface(facebold);
        tPJ.setTypeface(facebold);
        tPG.setTypeface(facebold);
        tPE.setTypeface(facebold);
        tPP.setTypeface(facebold);
        tGF.setTypeface(facebold);
        tGC.setTypeface(facebold);
        tPunts.setTypeface(facebold);

        ReportarEvento("Tabla: " + liga, "Detalle Noticia");

        runGetData();

        return  v;
    }

    /**
     * Starts true and is overwritten by each successful response before returnRes reads it.
     */
    boolean includesAcumulada = true;

    private void runGetData(){

        try{

            // Runs on the UI thread, so the list is blanked at once while the request is in
            // flight. Each call starts its own thread, and nothing stops an earlier one.
            adapter.notifyDataSetInvalidated();
            items.clear();

            Runnable r = new Runnable() {
                @Override
                public void run() {
                    getData();
                }
            };
            Thread t = new Thread(r, "CargarDetalles" );
            t.start();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the worker thread. A missing key, such as "torneo", "includesacumulada", "equipos"
     * or any team field, throws. The catch then runs returnError, which tells the user. The teams
     * replace items on the UI thread, as the list requires, so when two presses overlap the last
     * response is shown alone.
     */
    private void getData() {
        try {
            JSONParser jsonParser = new JSONParser();
            Map<String, String> params = new HashMap<String, String>();
            params.put("model", new Utils().getDeviceName());
            // Sent as the text "true" or "false".
            params.put("acumulada", Boolean.toString(acumulada));
            params.put("liga", liga);

            // Getting JSON from URL
            JSONObject json = jsonParser.makeHttpRequest(Utils.APIBASE + "tabla_noticias.php", "GET", params);

            titulo = json.getString("torneo");
            // Set on the worker thread. returnRes reads it only after the posted runnable runs,
            // which comes after this assignment.
            includesAcumulada = json.getBoolean("includesacumulada");
            JSONArray equipos = json.getJSONArray("equipos");
            final ArrayList<EquipoTabla> leidos = new ArrayList<>();

            // looping through teams
            for (int i = 0; i < equipos.length(); i++) {
                JSONObject eq = equipos.getJSONObject(i);
                 EquipoTabla e = new  EquipoTabla(
                        eq.getString("posicion"),  eq.getString("Eq"), eq.getString("PJ"),
                        eq.getString("PG"), eq.getString("PE"), eq.getString("PP"),
                        eq.getString("GF"), eq.getString("GC"), eq.getString("Puntos"), eq.getString("logo"), eq.getString("logopath"));

                leidos.add(e);
            }
            // A detached fragment has no activity, so the response is dropped.
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        items.clear();
                        items.addAll(leidos);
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

    /**
     * With no teams it leaves the bar and the adapter untouched, so the blank table from
     * runGetData stays.
     */
    private Runnable returnRes = new Runnable() {

        @Override
        public void run() {

            if (items != null && items.size() > 0) {

                // For example, includesacumulada false gives View.GONE, which hides the bar and
                // frees its space.
                llControl.setVisibility(includesAcumulada ? View.VISIBLE : View.GONE);
                adapter.notifyDataSetChanged();
            }
        }
    };
    private Runnable returnError = new Runnable() {

        @Override
        public void run() {
            // Checked again because this runs later, after the fragment may have been detached.
            if (getActivity() != null) Toast.makeText(getActivity(), "No se pudo cargar la tabla", Toast.LENGTH_SHORT).show();
        }
    };
}
