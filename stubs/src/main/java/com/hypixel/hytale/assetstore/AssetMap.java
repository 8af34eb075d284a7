// Stand-in for the Hytale server: the loaded assets of one kind, by id and by index in load order.
package com.hypixel.hytale.assetstore;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class AssetMap<T> {
    private final List<String> ids = new ArrayList<>();
    private final Map<String, T> assets = new ConcurrentHashMap<>();

    public synchronized void put(String id, T asset) {
        if (assets.put(id, asset) == null) {
            ids.add(id);
        }
    }

    /** -1 for an id that no pack defines. */
    public synchronized int getIndex(String id) {
        return ids.indexOf(id);
    }

    public T getAsset(String id) {
        return id == null ? null : assets.get(id);
    }

    public synchronized String getId(int index) {
        return index >= 0 && index < ids.size() ? ids.get(index) : null;
    }

    public T getAsset(int index) {
        return getAsset(getId(index));
    }
}
