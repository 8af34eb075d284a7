// Stand-in for the Hytale server: an amount of an item in a recipe.
package com.hypixel.hytale.server.core.inventory;

public final class MaterialQuantity {
    public String itemId;
    public int quantity;

    public MaterialQuantity(String itemId, int quantity) {
        this.itemId = itemId;
        this.quantity = quantity;
    }

    public String getItemId() {
        return itemId;
    }

    public int getQuantity() {
        return quantity;
    }
}
