// Stand-in for the Hytale server: handed to systems beside the store; the plug-in changes the store
// directly, so it holds nothing.
package com.hypixel.hytale.component;

public final class CommandBuffer<ECS> {
}
