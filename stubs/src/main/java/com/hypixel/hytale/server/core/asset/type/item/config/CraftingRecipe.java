// Stand-in for the Hytale server: the recipe of an item, made at a bench from its inputs.
package com.hypixel.hytale.server.core.asset.type.item.config;

import com.hypixel.hytale.server.core.inventory.MaterialQuantity;

public final class CraftingRecipe {
    public String bench;
    public MaterialQuantity[] inputs = new MaterialQuantity[0];
    /** One of the item itself unless the asset names them. */
    public MaterialQuantity[] outputs;

    public MaterialQuantity[] getOutputs() {
        return outputs;
    }
}
