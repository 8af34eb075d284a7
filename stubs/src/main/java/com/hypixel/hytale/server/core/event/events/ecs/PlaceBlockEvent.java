// Stand-in for the Hytale server: a player places the held item as a block at the target.
package com.hypixel.hytale.server.core.event.events.ecs;

import com.hypixel.hytale.server.core.inventory.ItemStack;

import org.joml.Vector3i;

public final class PlaceBlockEvent extends BlockActionEvent {

    public PlaceBlockEvent(ItemStack itemInHand, Vector3i targetBlock) {
        super(itemInHand, targetBlock);
    }
}
