// Stand-in for the Hytale server: entities as Refs holding components, with the registered systems
// dispatched on them (events on one entity, ticks on every matching entity).
package com.hypixel.hytale.component;

import com.hypixel.hytale.component.query.Query;
import com.hypixel.hytale.component.system.EcsEvent;
import com.hypixel.hytale.component.system.EntityEventSystem;
import com.hypixel.hytale.component.system.ISystem;
import com.hypixel.hytale.component.system.tick.EntityTickingSystem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BiConsumer;

public final class Store<ECS> {
    private final ECS externalData;
    private final ComponentRegistry<ECS> registry;
    private final Map<Ref<ECS>, Map<ComponentType<ECS, ?>, Object>> entities = new LinkedHashMap<>();
    private final CommandBuffer<ECS> buffer = new CommandBuffer<>();

    public Store(ECS externalData, ComponentRegistry<ECS> registry) {
        this.externalData = externalData;
        this.registry = registry;
    }

    public ECS getExternalData() {
        return externalData;
    }

    public Ref<ECS> addEntity() {
        Ref<ECS> ref = new Ref<>(this);
        entities.put(ref, new LinkedHashMap<>());
        return ref;
    }

    @SuppressWarnings("unchecked")
    public <T> T getComponent(Ref<ECS> ref, ComponentType<ECS, T> type) {
        Map<ComponentType<ECS, ?>, Object> components = entities.get(ref);
        return components == null ? null : (T) components.get(type);
    }

    public <T> void putComponent(Ref<ECS> ref, ComponentType<ECS, T> type, T component) {
        Map<ComponentType<ECS, ?>, Object> components = entities.get(ref);
        if (components == null) {
            throw new IllegalStateException("The entity was removed");
        }
        components.put(type, component);
    }

    public void removeEntity(Ref<ECS> ref, RemoveReason reason) {
        if (entities.remove(ref) == null) {
            throw new IllegalStateException("The entity was removed");
        }
        ref.valid = false;
    }

    public Archetype<ECS> getArchetype(Ref<ECS> ref) {
        Map<ComponentType<ECS, ?>, Object> components = entities.get(ref);
        return new Archetype<>(components == null ? Set.of() : Set.copyOf(components.keySet()));
    }

    /** The entities that the query matches, in the order they were added. */
    public List<Ref<ECS>> getEntities(Query<ECS> query) {
        List<Ref<ECS>> out = new ArrayList<>();
        for (Ref<ECS> ref : new ArrayList<>(entities.keySet())) {
            if (query.test(getArchetype(ref))) {
                out.add(ref);
            }
        }
        return out;
    }

    public void forEachChunk(ComponentType<ECS, ?> type,
            BiConsumer<ArchetypeChunk<ECS>, CommandBuffer<ECS>> consumer) {
        consumer.accept(new ArchetypeChunk<>(this, getEntities(type)), buffer);
    }

    /** Hands the event to every system for its class whose query matches the entity. */
    @SuppressWarnings("unchecked")
    public void invoke(Ref<ECS> ref, EcsEvent event) {
        for (ISystem<ECS> system : registry.getSystems()) {
            if (system instanceof EntityEventSystem<ECS, ?> s && s.getEventType().isInstance(event)
                    && ref.isValid() && s.getQuery().test(getArchetype(ref))) {
                ((EntityEventSystem<ECS, EcsEvent>) s)
                        .handle(0, new ArchetypeChunk<>(this, List.of(ref)), this, buffer, event);
            }
        }
    }

    /** Ticks every entity that a ticking system's query matches. */
    public void tick(float dt) {
        for (ISystem<ECS> system : registry.getSystems()) {
            if (system instanceof EntityTickingSystem<ECS> s) {
                for (Ref<ECS> ref : getEntities(s.getQuery())) {
                    if (ref.isValid()) {
                        s.tick(dt, 0, new ArchetypeChunk<>(this, List.of(ref)), this, buffer);
                    }
                }
            }
        }
    }
}
