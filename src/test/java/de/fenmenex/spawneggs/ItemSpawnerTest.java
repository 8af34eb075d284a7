/*
 * Tests the item-spawner mode: a Fenmenex_Item_Spawner loaded with an egg fills its container with
 * that creature's drops. The config sets a 1 s interval, and each test reads the container through
 * "use".
 */
package de.fenmenex.spawneggs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ItemSpawnerTest {

    @Test
    void rollsItsCreaturesDropsUntilFullThenGoesOnWhenASlotIsFree(@TempDir Path dir) throws Exception {
        Server.config(dir, "{\"spawnIntervalSeconds\": 1}");
        // The skeleton egg is in hotbar slot 1 when the block is hit, which loads the spawner. The
        // player then teleports to 100 64 100 before the wait, and the container is still expected
        // to fill.
        String out = Server.run(dir, "op", "/gsp giveitem", "/gse give skeleton", "place 0 64 3", "select 1",
                "break 0 64 3", "tp 100 64 100", "wait 10", "use 0 64 3", "wait 2.5", "use 0 64 3", "take 0 64 3 1",
                "wait 2.5", "use 0 64 3");
        String full = Server.after(out, "use 0 64 3", 1);
        // Ten lines means the header plus slots 0 to 8, so the container is full.
        assertEquals(10, full.split("\n").length, full);
        assertTrue(full.contains("slot 0: Bone x") && full.contains("slot 8: ") && full.contains("Weapon_Sword_Crude x1")
                && full.contains("Armor_Helmet_Crude x1"), full);
        // The listing 2.5 s later is identical, so a full container gets nothing more.
        assertEquals(full, Server.after(out, "use 0 64 3", 2));
        assertEquals("Took Weapon_Sword_Crude x1.\n", Server.after(out, "take 0 64 3 1", 1));
        String after = Server.after(out, "use 0 64 3", 3);
        // After the item in slot 1 is taken, slot 1 is filled again and the listing changes.
        assertTrue(after.contains("slot 1: ") && !after.equals(full), after);
    }

    @Test
    void unknownCreatureOrOneWithoutDropsProducesNothing(@TempDir Path dir) throws Exception {
        Server.config(dir, "{\"spawnIntervalSeconds\": 1}");
        // One spawner is loaded with Yeti, which has no role, and the other with Void_Spectre.
        // After about four intervals both containers must still be empty.
        String out = Server.run(dir, "op", "/gsp giveitem", "/gsp giveitem", "/gse give yeti", "/gse give spectre",
                "place 0 64 3", "place 2 64 3", "select 1", "break 0 64 3", "select 2", "break 2 64 3", "wait 4.5",
                "use 0 64 3", "use 2 64 3");
        assertTrue(Server.after(out, "break 0 64 3", 1).startsWith("[Player] Spawner loaded with Yeti."), out);
        assertTrue(Server.after(out, "break 2 64 3", 1).startsWith("[Player] Spawner loaded with Void_Spectre."), out);
        assertEquals("Container of Fenmenex_Item_Spawner at 0 64 3:\n  slot: empty\n", Server.after(out, "use 0 64 3", 1));
        assertEquals("Container of Fenmenex_Item_Spawner at 2 64 3:\n  slot: empty\n", Server.after(out, "use 2 64 3", 1));
    }
}
