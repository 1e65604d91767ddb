/*
 * Abstract keyed cache: subclasses implement save, update and query, while load returns null
 * unless overridden.
 */
package app.cache;

import ad.Campaign;

public abstract class Cache<K, V> {
    public abstract void save(K key, V value, String tag);

    public abstract void update(String key, Campaign campaign, String tag);

    public abstract V query(K key, int type);

    public V load(K key, int type) {
        return null;
    }
}
