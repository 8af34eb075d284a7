// Stand-in for the Hytale server: the block type indices of one chunk section, read and written by
// world coordinates, and the item containers of its placed container blocks.
package com.hypixel.hytale.server.core.universe.world.chunk.section;

import com.hypixel.hytale.component.ComponentType;
import com.hypixel.hytale.server.core.asset.type.blocktype.config.BlockType;
import com.hypixel.hytale.server.core.inventory.container.SimpleItemContainer;
import com.hypixel.hytale.server.core.modules.block.components.ItemContainerBlock;
import com.hypixel.hytale.server.core.universe.world.World;
import com.hypixel.hytale.server.core.universe.world.storage.ChunkStore;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public final class BlockSection {
    public static final String GROUND = "Rock_Stone";
    private static final ComponentType<ChunkStore, BlockSection> TYPE = new ComponentType<>();

    private final int[] blocks = new int[32 * 32 * 32];
    private final Map<Integer, ItemContainerBlock> containers = new HashMap<>();
    /** The blocks set since the section was made, by index; what the world saves. */
    public final Map<Integer, Integer> edits = new TreeMap<>();

    /** Ground below World.GROUND_Y, Empty above. */
    public BlockSection(int baseY) {
        int groundLayers = Math.max(0, Math.min(32, World.GROUND_Y - baseY));
        Arrays.fill(blocks, 0, groundLayers << 10, BlockType.getAssetMap().getIndex(GROUND));
        Arrays.fill(blocks, groundLayers << 10, blocks.length, BlockType.getAssetMap().getIndex(BlockType.EMPTY));
    }

    public static ComponentType<ChunkStore, BlockSection> getComponentType() {
        return TYPE;
    }

    /** The world position of an index of the section whose corner is at the given position. */
    public static String position(int cornerX, int cornerY, int cornerZ, int index) {
        return (cornerX + (index & 31)) + " " + (cornerY + (index >> 10)) + " " + (cornerZ + (index >> 5 & 31));
    }

    private static int index(int x, int y, int z) {
        return (y & 31) << 10 | (z & 31) << 5 | (x & 31);
    }

    public int get(int x, int y, int z) {
        return blocks[index(x, y, z)];
    }

    /** Sets the block; a block type with container slots gets a new, empty container. */
    public void set(int x, int y, int z, int blockId) {
        int i = index(x, y, z);
        blocks[i] = blockId;
        edits.put(i, blockId);
        containers.remove(i);
        BlockType type = BlockType.getAssetMap().getAsset(blockId);
        if (type != null && type.containerSlots > 0) {
            containers.put(i, new ItemContainerBlock(new SimpleItemContainer((short) type.containerSlots)));
        }
    }

    public ItemContainerBlock getContainer(int x, int y, int z) {
        return containers.get(index(x, y, z));
    }
}
