/*
 * Shows a list of Noticia in a plain ListView and opens the tapped item according to its tipo.
 * newInstance stores the list both in a field and in the arguments Bundle. onCreateView reads it
 * back from the Bundle, so a fragment the system recreates, which loses the field, still has its
 * items. The adapter and the click handler read the same list, so a position from the list maps
 * straight to its item.
 */
package dravetor.com.gtnoticias;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.android.youtube.player.YouTubeStandalonePlayer;

import java.util.ArrayList;

/**
 * A list of news. A tap opens the item by its tipo: 0 article, 1 video, 2 poll, 3 web page.
 */
public class FragmentNoticias extends MyFragment implements AdapterView.OnItemClickListener {
    ArrayList<Noticia> noticias;

    /**
     * The given list is shown as is, and kept in the arguments like VideosFragment's.
     */
    public static FragmentNoticias newInstance(ArrayList<Noticia> noticias) {
        FragmentNoticias fragment = new FragmentNoticias();
        fragment.noticias = noticias;
        Bundle bundle = new Bundle();
        // The list and each Noticia must be Serializable for this Bundle to be saved.
        bundle.putSerializable("noticias", noticias);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        noticias = (ArrayList<Noticia>) getArguments().getSerializable("noticias");
        ListView list = new ListView(getActivity());
        list.setAdapter(new NoticiasAdapter(getActivity(), 0, noticias));
        list.setOnItemClickListener(this);
        return list;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Noticia item = noticias.get(position);
        // A tipo outside 0 to 3 matches no case, so the tap does nothing.
        switch (item.getTipo()) {
            case 0:
                Intent i = new Intent(getActivity(), DetalleNoticia.class);
                i.putExtra("id", item.getId());
                i.putExtra("titulo", item.getTitulo());
                i.putExtra("imagen", item.getFotoURL());
                // The event is reported before the screen starts, and each case reports under its
                // own category.
                ReportarEvento(item.getTitulo(), "Detalle Noticia");
                startActivity(i);
                break;
            case 1:
                ReportarEvento("Video: " + item.getTitulo(), "YouTube");
                // For videos the URL field holds the YouTube video id. Playback starts at 0 ms
                // with autoplay on and lightbox mode off.
                startActivity(YouTubeStandalonePlayer.createVideoIntent(getActivity(), "YOUR_YOUTUBE_API_KEY",
                        item.getURL(), 0, true, false));
                break;
            case 2:
                Intent iEnc = new Intent(getActivity(), EncuestaHome.class);
                iEnc.putExtra("id", item.getId());
                ReportarEvento(item.getTitulo(), "Encuesta");
                startActivity(iEnc);
                break;
            case 3:
                // MyWebView reads the url and titulo extras to load and title the page.
                Intent iWv = new Intent(getActivity(), MyWebView.class);
                iWv.putExtra("id", item.getId());
                iWv.putExtra("url", item.getURL());
                iWv.putExtra("titulo", item.getTitulo());
                ReportarEvento(item.getTitulo(), "WebView");
                startActivity(iWv);
                break;
        }
    }
}
