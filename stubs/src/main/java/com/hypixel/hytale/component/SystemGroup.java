// Stand-in for the Hytale server: a named phase that systems can join, such as damage filtering.
package com.hypixel.hytale.component;

public final class SystemGroup<ECS> {
}
