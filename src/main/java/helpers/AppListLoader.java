/*
 * One shared loader keeps the list parsed in this run in memory and the raw reply on disk. refresh
 * downloads asynchronously and, on success, parses first and writes the bytes second, so a reply
 * that cannot be parsed is neither kept nor cached. Readers prefer the in-memory list and fall
 * back to the file.
 */
package helpers;

import android.content.Context;

import com.galririo.video.pe.photo.lagana.app.App;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;

import apps.AppRepository;
import config.AppConstants;
import cz.msebera.android.httpclient.Header;
import model.AppItem;

/**
 * Downloads the app list from the app-list server into its cache file (cacheDir/applist.json) and serves
 * it to the app grids.
 */
public class AppListLoader {
    private static AppListLoader instance;
    /**
     * Empty until a refresh succeeds in this run; each successful parse replaces it whole.
     */
    private ArrayList<AppItem> apps = new ArrayList<>();

    public static synchronized AppListLoader getInstance() {
        if (instance == null) {
            instance = new AppListLoader();
        }
        return instance;
    }

    private File cacheFile() {
        return new File(App.appContext.getCacheDir(), "applist.json");
    }

    /** Downloads the list when nothing is cached yet. */
    public void init(Context context) {
        if (!cacheFile().exists()) {
            refresh();
        }
    }

    public void refresh() {
        new AsyncHttpClient().get(AppConstants.appListUrl, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String json = new String(responseBody, "UTF-8");
                    apps = AppRepository.parse(json);
                    // Reached only when parsing succeeded, so the cache holds a reply that parsed
                    // at least once.
                    try (FileOutputStream out = new FileOutputStream(cacheFile())) {
                        out.write(responseBody);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // A failed download leaves both the in-memory list and the cache file as they were.
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            }
        });
    }

    /** The cached list: empty when nothing is cached; throws when the cache can't be read. */
    public ArrayList<AppItem> getCachedApps() throws Exception {
        File cache = cacheFile();
        // The file is read whole and decoded as UTF-8, the same encoding refresh uses to decode.
        return cache.exists() ? AppRepository.parse(new String(Files.readAllBytes(cache.toPath()), "UTF-8")) : new ArrayList<>();
    }

    /** Drops an unreadable cache and downloads the list again. */
    public void showFallback(boolean show) {
        if (show) {
            // Because the file is deleted first, a failed download leaves no cache, and
            // getCachedApps returns an empty list until a download succeeds.
            cacheFile().delete();
            refresh();
        }
    }

    /** The list downloaded in this run, else the cached one. */
    public ArrayList<AppItem> getAppList() throws Exception {
        // A downloaded list that is empty also falls back to the cache.
        return apps.isEmpty() ? getCachedApps() : apps;
    }
}
