// Stand-in for the Hytale server: the change of one container slot.
package com.hypixel.hytale.server.core.inventory.transaction;

import com.hypixel.hytale.server.core.inventory.ItemStack;

public final class SlotTransaction {
    private final boolean succeeded;
    private final ItemStack slotBefore;
    private final ItemStack slotAfter;

    public SlotTransaction(boolean succeeded, ItemStack slotBefore, ItemStack slotAfter) {
        this.succeeded = succeeded;
        this.slotBefore = slotBefore;
        this.slotAfter = slotAfter;
    }

    public boolean succeeded() {
        return succeeded;
    }

    public ItemStack getSlotBefore() {
        return slotBefore;
    }

    public ItemStack getSlotAfter() {
        return slotAfter;
    }
}
