// Stand-in for the Hytale server: a block type, defined by the "BlockType" part of an item asset
// and known by the item's id.
package com.hypixel.hytale.server.core.asset.type.blocktype.config;

import com.hypixel.hytale.assetstore.AssetMap;

public final class BlockType {
    public static final String EMPTY = "Empty";
    private static final AssetMap<BlockType> ASSETS = new AssetMap<>();

    public transient String id;
    /** Slots of the item container a placed block of this type holds; 0 for none. */
    public int containerSlots;

    public static AssetMap<BlockType> getAssetMap() {
        return ASSETS;
    }

    public String getId() {
        return id;
    }
}
