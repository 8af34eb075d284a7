// Stand-in for the Hytale server: an axis-aligned box, relative to an entity's position.
package com.hypixel.hytale.math.shape;

import org.joml.Vector3d;

public final class Box {
    public final Vector3d min;
    public final Vector3d max;

    public Box(Vector3d min, Vector3d max) {
        this.min = min;
        this.max = max;
    }
}
