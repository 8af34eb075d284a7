// Stand-in for the Hytale server: the systems registered for one kind of store, and its built-in
// marker component types.
package com.hypixel.hytale.component;

import com.hypixel.hytale.component.system.ISystem;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ComponentRegistry<ECS> {
    private final List<ISystem<ECS>> systems = new CopyOnWriteArrayList<>();
    private final ComponentType<ECS, NonSerialized> nonSerialized = new ComponentType<>();
    private final ComponentType<ECS, Object> nonTicking = new ComponentType<>();

    public void registerSystem(ISystem<ECS> system) {
        systems.add(system);
    }

    public List<ISystem<ECS>> getSystems() {
        return systems;
    }

    public ComponentType<ECS, NonSerialized> getNonSerializedComponentType() {
        return nonSerialized;
    }

    public ComponentType<ECS, Object> getNonTickingComponentType() {
        return nonTicking;
    }
}
