// Stand-in for the Hytale server: a drop list asset (Server/Drops/<Id>.json).
package com.hypixel.hytale.server.core.asset.type.item.config;

import com.hypixel.hytale.assetstore.AssetMap;

import java.util.ArrayList;
import java.util.List;
import java.util.function.DoubleSupplier;

public final class ItemDropList {
    private static final AssetMap<ItemDropList> ASSETS = new AssetMap<>();

    public Container container;

    public static AssetMap<ItemDropList> getAssetMap() {
        return ASSETS;
    }

    public Container getContainer() {
        return container;
    }

    public static final class Container {
        public List<ItemDrop> drops = new ArrayList<>();

        /** Adds each drop that its chance lets through, rolled with the given random source. */
        public void populateDrops(List<ItemDrop> out, DoubleSupplier random, String dropListId) {
            for (ItemDrop drop : drops) {
                if (random.getAsDouble() < drop.chance) {
                    out.add(drop);
                }
            }
        }
    }
}
