// Stand-in for the Hytale server: a quantity of one item, with optional BSON metadata; stacks only
// with the same item and metadata. On the ground it is an entity's component.
package com.hypixel.hytale.server.core.inventory;

import com.hypixel.hytale.component.ComponentType;
import com.hypixel.hytale.server.core.asset.type.item.config.Item;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import java.util.Objects;

import org.bson.BsonDocument;

public final class ItemStack {
    private static final ComponentType<EntityStore, ItemStack> TYPE = new ComponentType<>();

    private final String itemId;
    private final int quantity;
    private final BsonDocument metadata;

    public ItemStack(String itemId, int quantity) {
        this(itemId, quantity, null);
    }

    public ItemStack(String itemId, int quantity, BsonDocument metadata) {
        if (Item.getAssetMap().getAsset(itemId) == null) {
            throw new IllegalArgumentException("Unknown item: " + itemId);
        }
        this.itemId = itemId;
        this.quantity = quantity;
        this.metadata = metadata;
    }

    public static ComponentType<EntityStore, ItemStack> getComponentType() {
        return TYPE;
    }

    public String getItemId() {
        return itemId;
    }

    public int getQuantity() {
        return quantity;
    }

    public BsonDocument getMetadata() {
        return metadata;
    }

    public boolean isEmpty() {
        return quantity <= 0;
    }

    public int getMaxStack() {
        return Item.getAssetMap().getAsset(itemId).maxStack;
    }

    /** The same item with another quantity; null for none. */
    public ItemStack withQuantity(int newQuantity) {
        return newQuantity <= 0 ? null : new ItemStack(itemId, newQuantity, metadata);
    }

    public boolean isStackableWith(ItemStack other) {
        return other != null && itemId.equals(other.itemId) && Objects.equals(metadata, other.metadata);
    }

    @Override
    public String toString() {
        return itemId + " x" + quantity + (metadata == null ? "" : " " + metadata.toJson());
    }
}
