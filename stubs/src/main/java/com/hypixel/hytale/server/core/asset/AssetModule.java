// Stand-in for the Hytale server: loads an asset pack (a jar or folder with a Server/ tree): items
// (Server/Item/Items, with their block types and recipes), drop lists (Server/Drops) and creature
// roles (Server/NPC/Roles), each file's name being its id. An item may name a Parent item whose
// fields it extends.
package com.hypixel.hytale.server.core.asset;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hypixel.hytale.server.core.asset.type.blocktype.config.BlockType;
import com.hypixel.hytale.server.core.asset.type.item.config.Item;
import com.hypixel.hytale.server.core.asset.type.item.config.ItemDropList;
import com.hypixel.hytale.server.core.inventory.MaterialQuantity;
import com.hypixel.hytale.server.npc.NPCPlugin;
import com.hypixel.hytale.server.npc.role.Role;

import java.io.IOException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

public final class AssetModule {
    private static final Gson GSON = new GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE).create();
    /** Every pack's item files as written, for Parent lookups across packs. */
    private static final Map<String, JsonObject> ITEM_FILES = new HashMap<>();

    /** The root of a jar's or folder's files. */
    public static Path open(Path source) throws IOException {
        return Files.isDirectory(source) ? source : FileSystems.newFileSystem(source).getPath("/");
    }

    public static void loadPack(Path root) throws IOException {
        Map<String, JsonObject> items = read(root.resolve("Server/Item/Items"));
        ITEM_FILES.putAll(items);
        for (String id : items.keySet()) {
            Item item = GSON.fromJson(inherit(items.get(id)), Item.class);
            Item.getAssetMap().put(id, item);
            if (item.blockType != null) {
                item.blockType.id = id;
                BlockType.getAssetMap().put(id, item.blockType);
            }
            if (item.recipe != null && item.recipe.outputs == null) {
                item.recipe.outputs = new MaterialQuantity[] {new MaterialQuantity(id, 1)};
            }
        }
        read(root.resolve("Server/Drops")).forEach((id, json) ->
                ItemDropList.getAssetMap().put(id, GSON.fromJson(json, ItemDropList.class)));
        read(root.resolve("Server/NPC/Roles")).forEach((id, json) ->
                NPCPlugin.get().getRoles().put(id, GSON.fromJson(json, Role.class)));
    }

    private static Map<String, JsonObject> read(Path dir) throws IOException {
        Map<String, JsonObject> out = new LinkedHashMap<>();
        if (!Files.isDirectory(dir)) {
            return out;
        }
        List<Path> files;
        try (Stream<Path> walk = Files.walk(dir)) {
            files = walk.filter(p -> p.toString().endsWith(".json")).sorted().toList();
        }
        for (Path p : files) {
            String name = p.getFileName().toString();
            out.put(name.substring(0, name.length() - 5), JsonParser.parseString(Files.readString(p)).getAsJsonObject());
        }
        return out;
    }

    /** The item's fields over its Parent's, objects merged key by key. */
    private static JsonObject inherit(JsonObject item) {
        if (!item.has("Parent")) {
            return item;
        }
        JsonObject out = inherit(ITEM_FILES.get(item.get("Parent").getAsString())).deepCopy();
        merge(out, item);
        return out;
    }

    private static void merge(JsonObject into, JsonObject from) {
        for (Map.Entry<String, JsonElement> e : from.entrySet()) {
            JsonElement cur = into.get(e.getKey());
            if (cur != null && cur.isJsonObject() && e.getValue().isJsonObject()) {
                merge(cur.getAsJsonObject(), e.getValue().getAsJsonObject());
            } else {
                into.add(e.getKey(), e.getValue());
            }
        }
    }
}
