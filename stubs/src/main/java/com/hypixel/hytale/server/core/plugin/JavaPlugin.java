// Stand-in for the Hytale server: the base of a plug-in; the server calls setup(), then start(),
// and shutdown() when it stops.
package com.hypixel.hytale.server.core.plugin;

import com.hypixel.hytale.component.ComponentRegistry;
import com.hypixel.hytale.logger.HytaleLogger;
import com.hypixel.hytale.server.core.command.system.CommandRegistry;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import java.nio.file.Path;

public abstract class JavaPlugin {
    private final JavaPluginInit init;
    private final CommandRegistry commandRegistry = new CommandRegistry();
    private final HytaleLogger logger = new HytaleLogger();

    protected JavaPlugin(JavaPluginInit init) {
        this.init = init;
    }

    public CommandRegistry getCommandRegistry() {
        return commandRegistry;
    }

    public ComponentRegistry<EntityStore> getEntityStoreRegistry() {
        return EntityStore.REGISTRY;
    }

    /** mods/<Group>_<Name> under the server's folder. */
    public Path getDataDirectory() {
        return init.dataDirectory();
    }

    public HytaleLogger getLogger() {
        return logger;
    }

    protected void setup() {
    }

    protected void start() {
    }

    protected void shutdown() {
    }
}
