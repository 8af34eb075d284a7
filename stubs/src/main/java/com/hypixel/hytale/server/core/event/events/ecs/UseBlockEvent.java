// Stand-in for the Hytale server: a player uses (right-clicks) a block; Pre comes before the
// block's own use, which cancelling it stops.
package com.hypixel.hytale.server.core.event.events.ecs;

import com.hypixel.hytale.component.system.CancellableEcsEvent;

import org.joml.Vector3i;

public abstract class UseBlockEvent extends CancellableEcsEvent {
    private final Vector3i targetBlock;

    protected UseBlockEvent(Vector3i targetBlock) {
        this.targetBlock = targetBlock;
    }

    public Vector3i getTargetBlock() {
        return targetBlock;
    }

    public static final class Pre extends UseBlockEvent {
        public Pre(Vector3i targetBlock) {
            super(targetBlock);
        }
    }
}
