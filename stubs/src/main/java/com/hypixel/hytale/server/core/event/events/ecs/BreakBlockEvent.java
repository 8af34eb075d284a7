// Stand-in for the Hytale server: a player breaks the target block.
package com.hypixel.hytale.server.core.event.events.ecs;

import com.hypixel.hytale.server.core.inventory.ItemStack;

import org.joml.Vector3i;

public final class BreakBlockEvent extends BlockActionEvent {

    public BreakBlockEvent(ItemStack itemInHand, Vector3i targetBlock) {
        super(itemInHand, targetBlock);
    }
}
