// Stand-in for the Hytale server: a run of entities handed to a system, read by index.
package com.hypixel.hytale.component;

import java.util.List;

public final class ArchetypeChunk<ECS> {
    private final Store<ECS> store;
    private final List<Ref<ECS>> refs;

    ArchetypeChunk(Store<ECS> store, List<Ref<ECS>> refs) {
        this.store = store;
        this.refs = refs;
    }

    public int size() {
        return refs.size();
    }

    public <T> T getComponent(int index, ComponentType<ECS, T> type) {
        return store.getComponent(refs.get(index), type);
    }

    public Ref<ECS> getReferenceTo(int index) {
        return refs.get(index);
    }
}
