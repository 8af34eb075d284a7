// Stand-in for the Hytale server: a world's chunk sections (32 blocks a side), each an entity with
// its BlockSection, made when first reached. The blocks set in it are saved with the server.
package com.hypixel.hytale.server.core.universe.world.storage;

import com.hypixel.hytale.component.ComponentRegistry;
import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.server.core.asset.type.blocktype.config.BlockType;
import com.hypixel.hytale.server.core.universe.world.chunk.section.BlockSection;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joml.Vector3i;

public final class ChunkStore {
    public static final ComponentRegistry<ChunkStore> REGISTRY = new ComponentRegistry<>();

    private final Store<ChunkStore> store = new Store<>(this, REGISTRY);
    private final Map<Vector3i, Ref<ChunkStore>> sections = new HashMap<>();

    public Store<ChunkStore> getStore() {
        return store;
    }

    public Ref<ChunkStore> getChunkSectionReferenceAtBlock(int x, int y, int z) {
        return sections.computeIfAbsent(new Vector3i(x >> 5, y >> 5, z >> 5), key -> {
            Ref<ChunkStore> ref = store.addEntity();
            store.putComponent(ref, BlockSection.getComponentType(), new BlockSection(key.y << 5));
            return ref;
        });
    }

    /** Saves the blocks set in this world, a line "X Y Z Id" each. */
    public void save(Path file) throws IOException {
        List<String> lines = new ArrayList<>();
        sections.forEach((key, ref) -> store.getComponent(ref, BlockSection.getComponentType()).edits.forEach((i, id) ->
                lines.add(BlockSection.position(key.x << 5, key.y << 5, key.z << 5, i) + " "
                        + BlockType.getAssetMap().getId(id))));
        Files.createDirectories(file.getParent());
        Files.write(file, lines);
    }

    public void load(Path file) throws IOException {
        if (Files.exists(file)) {
            for (String line : Files.readAllLines(file)) {
                String[] w = line.split(" ");
                int x = Integer.parseInt(w[0]), y = Integer.parseInt(w[1]), z = Integer.parseInt(w[2]);
                setBlock(x, y, z, w[3]);
            }
        }
    }

    private BlockSection section(int x, int y, int z) {
        return store.getComponent(getChunkSectionReferenceAtBlock(x, y, z), BlockSection.getComponentType());
    }

    /** The block type's index there. */
    public int getBlock(int x, int y, int z) {
        return section(x, y, z).get(x, y, z);
    }

    public void setBlock(int x, int y, int z, String blockTypeId) {
        section(x, y, z).set(x, y, z, BlockType.getAssetMap().getIndex(blockTypeId));
    }
}
