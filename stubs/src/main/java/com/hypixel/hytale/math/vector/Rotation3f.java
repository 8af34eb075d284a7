// Stand-in for the Hytale server: pitch, yaw and roll in degrees; yaw 0 faces +z, yaw 90 faces -x.
package com.hypixel.hytale.math.vector;

public record Rotation3f(float pitch, float yaw, float roll) {
}
