// Stand-in for the Hytale server: the item container of a placed block.
package com.hypixel.hytale.server.core.modules.block.components;

import com.hypixel.hytale.component.ComponentType;
import com.hypixel.hytale.server.core.inventory.container.SimpleItemContainer;
import com.hypixel.hytale.server.core.universe.world.storage.ChunkStore;

public final class ItemContainerBlock {
    private static final ComponentType<ChunkStore, ItemContainerBlock> TYPE = new ComponentType<>();

    private final SimpleItemContainer itemContainer;

    public ItemContainerBlock(SimpleItemContainer itemContainer) {
        this.itemContainer = itemContainer;
    }

    public static ComponentType<ChunkStore, ItemContainerBlock> getComponentType() {
        return TYPE;
    }

    public SimpleItemContainer getItemContainer() {
        return itemContainer;
    }
}
