/*
 * Tests spawner blocks and their saved state in spawners.json. Placing a spawner records its
 * position, mob, mode and owner, and the record survives a restart. An unreadable file is kept as
 * spawners.json.broken. The tests also cover loading a spawner with an egg, owner-only use, the
 * item returned with its mob, and forgetting a spawner whose block changed.
 */
package de.fenmenex.spawneggs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SpawnerBlocksTest {

    private static String saved(Path dir) throws Exception {
        // The saved file sits in the plug-in's data folder under the test's temporary directory.
        return Files.readString(Server.dataDir(dir).resolve("spawners.json"));
    }

    @Test
    void placedSpawnerIsRecordedWithOwnerAndKeptOverARestart(@TempDir Path dir) throws Exception {
        String out = Server.run(dir, "op", "/gsp give", "place 0 64 3", "/gsp count");
        assertEquals("Placed Fenmenex_Mob_Spawner at 0 64 3.\n", Server.after(out, "place 0 64 3", 1));
        assertEquals("[Player] 1 spawner(s) placed.\n", Server.after(out, "/gsp count", 1));
        String json = saved(dir);
        // The expected text fixes the field order and the six-space indentation of each record.
        assertTrue(json.contains("\"x\": 0,\n      \"y\": 64,\n      \"z\": 3,\n      \"mob\": \"Chicken\",\n"
                + "      \"itemMode\": false,\n      \"owner\": \""), json);
        // A second server run on the same folder must read the record back.
        assertEquals("[Player] 1 spawner(s) placed.\n", Server.after(Server.run(dir, "/gsp count"), "/gsp count", 1));

        // Dropping the last two characters makes the JSON unreadable. The next run must warn, keep
        // that exact text in spawners.json.broken and still save the new spawner at z 5.
        String broken = json.substring(0, json.length() - 2);
        Files.writeString(Server.dataDir(dir).resolve("spawners.json"), broken);
        out = Server.run(dir, "op", "/gsp give", "place 0 64 5");
        assertTrue(out.contains("spawners.json could not be read"), out);
        assertEquals(broken, Files.readString(Server.dataDir(dir).resolve("spawners.json.broken")));
        assertTrue(saved(dir).contains("\"z\": 5,"), saved(dir));
    }

    @Test
    void hitWithAnEggLoadsItAndBreakingGivesItBackWithItsCreature(@TempDir Path dir) throws Exception {
        // Hitting the block with the bat egg in slot 1 loads the spawner and uses one egg.
        // Breaking it with slot 2 returns the spawner carrying SpawnerMob Bat, and placing it
        // again saves Bat.
        String out = Server.run(dir, "op", "/gsp give", "/gse give bat", "place 0 64 3", "select 1", "break 0 64 3",
                "wait 0.3", "inv", "select 2", "break 0 64 3", "wait 0.3", "inv", "/gsp count", "select 0",
                "place 0 64 3");
        assertTrue(Server.after(out, "break 0 64 3", 1).startsWith("[Player] Spawner loaded with Bat.\n"), out);
        assertTrue(Server.after(out, "inv", 1).contains("hotbar 1: Spawn_Egg_Bat x15\n"), out);
        assertTrue(Server.after(out, "inv", 2).contains("hotbar 0: Fenmenex_Mob_Spawner x1 {\"SpawnerMob\": \"Bat\"}\n"), out);
        assertEquals("[Player] 0 spawner(s) placed.\n", Server.after(out, "/gsp count", 1));
        assertEquals("Placed Fenmenex_Mob_Spawner at 0 64 3.\n", Server.after(out, "place 0 64 3", 2));
        assertTrue(saved(dir).contains("\"mob\": \"Bat\""), saved(dir));
    }

    @Test
    void rightClickWithAnEggLoadsAMobSpawner(@TempDir Path dir) throws Exception {
        String out = Server.run(dir, "op", "/gsp give", "/gse give cow", "place 0 64 3", "select 1", "use 0 64 3",
                "wait 0.3", "inv");
        assertTrue(Server.after(out, "use 0 64 3", 1).startsWith("[Player] Spawner loaded with Cow.\n"), out);
        assertTrue(Server.after(out, "inv", 1).contains("hotbar 1: Spawn_Egg_Cow x15\n"), out);
        assertTrue(saved(dir).contains("\"mob\": \"Cow\""), saved(dir));
    }

    @Test
    void onlyTheOwnerOrAnOpUsesOrBreaksASpawner(@TempDir Path dir) throws Exception {
        // Player places an item spawner. Bob has no op and cannot break, use or set it with a cow
        // egg. Player can still open it. Once Bob is given op, he can break it and receives it
        // with its Chicken mob.
        String out = Server.run(dir, "op", "/gsp giveitem", "place 0 64 3", "player Bob", "give Spawn_Egg_Cow 2",
                "break 0 64 3", "use 0 64 3", "look 0 64 3", "click", "/gsp count", "player Player", "use 0 64 3",
                "player Bob", "op", "select 1", "break 0 64 3", "wait 0.3", "inv");
        assertEquals("The block takes no damage.\n", Server.after(out, "break 0 64 3", 1));
        assertEquals("[Bob] This spawner belongs to someone else.\n", Server.after(out, "use 0 64 3", 1));
        assertFalse(Server.after(out, "click", 1).contains("Spawner set to"), out);
        assertEquals("[Bob] 1 spawner(s) placed.\n", Server.after(out, "/gsp count", 1));
        assertTrue(Server.after(out, "use 0 64 3", 2).startsWith("Container of Fenmenex_Item_Spawner at 0 64 3:\n"), out);
        assertTrue(Server.after(out, "inv", 1).contains("Fenmenex_Item_Spawner x1 {\"SpawnerMob\": \"Chicken\"}"), out);
        assertTrue(saved(dir).contains("\"spawners\": []"), saved(dir));
    }

    @Test
    void leftClickedEggAtASpawnerSetsItAndClearsItsCreaturesThere(@TempDir Path dir) throws Exception {
        String out = Server.run(dir, "op", "/gsp give", "/gse give cow", "place 0 64 3", "select 1", "look 0 64 3",
                "click", "wait 1", "entities");
        // The left click first spawns a cow above the block, then sets the spawner to Cow. A
        // second later no cow is left, so the cow spawned at the spawner is removed.
        assertEquals("Spawned Cow at 0.50 65.00 3.50.\n[Player] Spawner set to Cow.\n", Server.after(out, "click", 1));
        assertFalse(Server.after(out, "entities", 1).contains("Cow at"), out);
        assertTrue(saved(dir).contains("\"mob\": \"Cow\""), saved(dir));
    }

    @Test
    void spawnerWhoseBlockWasChangedIsForgottenAndReturned(@TempDir Path dir) throws Exception {
        // Replacing the block with Rock_Stone makes the spawner forgotten in both the count and
        // the file, and the item spawner, with its mob, returns to hotbar slot 0.
        String out = Server.run(dir, "op", "/gsp giveitem", "place 0 64 3", "wait 0.3", "setblock 0 64 3 Rock_Stone",
                "wait 0.3", "inv", "/gsp count");
        assertTrue(Server.after(out, "inv", 1).contains("hotbar 0: Fenmenex_Item_Spawner x1 {\"SpawnerMob\": \"Chicken\"}"),
                out);
        assertEquals("[Player] 0 spawner(s) placed.\n", Server.after(out, "/gsp count", 1));
        assertTrue(saved(dir).contains("\"spawners\": []"), saved(dir));
    }
}
