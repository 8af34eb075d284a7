// Stand-in for the Hytale server: deals damage; the Damage event's systems (the filter group among
// them) run first, and damage that they didn't cancel takes health, down to death.
package com.hypixel.hytale.server.core.modules.entity.damage;

import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.RemoveReason;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.component.SystemGroup;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;
import com.hypixel.hytale.server.npc.entities.NPCEntity;

public final class DamageModule {
    private static final DamageModule INSTANCE = new DamageModule();

    private final SystemGroup<EntityStore> filterDamageGroup = new SystemGroup<>();

    public static DamageModule get() {
        return INSTANCE;
    }

    public SystemGroup<EntityStore> getFilterDamageGroup() {
        return filterDamageGroup;
    }

    /** Deals the damage to a creature and tells what came of it. */
    public String executeDamage(Store<EntityStore> store, Ref<EntityStore> target, Damage damage) {
        store.invoke(target, damage);
        NPCEntity npc = store.getComponent(target, NPCEntity.getComponentType());
        if (damage.isCancelled() || npc == null) {
            return "no damage";
        }
        npc.health -= damage.getAmount();
        if (npc.health > 0) {
            return damage.getAmount() + " damage, health " + npc.health;
        }
        store.removeEntity(target, RemoveReason.REMOVE);
        return damage.getAmount() + " damage, died";
    }
}
