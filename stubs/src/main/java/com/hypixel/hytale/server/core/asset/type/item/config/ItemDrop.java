// Stand-in for the Hytale server: one entry of a drop list, an item with a quantity range and a
// chance.
package com.hypixel.hytale.server.core.asset.type.item.config;

import com.google.gson.JsonObject;

import java.util.Random;

import org.bson.BsonDocument;

public final class ItemDrop {
    public String item;
    public int[] quantity = {1, 1};
    public double chance = 1.0;
    public JsonObject metadata;

    public String getItemId() {
        return item;
    }

    public int getRandomQuantity(Random random) {
        return quantity[0] + random.nextInt(quantity[1] - quantity[0] + 1);
    }

    public BsonDocument getMetadata() {
        return metadata == null ? null : BsonDocument.parse(metadata.toString());
    }
}
