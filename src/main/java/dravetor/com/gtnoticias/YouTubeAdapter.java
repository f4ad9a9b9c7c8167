/*
 * Feeds a ListView from a list of YouTubeVideo, filling each row with the video's thumbnail,
 * title, view count and like count.
 */
package dravetor.com.gtnoticias;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

public class YouTubeAdapter  extends MyBaseAdapter {

    public YouTubeAdapter(Context context, ArrayList<YouTubeVideo> data) {
        super(context);
        // The list is held, not copied, so changes a caller makes to it show after
        // notifyDataSetChanged.
        this.data = data;
    }
    ArrayList<YouTubeVideo> data;
    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View vi = convertView;
        // A recycled row is reused, and a new one is inflated only when the list has none to give.
        if (vi == null)
            vi = inflater.inflate(R.layout.video_thumb, null);
        YouTubeVideo v = data.get(position);

        // A null entry leaves a reused row showing its previous video.
        if (v != null) {
            ResizableImageView image = (ResizableImageView) vi.findViewById(R.id.ivThumb);
            TextView titulo = (TextView) vi.findViewById(R.id.tvTitulo);
            TextView views = (TextView) vi.findViewById(R.id.tvViews);
            TextView likes = (TextView) vi.findViewById(R.id.tvLikes);

            imageLoader.DisplayImage(v.getThumbnail(), image);

            views.setText(Integer.toString(v.getViews()));
            likes.setText(Integer.toString(v.getLikes()));
            titulo.setText(v.getTitle());
        }
        return vi;
    }
}
