// Stand-in for the Hytale server: an item asset (Server/Item/Items/<Id>.json): its stack size, the
// block it places, its left-click use and its recipe.
package com.hypixel.hytale.server.core.asset.type.item.config;

import com.hypixel.hytale.assetstore.AssetMap;
import com.hypixel.hytale.server.core.asset.type.blocktype.config.BlockType;

public final class Item {
    private static final AssetMap<Item> ASSETS = new AssetMap<>();

    public int maxStack = 100;
    public BlockType blockType;
    public Use primary;
    public CraftingRecipe recipe;

    public static AssetMap<Item> getAssetMap() {
        return ASSETS;
    }

    /** A left-click use: spawns the role SpawnNPC and takes Consume of the item. */
    public static final class Use {
        public String spawnNPC;
        public int consume;
    }
}
