// Stand-in for the Hytale server: a system ticked once per world tick for each entity its query
// matches.
package com.hypixel.hytale.component.system.tick;

import com.hypixel.hytale.component.ArchetypeChunk;
import com.hypixel.hytale.component.CommandBuffer;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.component.system.ISystem;

public abstract class EntityTickingSystem<ECS> implements ISystem<ECS> {

    public abstract void tick(float dt, int index, ArchetypeChunk<ECS> chunk, Store<ECS> store,
            CommandBuffer<ECS> commandBuffer);
}
