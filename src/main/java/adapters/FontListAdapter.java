/*
 * Fills a list with font previews. Each cell's text view is drawn in the typeface loaded from the
 * item's file and tagged with that file path, and cells are reused when the list passes one in.
 */
package adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.galririo.video.pe.photo.lagana.app.R;

import java.util.List;

/** Font files; each cell's tv_preview is drawn in its font and tagged with the font file's path. */
public class FontListAdapter extends ArrayAdapter<Object> {
    private final int layout;

    public FontListAdapter(Context context, int layout, List fonts, String base) {
        super(context, layout, fonts);
        this.layout = layout;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(layout, parent, false);
        }
        TextView preview = view.findViewById(R.id.tv_preview);
        // The item's toString is the path, so File items from FileUtils.getFontFiles work
        // directly.
        String path = getItem(position).toString();
        preview.setTag(path);
        try {
            preview.setTypeface(Typeface.createFromFile(path));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }
}
