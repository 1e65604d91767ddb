/*
 * An immutable pair of cache timeouts, in seconds, stored per app id by SettingManager.
 */
package setting;

/**
 * Cache timeouts in seconds.
 */
public final class Setting {
    private final int cacheTimeout;
    private final int loadedCacheTimeout;

    public Setting(int cacheTimeout, int loadedCacheTimeout) {
        this.cacheTimeout = cacheTimeout;
        this.loadedCacheTimeout = loadedCacheTimeout;
    }

    public int getCacheTimeout() {
        return cacheTimeout;
    }

    public int getLoadedCacheTimeout() {
        return loadedCacheTimeout;
    }
}
