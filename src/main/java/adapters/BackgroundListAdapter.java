/*
 * Fills a list or grid with background images bundled in the app's assets. Each item is a file
 * name joined to the folder, decoded from an asset stream into R.id.imageView, and the joined path
 * is kept as the view's tag.
 */
package adapters;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.galririo.video.pe.photo.lagana.app.R;

import java.io.InputStream;

/** Background images from an assets folder; each cell's imageView is tagged with its asset path. */
public class BackgroundListAdapter extends ArrayAdapter<String> {
    private final int layout;
    private final String folder;

    public BackgroundListAdapter(Context context, int layout, String[] names, String folder) {
        super(context, layout, names);
        this.layout = layout;
        this.folder = folder;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(layout, parent, false);
        }
        ImageView image = view.findViewById(R.id.imageView);
        // This is plain concatenation, so folder must end with a separator: "bg/" and "a.png" give
        // "bg/a.png".
        String path = folder + getItem(position);
        image.setTag(path);
        try (InputStream in = getContext().getAssets().open(path)) {
            image.setImageBitmap(BitmapFactory.decodeStream(in));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }
}
