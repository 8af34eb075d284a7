// Stand-in for the Hytale server: the model reference an entity is saved with.
package com.hypixel.hytale.server.core.modules.entity.component;

import com.hypixel.hytale.component.ComponentType;
import com.hypixel.hytale.server.core.asset.type.model.config.Model;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

public final class PersistentModel {
    private static final ComponentType<EntityStore, PersistentModel> TYPE = new ComponentType<>();

    private Model.ModelReference modelReference;

    public PersistentModel(Model.ModelReference modelReference) {
        this.modelReference = modelReference;
    }

    public static ComponentType<EntityStore, PersistentModel> getComponentType() {
        return TYPE;
    }

    public Model.ModelReference getModelReference() {
        return modelReference;
    }

    public void setModelReference(Model.ModelReference modelReference) {
        this.modelReference = modelReference;
    }
}
