// Stand-in for the Hytale server: an entity's collision box.
package com.hypixel.hytale.server.core.modules.entity.component;

import com.hypixel.hytale.component.ComponentType;
import com.hypixel.hytale.math.shape.Box;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

public final class BoundingBox {
    private static final ComponentType<EntityStore, BoundingBox> TYPE = new ComponentType<>();

    private final Box boundingBox;

    public BoundingBox(Box boundingBox) {
        this.boundingBox = boundingBox;
    }

    public static ComponentType<EntityStore, BoundingBox> getComponentType() {
        return TYPE;
    }

    public Box getBoundingBox() {
        return boundingBox;
    }
}
