// Stand-in for the Hytale server: what placing, hitting and breaking a block share: the item in the
// player's hand and the target block.
package com.hypixel.hytale.server.core.event.events.ecs;

import com.hypixel.hytale.component.system.CancellableEcsEvent;
import com.hypixel.hytale.server.core.inventory.ItemStack;

import org.joml.Vector3i;

public abstract class BlockActionEvent extends CancellableEcsEvent {
    private final ItemStack itemInHand;
    private final Vector3i targetBlock;

    protected BlockActionEvent(ItemStack itemInHand, Vector3i targetBlock) {
        this.itemInHand = itemInHand;
        this.targetBlock = targetBlock;
    }

    public ItemStack getItemInHand() {
        return itemInHand;
    }

    public Vector3i getTargetBlock() {
        return targetBlock;
    }
}
