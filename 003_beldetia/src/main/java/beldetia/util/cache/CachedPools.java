/*
 * Keeps idle values grouped by key for reuse. A request takes the head of that key's list, or
 * calls the subclass factory when no value is idle. A recycled value joins both its key's list and
 * one list kept in recycle order, and each eviction drops the oldest entry from both. Every change
 * happens while holding the map's monitor.
 */
package beldetia.util.cache;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * An LRU cache of a finite number of poolItems. User needs to implement
 * the factory method to create new instances of the poolItems.
 */
public abstract class CachedPools<K, V> {
    
    /**
     * Maps each key to its idle entries. A list emptied by a take stays mapped, and only eviction
     * removes empty lists.
     */
    private final Map<K, List<KeyedPoolItem>> cache = new HashMap<K, List<KeyedPoolItem>>();
    /**
     * Holds every idle entry in recycle order. Its size is the cache size, and its head is the
     * next entry to evict.
     */
    private final List<KeyedPoolItem> flatItemList = new LinkedList<KeyedPoolItem>();
    private int maxSize = 1000;
    
    protected CachedPools() {
    }
    
    public V getCreatePoolItem(K key) throws Exception {
        V poolItem = null;
        List<KeyedPoolItem> pool = null;
        synchronized (cache) {
            pool = cache.get(key);
            if (pool != null && !pool.isEmpty()) {
                KeyedPoolItem keyedPoolItem = pool.get(0);
                if (keyedPoolItem == null) {
                    poolItem = createPoolItem(key);
                } else {
                    poolItem = keyedPoolItem.removeFromCache(false);
                }
            } else {
                poolItem = createPoolItem(key);
            }
        }
        return poolItem;
    }

    public void recyclePoolItem(K key, V poolItem) {
        synchronized (cache) {
            // At most one entry is evicted before the add. With a limit of 1000 and 1000 entries,
            // the oldest goes and the count stays at 1000.
            if (size() + 1 > maxSize) {
                removeLru();
            }
            List<KeyedPoolItem> pool = cache.get(key);
            if (pool == null) {
                pool = new LinkedList<KeyedPoolItem>();
                cache.put(key, pool);
            }
            KeyedPoolItem keyedPoolItem = new KeyedPoolItem(key, poolItem);
            pool.add(keyedPoolItem);
            flatItemList.add(keyedPoolItem);
        }
    }
    
    public void setMaxSize(int newMaxSize) {
        if (newMaxSize < 1) {
            throw new IllegalArgumentException("" + newMaxSize);
        }
        synchronized (cache) {
            maxSize = newMaxSize;
            // Shrinking evicts oldest first. Going from 10 entries to a limit of 4 removes six.
            while (newMaxSize < size()) {
                removeLru();
            }
        }
    }
    
    public int getMaxSize() {
        return maxSize;
    }
    
    private void removeLru() {
        KeyedPoolItem oldest = flatItemList.get(0);
        oldest.removeFromCache(true);
    }
    
    public int size() {
        return flatItemList.size();
    }    

    protected abstract V createPoolItem(K key) throws Exception;
    
    private class KeyedPoolItem {    
        private final Object poolKey;
        private final V poolItem;

        private KeyedPoolItem(Object poolKey, V poolItem) {
            this.poolKey = poolKey;
            this.poolItem = poolItem;
        }

        /**
         * Takes pass false and keep the empty list, while eviction passes true and drops it.
         */
        private V removeFromCache(boolean removeEmptyParentPool) {
            List<KeyedPoolItem> parentPool = cache.get(poolKey);
            if (parentPool.remove(this) == false) {
                throw new IllegalStateException(this + " is not contained in " + parentPool);
            }
            if (removeEmptyParentPool && parentPool.isEmpty()) {
                cache.remove(poolKey);
            }
            flatItemList.remove(this);
            return poolItem;
        }
        
        /**
         * Identity equality makes list removal hit this exact wrapper, even when the same value
         * was recycled twice.
         */
        @Override
        public boolean equals(Object obj) {
            return this == obj;
        }

        @Override
        public int hashCode() {
            return super.hashCode();
        }
    }
}
