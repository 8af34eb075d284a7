// Stand-in for the Hytale server: a handle to one entity of a store, invalid once the entity is removed.
package com.hypixel.hytale.component;

public final class Ref<ECS> {
    private final Store<ECS> store;
    volatile boolean valid = true;

    Ref(Store<ECS> store) {
        this.store = store;
    }

    public Store<ECS> getStore() {
        return store;
    }

    public boolean isValid() {
        return valid;
    }
}
