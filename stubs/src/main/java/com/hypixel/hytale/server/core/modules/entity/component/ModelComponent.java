// Stand-in for the Hytale server: the model an entity shows; isNetworkOutdated marks it for
// sending to clients again.
package com.hypixel.hytale.server.core.modules.entity.component;

import com.hypixel.hytale.component.ComponentType;
import com.hypixel.hytale.server.core.asset.type.model.config.Model;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

public final class ModelComponent {
    private static final ComponentType<EntityStore, ModelComponent> TYPE = new ComponentType<>();

    private Model model;
    private boolean isNetworkOutdated;

    public ModelComponent(Model model) {
        this.model = model;
    }

    public static ComponentType<EntityStore, ModelComponent> getComponentType() {
        return TYPE;
    }

    public Model getModel() {
        return model;
    }
}
