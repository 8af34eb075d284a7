// Stand-in for the Hytale server: tells a client to show a particle system.
package com.hypixel.hytale.protocol.packets.world;

import com.hypixel.hytale.math.vector.Rotation3f;
import com.hypixel.hytale.protocol.Packet;
import com.hypixel.hytale.protocol.Position;

public record SpawnParticleSystem(String particleSystemId, Position position, Rotation3f rotation,
        float scale, Integer color, float lifeSpan) implements Packet {
}
