// Stand-in for the Hytale server: starts one world, loads the plug-in from its jar (or classes
// folder) with its asset pack beside the server's own, joins a player and hands the player's
// actions to the console until standard input ends. The world's placed blocks are saved in the
// server's folder.
package com.hypixel.hytale.server.core;

import com.hypixel.hytale.server.core.asset.AssetModule;
import com.hypixel.hytale.server.core.console.Console;
import com.hypixel.hytale.server.core.plugin.JavaPlugin;
import com.hypixel.hytale.server.core.plugin.PluginManager;
import com.hypixel.hytale.server.core.universe.Universe;
import com.hypixel.hytale.server.core.universe.world.World;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Path;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public final class HytaleServer {
    public static final ScheduledExecutorService SCHEDULED_EXECUTOR = Executors.newScheduledThreadPool(1, r -> {
        Thread t = new Thread(r, "Scheduler");
        t.setDaemon(true);
        return t;
    });

    /** Arguments: the plug-in's jar, and the server's folder (default: the current one). */
    public static void main(String[] args) throws Exception {
        if (args.length < 1) {
            System.err.println("Usage: java -jar server.jar <plug-in jar> [server folder]");
            System.exit(2);
        }
        AssetModule.loadPack(AssetModule.open(
                Path.of(HytaleServer.class.getProtectionDomain().getCodeSource().getLocation().toURI())));
        Path folder = Path.of(args.length > 1 ? args[1] : ".").toAbsolutePath().normalize();
        JavaPlugin plugin = PluginManager.load(Path.of(args[0]), folder);
        World world = Universe.get().addWorld("default");
        Path blocks = folder.resolve("universe").resolve(world.getName() + ".blocks");
        world.getChunkStore().load(blocks);
        Console console = new Console(world, plugin.getCommandRegistry(), Universe.get().addPlayer(world, "Player"));
        PluginManager.enable(plugin);
        console.run(new BufferedReader(new InputStreamReader(System.in)));
        PluginManager.disable(plugin);
        world.getChunkStore().save(blocks);
        SCHEDULED_EXECUTOR.shutdownNow();
    }
}
