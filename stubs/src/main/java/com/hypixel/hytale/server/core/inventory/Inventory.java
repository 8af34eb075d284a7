// Stand-in for the Hytale server: a player's hotbar (9 slots, one of them held) and storage (36).
package com.hypixel.hytale.server.core.inventory;

import com.hypixel.hytale.server.core.inventory.container.ItemContainer;
import com.hypixel.hytale.server.core.inventory.container.SimpleItemContainer;

public final class Inventory {
    private final ItemContainer hotbar = new SimpleItemContainer((short) 9);
    private final ItemContainer storage = new SimpleItemContainer((short) 36);
    private short activeHotbarSlot;

    public ItemContainer getHotbar() {
        return hotbar;
    }

    public ItemContainer getStorage() {
        return storage;
    }

    public short getActiveHotbarSlot() {
        return activeHotbarSlot;
    }

    public void setActiveHotbarSlot(short slot) {
        this.activeHotbarSlot = slot;
    }

    public ItemStack getActiveHotbarItem() {
        return hotbar.getItemStack(activeHotbarSlot);
    }
}
