/*
 * Keeps Setting objects per app id in one shared map guarded by the instance lock. An app id with
 * no entry gives null, and the default of 3600 s and 86400 s is a separate fixed object that needs
 * no lock.
 */
package setting;

import java.util.HashMap;
import java.util.Map;

/**
 * Settings per app id, with a default of one hour fresh and one day loaded.
 */
public final class SettingManager {
    private static final SettingManager instance = new SettingManager();
    private final Map<String, Setting> settings = new HashMap<>();
    private final Setting defaultSetting = new Setting(3600, 86400);

    public static SettingManager getInstance() {
        return instance;
    }

    public synchronized Setting getSetting(String appId) {
        return settings.get(appId);
    }

    public synchronized void putSetting(String appId, Setting setting) {
        settings.put(appId, setting);
    }

    public Setting getDefaultSetting() {
        return defaultSetting;
    }
}
