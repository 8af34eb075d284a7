// Stand-in for the Hytale server: reads the component a placed block holds; the stand-in keeps one
// kind, the item container of a block type with container slots.
package com.hypixel.hytale.server.core.modules.block;

import com.hypixel.hytale.component.ComponentType;
import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.server.core.modules.block.components.ItemContainerBlock;
import com.hypixel.hytale.server.core.universe.world.World;
import com.hypixel.hytale.server.core.universe.world.chunk.section.BlockSection;
import com.hypixel.hytale.server.core.universe.world.storage.ChunkStore;

public final class BlockModule {

    @SuppressWarnings("unchecked")
    public static <T> T getComponent(ComponentType<ChunkStore, T> type, World world, int x, int y, int z) {
        if (type != ItemContainerBlock.getComponentType()) {
            return null;
        }
        Ref<ChunkStore> ref = world.getChunkStore().getChunkSectionReferenceAtBlock(x, y, z);
        return (T) ref.getStore().getComponent(ref, BlockSection.getComponentType()).getContainer(x, y, z);
    }
}
