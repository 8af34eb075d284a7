// Stand-in for the Hytale server: a creature role asset (Server/NPC/Roles/<Role>.json): its model
// and size, health, speed and drop list. Each spawned creature gets its own copy.
package com.hypixel.hytale.server.npc.role;

import com.hypixel.hytale.server.npc.movement.controllers.MotionController;
import com.hypixel.hytale.server.npc.movement.controllers.MotionControllerBase;

public final class Role {
    public String model;
    /** Width, height and depth of the bounding box. */
    public double[] size = {1, 1, 1};
    public float maxHealth = 10;
    public double maxSpeed;
    public String dropList;
    private transient MotionController activeMotionController;

    public MotionController getActiveMotionController() {
        return activeMotionController;
    }

    public String getDropListId() {
        return dropList;
    }

    /** The role of one spawned creature. */
    public Role copy() {
        Role r = new Role();
        r.model = model;
        r.size = size;
        r.maxHealth = maxHealth;
        r.maxSpeed = maxSpeed;
        r.dropList = dropList;
        r.activeMotionController = new MotionControllerBase(maxSpeed);
        return r;
    }
}
