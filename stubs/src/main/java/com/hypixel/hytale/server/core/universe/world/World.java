// Stand-in for the Hytale server: a flat world (ground below GROUND_Y, air above) with its entities
// and chunk sections. The console drives its ticks: ticking systems first, then the tasks queued
// by execute().
package com.hypixel.hytale.server.core.universe.world;

import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.server.core.entity.UUIDComponent;
import com.hypixel.hytale.server.core.universe.world.storage.ChunkStore;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;

public final class World {
    public static final int GROUND_Y = 64;
    public static final int TICKS_PER_SECOND = 30;

    private final String name;
    private final EntityStore entityStore = new EntityStore(this);
    private final ChunkStore chunkStore = new ChunkStore();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();

    public World(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public EntityStore getEntityStore() {
        return entityStore;
    }

    public ChunkStore getChunkStore() {
        return chunkStore;
    }

    /** Runs the task on the world's next tick. */
    public void execute(Runnable task) {
        tasks.add(task);
    }

    public Ref<EntityStore> getEntityRef(UUID uuid) {
        var store = entityStore.getStore();
        for (Ref<EntityStore> ref : store.getEntities(UUIDComponent.getComponentType())) {
            if (uuid.equals(store.getComponent(ref, UUIDComponent.getComponentType()).getUuid())) {
                return ref;
            }
        }
        return null;
    }

    public void tick() {
        entityStore.getStore().tick(1f / TICKS_PER_SECOND);
        for (int n = tasks.size(); n > 0; n--) {
            try {
                tasks.poll().run();
            } catch (Exception e) {
                System.out.println("[WARN] A world task failed: " + e);
            }
        }
    }
}
