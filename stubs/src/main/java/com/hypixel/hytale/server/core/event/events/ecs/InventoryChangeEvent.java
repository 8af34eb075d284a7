// Stand-in for the Hytale server: a slot of a player's inventory changed.
package com.hypixel.hytale.server.core.event.events.ecs;

import com.hypixel.hytale.component.system.EcsEvent;
import com.hypixel.hytale.server.core.inventory.transaction.SlotTransaction;

public final class InventoryChangeEvent extends EcsEvent {
    private final SlotTransaction transaction;

    public InventoryChangeEvent(SlotTransaction transaction) {
        this.transaction = transaction;
    }

    public SlotTransaction getTransaction() {
        return transaction;
    }
}
