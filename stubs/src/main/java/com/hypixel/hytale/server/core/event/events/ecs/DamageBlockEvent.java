// Stand-in for the Hytale server: a player hits the target block.
package com.hypixel.hytale.server.core.event.events.ecs;

import com.hypixel.hytale.server.core.inventory.ItemStack;

import org.joml.Vector3i;

public final class DamageBlockEvent extends BlockActionEvent {

    public DamageBlockEvent(ItemStack itemInHand, Vector3i targetBlock) {
        super(itemInHand, targetBlock);
    }
}
