// Stand-in for the Hytale server: a player's entity component with the inventory.
package com.hypixel.hytale.server.core.entity.entities;

import com.hypixel.hytale.component.ComponentType;
import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.server.core.inventory.Inventory;
import com.hypixel.hytale.server.core.inventory.ItemStack;
import com.hypixel.hytale.server.core.modules.entity.component.TransformComponent;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import org.joml.Vector3d;

public final class Player {
    private static final ComponentType<EntityStore, Player> TYPE = new ComponentType<>();

    private final Inventory inventory = new Inventory();

    public static ComponentType<EntityStore, Player> getComponentType() {
        return TYPE;
    }

    public Inventory getInventory() {
        return inventory;
    }

    /** Fills the hotbar, then storage; what doesn't fit drops at the player's feet. */
    public static void giveItem(ItemStack stack, Ref<EntityStore> ref, Store<EntityStore> store) {
        Inventory inv = store.getComponent(ref, TYPE).getInventory();
        ItemStack rest = inv.getHotbar().addItemStack(stack);
        if (rest != null) {
            rest = inv.getStorage().addItemStack(rest);
        }
        if (rest != null) {
            TransformComponent at = store.getComponent(ref, TransformComponent.getComponentType());
            Ref<EntityStore> drop = store.addEntity();
            store.putComponent(drop, ItemStack.getComponentType(), rest);
            store.putComponent(drop, TransformComponent.getComponentType(),
                    new TransformComponent(new Vector3d(at.getPosition()), at.getRotation()));
        }
    }
}
