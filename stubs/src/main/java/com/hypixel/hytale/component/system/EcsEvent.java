// Stand-in for the Hytale server: an event invoked on one entity.
package com.hypixel.hytale.component.system;

public abstract class EcsEvent {
}
