// Stand-in for the Hytale server: damage about to be dealt to an entity.
package com.hypixel.hytale.server.core.modules.entity.damage;

import com.hypixel.hytale.component.system.CancellableEcsEvent;

public final class Damage extends CancellableEcsEvent {
    private final float amount;

    public Damage(float amount) {
        this.amount = amount;
    }

    public float getAmount() {
        return amount;
    }
}
