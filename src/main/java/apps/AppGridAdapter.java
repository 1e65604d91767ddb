/*
 * Adapter for a grid of apps. getCount caps the list at max, so a grid can show just the first
 * entries of a longer list. Each cell is reused or inflated from item_app_grid and filled with the
 * app's name and package name.
 */
package apps;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galririo.video.pe.photo.lagana.app.R;

import java.util.ArrayList;

import model.AppItem;

/** The app grid: each cell shows an app's name and holds its package in the appURL view. */
public class AppGridAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<AppItem> apps;
    private final int max;

    /**
     * There is no cap, so every app in the list is shown.
     */
    public AppGridAdapter(Context context, ArrayList<AppItem> apps) {
        this(context, apps, Integer.MAX_VALUE);
    }

    public AppGridAdapter(Context context, ArrayList<AppItem> apps, int max) {
        this.context = context;
        this.apps = apps;
        this.max = max;
    }

    @Override
    public int getCount() {
        // A null list shows nothing. With 10 apps and max 4, only positions 0 to 3 are requested.
        return apps == null ? 0 : Math.min(apps.size(), max);
    }

    @Override
    public AppItem getItem(int position) {
        return apps.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_app_grid, parent, false);
        }
        ((TextView) view.findViewById(R.id.appName)).setText(getItem(position).getName());
        ((TextView) view.findViewById(R.id.appURL)).setText(getItem(position).getPackageName());
        return view;
    }
}
