// Stand-in for the Hytale server: what an entity looks at, walking its line of sight from its eyes.
package com.hypixel.hytale.server.core.util;

import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.math.vector.Rotation3f;
import com.hypixel.hytale.server.core.asset.type.blocktype.config.BlockType;
import com.hypixel.hytale.server.core.modules.entity.component.TransformComponent;
import com.hypixel.hytale.server.core.universe.world.storage.ChunkStore;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import org.joml.Vector3d;
import org.joml.Vector3i;

public final class TargetUtil {
    public static final double EYE_HEIGHT = 1.6;
    public static final double STEP = 0.05;

    /** The first block that isn't Empty within maxDistance of the eyes, or null. */
    public static Vector3i getTargetBlock(Ref<EntityStore> ref, double maxDistance, Store<EntityStore> store) {
        TransformComponent t = store.getComponent(ref, TransformComponent.getComponentType());
        ChunkStore chunks = store.getExternalData().getWorld().getChunkStore();
        int empty = BlockType.getAssetMap().getIndex(BlockType.EMPTY);
        for (double d = 0; d <= maxDistance; d += STEP) {
            Vector3d p = pointAt(t, d);
            int x = (int) Math.floor(p.x), y = (int) Math.floor(p.y), z = (int) Math.floor(p.z);
            if (chunks.getBlock(x, y, z) != empty) {
                return new Vector3i(x, y, z);
            }
        }
        return null;
    }

    /** The point on the line of sight the distance away from the eyes. */
    public static Vector3d pointAt(TransformComponent t, double distance) {
        return direction(t.getRotation()).mul(distance).add(t.getPosition()).add(0, EYE_HEIGHT, 0);
    }

    /** The unit vector a rotation looks along: yaw 0 is +z, yaw 90 is -x, pitch 90 is up. */
    public static Vector3d direction(Rotation3f r) {
        double yaw = Math.toRadians(r.yaw()), pitch = Math.toRadians(r.pitch());
        return new Vector3d(-Math.sin(yaw) * Math.cos(pitch), Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }
}
