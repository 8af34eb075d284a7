// Stand-in for the Hytale server: an entity event that a system may cancel, which stops the
// server's own handling of it.
package com.hypixel.hytale.component.system;

public abstract class CancellableEcsEvent extends EcsEvent {
    private boolean cancelled;

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }
}
