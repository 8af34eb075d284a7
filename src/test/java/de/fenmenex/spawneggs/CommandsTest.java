/*
 * Exercises the /gse and /gsp console commands, each test in a fresh temporary server folder. A
 * test types a script through Server.run or Server.reconfigured, then compares what was printed
 * after one echoed command, up to the next echo. The tests cover how give matches names, op-only
 * refusal, config values in the summary, reload with out-of-range values, and a config file that
 * cannot be parsed.
 */
package de.fenmenex.spawneggs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CommandsTest {

    @Test
    void giveMatchesExactBeforePartialAndCutsLongListsAt12(@TempDir Path dir) throws Exception {
        // The expected replies are: "bat" picks the exact name Bat even though Bat_Ice also
        // contains it; "BAT_" matches regardless of case and only Bat_Ice; "void" lists all eight
        // names that contain it.
        String out = Server.run(dir, "op", "/gse give bat", "/gse give BAT_", "/gse give void", "/gse give a",
                "/gse give zzz", "inv");
        assertEquals("[Player] Gave 16x Spawn_Egg_Bat.\n", Server.after(out, "/gse give bat", 1));
        assertEquals("[Player] Gave 16x Spawn_Egg_Bat_Ice.\n", Server.after(out, "/gse give BAT_", 1));
        assertEquals("[Player] Multiple matches: Crawler_Void, Eye_Void, Golem_Guardian_Void, Larva_Void, "
                + "Spawn_Void, Spectre_Void, Void_Tentacle, Bear_Voidtaken\n", Server.after(out, "/gse give void", 1));
        // The expected list is built from EGGS in array order with a contains check that ignores
        // case, because the reply prints only the first 12 matches followed by the total in "
        // ...(n)".
        List<String> withA = Arrays.stream(FenmenexSpawnEggs.EGGS).filter(e -> e.toLowerCase().contains("a")).toList();
        assertEquals("[Player] Multiple matches: " + String.join(", ", withA.subList(0, 12)) + " ...(" + withA.size()
                + ")\n", Server.after(out, "/gse give a", 1));
        assertEquals("[Player] No creature matches that.\n", Server.after(out, "/gse give zzz", 1));
        // Only the two gives that succeeded reach the inventory, in hotbar slots 0 and 1; the
        // ambiguous, broad and unknown names add nothing.
        assertEquals("Player's inventory, holding hotbar slot 0:\n  hotbar 0: Spawn_Egg_Bat x16\n"
                + "  hotbar 1: Spawn_Egg_Bat_Ice x16\n  storage: empty\n", Server.after(out, "inv", 1));
    }

    @Test
    void everyOpCommandRefusesOthers(@TempDir Path dir) throws Exception {
        // No "op" line precedes these commands, so the player runs every one of them without op.
        String[] opOnly = {"/gse give bat", "/gse all", "/gse spawn bat", "/gse test", "/gsp give", "/gsp giveitem",
            "/gsp reload"};
        // The wait leaves time for anything a refused spawn command might still create, so the
        // world must still report zero entities.
        String out = Server.run(dir, Server.with(opOnly, "wait 0.2", "entities"));
        for (String command : opOnly) {
            assertEquals("[Player] OP only.\n", Server.after(out, command, 1), command);
        }
        assertEquals("0 creature(s) and item(s) in the world.\n", Server.after(out, "entities", 1));
    }

    @Test
    void allGivesOneOfEachEggAndDropsTheOverflow(@TempDir Path dir) throws Exception {
        String out = Server.run(dir, "op", "/gse all", "inv", "entities");
        // The test expects 45 eggs to fit in the inventory and the other eggs - 45 to lie in the
        // world as dropped item entities.
        int eggs = FenmenexSpawnEggs.EGGS.length;
        assertEquals("[Player] Gave one of each (" + eggs + " eggs). Inventory overflow drops.\n",
                Server.after(out, "/gse all", 1));
        assertEquals(45, Server.count(Server.after(out, "inv", 1), "Spawn_Egg_"));
        assertEquals(eggs - 45, Server.count(Server.after(out, "entities", 1), "item Spawn_Egg_"));
    }

    @Test
    void spawnPutsTheRoleInFrontFacingThePlayer(@TempDir Path dir) throws Exception {
        // "spectre" resolves to the role Spectre_Void, while "yeti" has no role and is reported by
        // its name in capitalised form.
        String out = Server.run(dir, "op", "/gse spawn spectre", "/gse spawn yeti", "wait 0.2", "entities");
        assertEquals("[Player] Spawned Spectre_Void.\n", Server.after(out, "/gse spawn spectre", 1));
        assertEquals("[Player] No such role: Yeti\n", Server.after(out, "/gse spawn yeti", 1));
        assertEquals("Void_Spectre at 0.50 64.00 3.00 yaw 180.0 model Void_Spectre scale 1.000\n"
                + "1 creature(s) and item(s) in the world.\n", Server.after(out, "entities", 1));
    }

    @Test
    void testSpawnsAndRemovesEveryCreature(@TempDir Path dir) throws Exception {
        String out = Server.run(dir, "op", "/gse test", "entities");
        String report = Server.after(out, "/gse test", 1);
        int eggs = FenmenexSpawnEggs.EGGS.length;
        // Expected result: exactly 6 roles spawn, and the other eggs - 6 are listed as unknown
        // roles starting with Antelope. The empty world checked afterwards shows that each test
        // creature is removed again.
        assertTrue(report.startsWith("[Player] Spawn test: 6/" + eggs + " ok.\n[Player] Unknown role (" + (eggs - 6)
                + "): Antelope, "), report);
        assertEquals("0 creature(s) and item(s) in the world.\n", Server.after(out, "entities", 1));
    }

    @Test
    void gspShowsItsSettingsCountsAndGivesBothSpawners(@TempDir Path dir) throws Exception {
        // The 30 s interval and radius 5 from this file must appear in the /gsp summary, and the
        // cap, which is not given, stays at "no cap".
        Server.config(dir, "{\"spawnIntervalSeconds\": 30, \"spawnRadius\": 5}");
        String out = Server.run(dir, "op", "/gsp", "/gsp count", "/gsp give", "/gsp giveitem", "inv");
        assertTrue(Server.after(out, "/gsp", 1).startsWith("[Player] Mob Spawner (default: Chicken). Spawns every 30s"
                + " within 5 blocks (no cap).\n"), out);
        assertEquals("[Player] 0 spawner(s) placed.\n", Server.after(out, "/gsp count", 1));
        assertTrue(Server.after(out, "inv", 1).contains("hotbar 0: Fenmenex_Mob_Spawner x1\n"
                + "  hotbar 1: Fenmenex_Item_Spawner x1\n"), out);
    }

    @Test
    void reloadReadsTheConfigAgainAndReplacesOutOfRangeValues(@TempDir Path dir) throws Exception {
        // Server.reconfigured writes this config while the server waits at "wait 0.3", so only
        // /gsp reload can see it. Interval 0 comes back as 180 and displayFit 5 as 0.3333, while
        // activationRadius 9 is kept. spawnRadius is absent from the file and stays 10.
        String out = Server.reconfigured(dir, "{\"spawnIntervalSeconds\": 0, \"activationRadius\": 9, \"displayFit\": 5}",
                "op", "wait 0.3", "/gsp reload");
        assertEquals("[Player] Config reloaded: interval=180s, spawnRadius=10, activationRadius=9, displayFit=0.3333\n",
                Server.after(out, "/gsp reload", 1).replaceAll("\\[INFO].*\n", ""));
        // Reload rewrites config.json with the replaced value and with the _-prefixed description
        // keys.
        String written = Files.readString(Server.dataDir(dir).resolve("config.json"));
        assertTrue(written.contains("\"_displayFit\": \"Size of the miniature") && written.contains("\"displayFit\": 0.3333"),
                written);
    }

    @Test
    void brokenConfigIsLeftAloneAndDefaultsApply(@TempDir Path dir) throws Exception {
        // The JSON is cut off, so the server must print a warning, run on the 180 s default and
        // leave the file exactly as it was written.
        Server.config(dir, "{ \"spawnIntervalSeconds\": 30,");
        String out = Server.run(dir, "/gsp");
        assertTrue(out.contains("[WARN] [FenmenexSpawner] config.json could not be read: "), out);
        assertTrue(Server.after(out, "/gsp", 1).contains("Spawns every 180s"), out);
        assertEquals("{ \"spawnIntervalSeconds\": 30,", Files.readString(Server.dataDir(dir).resolve("config.json")));
    }
}
