package de.fenmenex.spawneggs;

import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.server.core.asset.type.blocktype.config.BlockType;
import com.hypixel.hytale.server.core.universe.world.World;
import com.hypixel.hytale.server.core.universe.world.chunk.section.BlockSection;
import com.hypixel.hytale.server.core.universe.world.storage.ChunkStore;

import org.joml.Vector3i;

/**
 * World block access for Spawner: reads and sets blocks through the chunk section that holds them.
 */
final class WorldBlocks {

    /** The chunk section's Ref at that block. */
    static Ref<ChunkStore> section(World world, int x, int y, int z) {
        return world.getChunkStore().getChunkSectionReferenceAtBlock(x, y, z);
    }

    /** Null when the section is not loaded. */
    private static BlockSection blocks(World world, int x, int y, int z) {
        Ref<ChunkStore> ref = section(world, x, y, z);
        if (ref == null || !ref.isValid()) {
            return null;
        }
        return ref.getStore().getComponent(ref, BlockSection.getComponentType());
    }

    static BlockType getBlockType(World world, Vector3i pos) {
        BlockSection sec = blocks(world, pos.x, pos.y, pos.z);
        return sec == null ? null : BlockType.getAssetMap().getAsset(sec.get(pos.x, pos.y, pos.z));
    }

    static void setBlock(World world, int x, int y, int z, String blockTypeId) {
        BlockSection sec = blocks(world, x, y, z);
        if (sec != null) {
            sec.set(x, y, z, BlockType.getAssetMap().getIndex(blockTypeId));
        }
    }

    private WorldBlocks() {
    }
}
