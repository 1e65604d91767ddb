/*
 * Keeps campaign lists in the database through CampaignDao, keyed by a string and scoped by this
 * instance's cacheId. save removes the key's rows for both 1 and 2, then inserts the new entries
 * marked state 1. query reads with 1; once those rows pass the cache timeout, it re-inserts them
 * as state 2 and returns null. load reads with 2 and deletes the rows once they pass the
 * loaded-cache timeout. Age is taken from the first entry's timestamp.
 */
package app.cache;

import android.text.TextUtils;

import ad.Campaign;
import campaign.CampaignEntry;
import db.CampaignDao;
import db.DatabaseHelper;
import sdk.SdkContext;
import setting.Setting;
import setting.SettingManager;

import java.util.ArrayList;
import java.util.List;

public final class DatabaseCache extends Cache<String, List<Campaign>> {
    private int cacheId;
    /**
     * Resolved once per instance at construction, from whatever context the SDK singleton holds at
     * that moment.
     */
    private CampaignDao database = CampaignDao.getInstance(DatabaseHelper.getInstance(SdkContext.getInstance().getContext()));

    public DatabaseCache(int cacheId) {
        this.cacheId = cacheId;
    }

    // Timeouts come from the settings in seconds.
    private boolean isExpired(List<CampaignEntry> list, int cacheType) {
        // Null or empty lists never count as expired. Type 1 uses the cache timeout and type 2 the
        // loaded-cache timeout, each from the app's setting, or from the default setting when the
        // app has none.
        long timeout;
        if (list != null && list.size() > 0) {
            long now = System.currentTimeMillis();
            long save = list.get(0).getTimestamp();

            if (cacheType == 1) {
                String userkey = SdkContext.getInstance().getAppId();
                Setting setting = SettingManager.getInstance().getSetting(userkey);
                if (setting == null) {
                    setting = SettingManager.getInstance().getDefaultSetting();
                }

                timeout = 1000L * setting.getCacheTimeout();
            } else {
                if (cacheType != 2) {
                    // Any other type gets a zero timeout, so a list saved even one millisecond ago
                    // is expired.
                    timeout = 0L;
                } else {
                    String userKey = SdkContext.getInstance().getAppId();
                    Setting setting = SettingManager.getInstance().getSetting(userKey);
                    if (setting == null) {
                        setting = SettingManager.getInstance().getDefaultSetting();
                    }

                    timeout = 1000L * setting.getLoadedCacheTimeout();
                }
            }

            // Example: a 300 s timeout gives 300000 ms. An entry saved at 1000 is expired when now
            // is 301001 but not at 301000, because the comparison is strict.
            if (now - save > timeout) {
                return true;
            }
        }

        return false;
    }

    @Override
    public final List<Campaign> load(String key, int type) {
        List<CampaignEntry> list = this.database.queryCampaigns(key, type, 2, this.cacheId);
        List<Campaign> result = null;
        if (list != null) {

            // Expired rows are deleted and null is returned. An empty list is not expired, so it
            // yields an empty ArrayList rather than null.
            if (this.isExpired(list, 2)) {

                this.database.deleteCampaigns(key, 2, this.cacheId);
            } else {
                result = new ArrayList<Campaign>();
                result.addAll(list);
            }


        }

        return result;
    }

    @Override
    public final void save(String uuid, List<Campaign> campaigns, String tag) {
        boolean flag = !TextUtils.isEmpty(tag);
        // An empty key or a null or empty list does nothing, not even removal. Old rows are
        // removed first so that the key ends up holding only the new list.
        if (!TextUtils.isEmpty(uuid) && campaigns != null && campaigns.size() > 0) {
            this.database.removeCampaigns(uuid, 1, this.cacheId, flag);
            this.database.removeCampaigns(uuid, 2, this.cacheId, flag);

            for (int i = 0; i < campaigns.size(); ++i) {
                // Each element must be a CampaignEntry; any other Campaign type fails this cast,
                // and the exception propagates out of save.
                CampaignEntry item = (CampaignEntry) campaigns.get(i);
                item.setState(1);
                this.database.insertCampaign(item, uuid, this.cacheId);
            }
        }

    }

    @Override
    public final void update(String key, Campaign campaign, String tag) {
        boolean flag = !TextUtils.isEmpty(tag);
        if (campaign != null && !TextUtils.isEmpty(key)) {
            try {
                CampaignEntry item = (CampaignEntry) campaign;
                boolean matched = this.database.containsCampaign(item.getId(), item.getRequestId(), key, item.getCategory(), item.getSource(), flag);
                // Deletion happens only when the DAO reports a matching row. Any exception,
                // including a failed cast of a non-CampaignEntry campaign, is printed and
                // swallowed.
                if (matched) {
                    this.database.deleteCampaign(item.getId(), key, item.getCategory(), this.cacheId, flag);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public final List<Campaign> query(String key, int type) {
        List<CampaignEntry> list = this.database.queryCampaigns(key, type, 1, this.cacheId);
        List<Campaign> result = null;
        if (list != null) {

            // Expired entries are stored again with state 2.
            if (this.isExpired(list, 1)) {
                for (int i = 0; i < list.size(); ++i) {
                    CampaignEntry item = list.get(i);
                    item.setState(2);
                    this.database.insertCampaign(item, key, this.cacheId);
                }
            } else {
                result = new ArrayList<Campaign>();
                result.addAll(list);
            }


        }

        return result;
    }
}
