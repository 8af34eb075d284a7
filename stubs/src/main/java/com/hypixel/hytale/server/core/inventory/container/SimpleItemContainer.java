// Stand-in for the Hytale server: an item container of a fixed size.
package com.hypixel.hytale.server.core.inventory.container;

public class SimpleItemContainer extends ItemContainer {

    public SimpleItemContainer(short capacity) {
        super(capacity);
    }
}
