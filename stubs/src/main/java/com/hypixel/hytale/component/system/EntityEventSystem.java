// Stand-in for the Hytale server: a system that handles one event class on the entities its query
// matches.
package com.hypixel.hytale.component.system;

import com.hypixel.hytale.component.ArchetypeChunk;
import com.hypixel.hytale.component.CommandBuffer;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.component.SystemGroup;
import com.hypixel.hytale.component.dependency.Dependency;

import java.util.Set;

public abstract class EntityEventSystem<ECS, E extends EcsEvent> implements ISystem<ECS> {
    private final Class<E> eventType;

    protected EntityEventSystem(Class<E> eventType) {
        this.eventType = eventType;
    }

    public Class<E> getEventType() {
        return eventType;
    }

    public Set<Dependency<ECS>> getDependencies() {
        return Set.of();
    }

    public SystemGroup<ECS> getGroup() {
        return null;
    }

    public abstract void handle(int index, ArchetypeChunk<ECS> chunk, Store<ECS> store,
            CommandBuffer<ECS> commandBuffer, E event);
}
