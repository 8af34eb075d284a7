// Stand-in for the Hytale server: the worlds and the players who joined them.
package com.hypixel.hytale.server.core.universe;

import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.math.vector.Rotation3f;
import com.hypixel.hytale.server.core.entity.UUIDComponent;
import com.hypixel.hytale.server.core.entity.entities.Player;
import com.hypixel.hytale.server.core.event.events.ecs.InventoryChangeEvent;
import com.hypixel.hytale.server.core.modules.entity.component.TransformComponent;
import com.hypixel.hytale.server.core.universe.world.World;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.joml.Vector3d;

public final class Universe {
    private static final Universe INSTANCE = new Universe();

    private final Map<String, World> worlds = new ConcurrentHashMap<>();
    private final List<PlayerRef> players = new CopyOnWriteArrayList<>();

    public static Universe get() {
        return INSTANCE;
    }

    public List<PlayerRef> getPlayers() {
        return players;
    }

    public World getWorld(String name) {
        return worlds.get(name);
    }

    public World addWorld(String name) {
        return worlds.computeIfAbsent(name, World::new);
    }

    /** Joins a player, by name, standing on the ground at the world's centre; a name keeps its id. */
    public PlayerRef addPlayer(World world, String username) {
        Store<EntityStore> store = world.getEntityStore().getStore();
        Ref<EntityStore> ref = store.addEntity();
        UUID uuid = UUID.nameUUIDFromBytes(("Player:" + username).getBytes(StandardCharsets.UTF_8));
        Player player = new Player();
        player.getInventory().getHotbar().setListener(t -> store.invoke(ref, new InventoryChangeEvent(t)));
        player.getInventory().getStorage().setListener(t -> store.invoke(ref, new InventoryChangeEvent(t)));
        PlayerRef playerRef = new PlayerRef(username, uuid, ref);
        store.putComponent(ref, Player.getComponentType(), player);
        store.putComponent(ref, PlayerRef.getComponentType(), playerRef);
        store.putComponent(ref, UUIDComponent.getComponentType(), new UUIDComponent(uuid));
        store.putComponent(ref, TransformComponent.getComponentType(), new TransformComponent(
                new Vector3d(0.5, World.GROUND_Y, 0.5), new Rotation3f(0f, 0f, 0f)));
        players.add(playerRef);
        return playerRef;
    }
}
