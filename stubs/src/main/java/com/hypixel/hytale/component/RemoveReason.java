// Stand-in for the Hytale server: why an entity leaves its store.
package com.hypixel.hytale.component;

public enum RemoveReason {
    REMOVE
}
