/*
 * Exercises the campaign caches handed out by CacheRegistry, with the SDK context set to the test
 * application and a Setting of 60 and 120 stored for the app id. Tests save campaign lists under
 * string keys and read them back by category 5 with query and load. As the assertions show, query
 * drops an entry 61 seconds old while load still returns it, and both drop one 121 seconds old.
 * update removes an entry only on a full match, and each registry id gets its own cache.
 */
package app.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Application;

import ad.Campaign;
import campaign.CampaignEntry;
import sdk.SdkContext;
import setting.Setting;
import setting.SettingManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DatabaseCacheTest {
    @Before
    public void setUp() {
        SdkContext.getInstance().setContext(RuntimeEnvironment.getApplication());
        SdkContext.getInstance().setAppId("cache-test");
        // The setting is stored under the same id that setAppId was given just above.
        SettingManager.getInstance().putSetting("cache-test", new Setting(60, 120));
    }

    /** Campaigns of category 5 fetched ageSeconds ago. */
    private static List<Campaign> campaigns(int ageSeconds, int... ids) {
        List<Campaign> list = new ArrayList<>();
        for (int id : ids) {
            list.add(new CampaignEntry(id, "r" + id, 5, 0, System.currentTimeMillis() - 1000L * ageSeconds));
        }
        return list;
    }

    private static List<Integer> ids(List<Campaign> list) {
        List<Integer> ids = new ArrayList<>();
        for (Campaign campaign : list) {
            // The cast holds because every list here is built by campaigns, which only adds
            // CampaignEntry objects.
            ids.add(((CampaignEntry) campaign).getId());
        }
        return ids;
    }

    @Test
    public void registryKeepsOneCachePerIdAndQueryReturnsTheSavedList() {
        // Each test takes its own registry id (20 to 24), so entries saved in one test never meet
        // another test's keys.
        Cache<String, List<Campaign>> cache = CacheRegistry.getCache(20);
        assertSame(cache, CacheRegistry.getCache(20));
        cache.save("unit", campaigns(0, 1, 2), null);
        assertEquals(List.of(1, 2), ids(cache.query("unit", 5)));
    }

    @Test
    public void expiredEntriesMoveToTheLoadedStageUntilItsTimeout() {
        Cache<String, List<Campaign>> cache = CacheRegistry.getCache(21);
        // 61 seconds is just past the 60 of the setting: query misses, yet load still finds the
        // entry.
        cache.save("stale", campaigns(61, 3), null);
        assertNull(cache.query("stale", 5));
        assertEquals(List.of(3), ids(cache.load("stale", 5)));
        // 121 seconds is past the 120 of the setting, so both query and load return null.
        cache.save("old", campaigns(121, 4), null);
        assertNull(cache.query("old", 5));
        assertNull(cache.load("old", 5));
    }

    @Test
    public void updateDeletesOnAnExactMatchOnly() {
        Cache<String, List<Campaign>> cache = CacheRegistry.getCache(22);
        cache.save("update", campaigns(0, 1, 2), null);
        // This entry differs in its second field ("other" against "r1"), and the next one in its
        // fourth field (7 against 0); neither removes anything.
        cache.update("update", new CampaignEntry(1, "other", 5, 0, 0), null);
        cache.update("update", new CampaignEntry(2, "r2", 5, 7, 0), null);
        assertEquals(List.of(1, 2), ids(cache.query("update", 5)));
        // Matches id 1 on the second and fourth fields and differs only in fetch time (0), yet id
        // 1 is removed, so the fetch time takes no part in the match.
        cache.update("update", new CampaignEntry(1, "r1", 5, 0, 0), null);
        assertEquals(List.of(2), ids(cache.query("update", 5)));
    }

    @Test
    public void cachesWithDifferentIdsAreKeptApart() {
        Cache<String, List<Campaign>> first = CacheRegistry.getCache(23);
        Cache<String, List<Campaign>> second = CacheRegistry.getCache(24);
        // Both caches use the same key "shared"; each query below sees only its own cache's list.
        first.save("shared", campaigns(0, 1), null);
        second.save("shared", campaigns(0, 2), null);
        assertEquals(List.of(1), ids(first.query("shared", 5)));
        assertEquals(List.of(2), ids(second.query("shared", 5)));
    }
}
