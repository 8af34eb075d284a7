// Stand-in for the Hytale server: the creature roles of the loaded asset packs, and the spawning
// of a creature of a role.
package com.hypixel.hytale.server.npc;

import com.hypixel.hytale.assetstore.AssetMap;
import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.math.shape.Box;
import com.hypixel.hytale.math.vector.Rotation3f;
import com.hypixel.hytale.server.core.asset.type.model.config.Model;
import com.hypixel.hytale.server.core.entity.UUIDComponent;
import com.hypixel.hytale.server.core.modules.entity.component.BoundingBox;
import com.hypixel.hytale.server.core.modules.entity.component.ModelComponent;
import com.hypixel.hytale.server.core.modules.entity.component.PersistentModel;
import com.hypixel.hytale.server.core.modules.entity.component.TransformComponent;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;
import com.hypixel.hytale.server.npc.entities.NPCEntity;
import com.hypixel.hytale.server.npc.role.Role;

import it.unimi.dsi.fastutil.Pair;

import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

import org.joml.Vector3d;

public final class NPCPlugin {
    private static final NPCPlugin INSTANCE = new NPCPlugin();

    private final AssetMap<Role> roles = new AssetMap<>();

    public static NPCPlugin get() {
        return INSTANCE;
    }

    public AssetMap<Role> getRoles() {
        return roles;
    }

    /** The role's index, -1 for a role that no pack defines. */
    public int getIndex(String roleName) {
        return roles.getIndex(roleName);
    }

    /**
     * Spawns a creature of the role, wearing the given model (else the role's), and hands its Ref to
     * onSpawn; null for an unknown role.
     */
    public Pair<Ref<EntityStore>, NPCEntity> spawnEntity(Store<EntityStore> store, int roleIndex,
            Vector3d position, Rotation3f rotation, Model.ModelReference model,
            Consumer<Ref<EntityStore>> onSpawn) {
        Role template = roles.getAsset(roleIndex);
        if (template == null) {
            return null;
        }
        Role role = template.copy();
        NPCEntity npc = new NPCEntity(roles.getId(roleIndex), role);
        if (model == null && role.model != null) {
            model = new Model.ModelReference(role.model, 1f, Map.of(), false);
        }
        double w = role.size[0] / 2, h = role.size[1], d = role.size[2] / 2;
        Ref<EntityStore> ref = store.addEntity();
        store.putComponent(ref, NPCEntity.getComponentType(), npc);
        store.putComponent(ref, TransformComponent.getComponentType(),
                new TransformComponent(new Vector3d(position), rotation));
        store.putComponent(ref, UUIDComponent.getComponentType(), new UUIDComponent(UUID.randomUUID()));
        store.putComponent(ref, PersistentModel.getComponentType(), new PersistentModel(model));
        store.putComponent(ref, ModelComponent.getComponentType(),
                new ModelComponent(model == null ? null : model.toModel()));
        store.putComponent(ref, BoundingBox.getComponentType(),
                new BoundingBox(new Box(new Vector3d(-w, 0, -d), new Vector3d(w, h, d))));
        if (onSpawn != null) {
            onSpawn.accept(ref);
        }
        return Pair.of(ref, npc);
    }
}
