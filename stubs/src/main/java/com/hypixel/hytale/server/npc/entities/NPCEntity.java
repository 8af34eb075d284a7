// Stand-in for the Hytale server: a creature's component: its role and health.
package com.hypixel.hytale.server.npc.entities;

import com.hypixel.hytale.component.ComponentType;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;
import com.hypixel.hytale.server.npc.role.Role;

public final class NPCEntity {
    private static final ComponentType<EntityStore, NPCEntity> TYPE = new ComponentType<>();

    private final String roleName;
    private final Role role;
    public float health;

    public NPCEntity(String roleName, Role role) {
        this.roleName = roleName;
        this.role = role;
        this.health = role.maxHealth;
    }

    public static ComponentType<EntityStore, NPCEntity> getComponentType() {
        return TYPE;
    }

    public String getRoleName() {
        return roleName;
    }

    public Role getRole() {
        return role;
    }
}
