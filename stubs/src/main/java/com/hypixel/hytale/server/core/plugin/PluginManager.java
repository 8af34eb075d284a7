// Stand-in for the Hytale server: loads a plug-in from its jar (or classes folder) as the server
// does: its manifest.json, its asset pack when it declares one, and its Main class.
package com.hypixel.hytale.server.core.plugin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hypixel.hytale.server.core.asset.AssetModule;

import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;

public final class PluginManager {

    public static JavaPlugin load(Path source, Path serverFolder) throws Exception {
        Path root = AssetModule.open(source);
        JsonObject manifest = JsonParser.parseString(Files.readString(root.resolve("manifest.json")))
                .getAsJsonObject();
        String id = manifest.get("Group").getAsString() + "_" + manifest.get("Name").getAsString();
        if (manifest.has("IncludesAssetPack") && manifest.get("IncludesAssetPack").getAsBoolean()) {
            AssetModule.loadPack(root);
        }
        ClassLoader loader = new URLClassLoader(new URL[] {source.toUri().toURL()},
                PluginManager.class.getClassLoader());
        Class<?> main = Class.forName(manifest.get("Main").getAsString(), true, loader);
        JavaPluginInit init = new JavaPluginInit(serverFolder.resolve("mods").resolve(id));
        System.out.println("[INFO] Loading plug-in " + id + " " + manifest.get("Version").getAsString());
        return (JavaPlugin) main.getConstructor(JavaPluginInit.class).newInstance(init);
    }

    public static void enable(JavaPlugin plugin) {
        plugin.setup();
        plugin.start();
    }

    public static void disable(JavaPlugin plugin) {
        plugin.shutdown();
    }
}
