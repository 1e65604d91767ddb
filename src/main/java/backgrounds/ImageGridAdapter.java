/*
 * Shows the images of one server folder in a grid. Each cell, reused or inflated from
 * item_list_bg_images, gets the file name as text and a thumbnail loaded by Universal Image
 * Loader.
 */
package backgrounds;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galririo.video.pe.photo.lagana.app.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import config.AppConstants;
import model.ImageItem;

/** Images of one category on the images server: a thumbnail and the file name in the filename view. */
public class ImageGridAdapter extends ArrayAdapter<ImageItem> {
    private final String folder;

    public ImageGridAdapter(Context context, ArrayList<ImageItem> images, String folder) {
        super(context, R.layout.item_list_bg_images, images);
        this.folder = folder;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.item_list_bg_images, parent, false);
        }
        String name = getItem(position).getFileName();
        ((TextView) view.findViewById(R.id.filename)).setText(name);
        // Until ImageLoader is initialised, only the file name is shown.
        if (ImageLoader.getInstance().isInited()) {
            // The URL is base plus folder plus "/" plus name, so folder "nature" and name "a.jpg"
            // load backgroundImagesUrl + "nature/a.jpg".
            ImageLoader.getInstance().displayImage(AppConstants.backgroundImagesUrl + folder + "/" + name,
                    (ImageView) view.findViewById(R.id.imageView));
        }
        return view;
    }
}
