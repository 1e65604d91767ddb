/*
 * One shared holder that PreferenceStore and DirectoryManager read. Both dereference getContext,
 * so setContext must come first.
 */
package sdk;

import android.content.Context;

/**
 * The application context and app id the library parts work with; the app sets them.
 */
public final class SdkContext {
    private static final SdkContext instance = new SdkContext();
    private Context context;
    private String appId;

    public static SdkContext getInstance() {
        return instance;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        // Only the application context is kept, so a passed Activity is not held.
        this.context = context.getApplicationContext();
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }
}
