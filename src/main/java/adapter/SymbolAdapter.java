/*
 * Fills a list or grid with symbol images read from files. getView reuses the cell view it is
 * given or inflates the constructor's layout, then decodes the item's file into R.id.imageView and
 * keeps the path as that view's tag.
 */
package adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.galririo.video.pe.photo.lagana.app.R;

import java.util.List;

/** Symbol image files; each cell's imageView shows the file and is tagged with its path. */
public class SymbolAdapter extends ArrayAdapter<Object> {
    private final int layout;

    public SymbolAdapter(Context context, int layout, List symbols, String base) {
        super(context, layout, symbols);
        this.layout = layout;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(layout, parent, false);
        }
        ImageView image = view.findViewById(R.id.imageView);
        // The item's toString is used as the path, so File items such as FileUtils.listFiles
        // returns give their full path here.
        String path = getItem(position).toString();
        image.setTag(path);
        image.setImageBitmap(BitmapFactory.decodeFile(path));
        return view;
    }
}
