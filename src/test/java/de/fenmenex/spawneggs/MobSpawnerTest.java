/*
 * Tests the mob-spawner block. Its creature spawns nearby only while a player is close, and a
 * FenmenexSpawnEggs_Shell miniature shows the loaded creature above the block, scaled and turning.
 * The tests also check that particles reach every player, that reload rebuilds the miniatures, and
 * that the miniature takes no damage. Most tests read the "entities" listing, either through SHELL
 * or by counting names.
 */
package de.fenmenex.spawneggs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MobSpawnerTest {
    /**
     * The groups are the three coordinates, the yaw, and the rest of the line, which holds the
     * model name and the scale.
     */
    private static final Pattern SHELL = Pattern.compile("FenmenexSpawnEggs_Shell at (\\S+ \\S+ \\S+) yaw (\\S+) model (.*)\n");

    /** The miniatures in an "entities" listing: position, yaw and model each. */
    private static List<String[]> shells(String listing) {
        Matcher m = SHELL.matcher(listing);
        return m.results().map(r -> new String[] {r.group(1), r.group(2), r.group(3)}).toList();
    }

    @Test
    void spawnsItsCreatureNearbyOnlyWhileAPlayerIsNear(@TempDir Path dir) throws Exception {
        // spawnRadius 4 is the limit checked below on x and z around the block centre.
        Server.config(dir, "{\"spawnIntervalSeconds\": 1, \"spawnRadius\": 4}");
        // The player leaves after 3 s, and the second listing, taken 2.5 s later, must hold the
        // same number of chickens.
        String out = Server.run(dir, "op", "/gsp give", "place 0 64 3", "wait 3", "tp 100 64 100", "entities",
                "wait 2.5", "entities");
        String near = Server.after(out, "entities", 1);
        List<String> chickens = Pattern.compile("Chicken at (\\S+) (\\S+) (\\S+) ").matcher(near).results()
                .map(r -> r.group(1) + " " + r.group(2) + " " + r.group(3)).toList();
        assertTrue(chickens.size() >= 2, near);
        for (String c : chickens) {
            String[] p = c.split(" ");
            // Each chicken must be within 4 of the block centre (0.5, 3.5) on x and z, and at y
            // 64. The one exception is a chicken at 65.00 directly above the centre, on top of the
            // block.
            assertTrue(Math.abs(Double.parseDouble(p[0]) - 0.5) <= 4 && Math.abs(Double.parseDouble(p[2]) - 3.5) <= 4
                    && (p[1].equals("64.00") || c.equals("0.50 65.00 3.50")), c);
        }
        assertEquals(Server.count(near, "Chicken at"), Server.count(Server.after(out, "entities", 2), "Chicken at"), out);
    }

    @Test
    void miniatureWearsTheLoadedCreatureScaledToFitAndTurns(@TempDir Path dir) throws Exception {
        String out = Server.run(dir, "op", "/gsp give", "/gse give cow", "place 0 64 3", "wait 1", "entities",
                "wait 0.5", "entities", "select 1", "use 0 64 3", "wait 3.5", "entities");
        List<String[]> first = shells(Server.after(out, "entities", 1));
        assertEquals(1, first.size(), out);
        assertEquals("0.50 64.30 3.50", first.get(0)[0]);
        assertEquals("Chicken scale 0.500", first.get(0)[2]);
        // Only the miniature is counted, because no chicken has spawned yet under the default 180
        // s interval.
        assertEquals("1 creature(s) and item(s) in the world.", Server.after(out, "entities", 1).split("\n")[1]);
        // The yaw differs half a second later, so the miniature is turning.
        assertNotEquals(first.get(0)[1], shells(Server.after(out, "entities", 2)).get(0)[1]);
        List<String[]> cow = shells(Server.after(out, "entities", 3));
        assertEquals(1, cow.size(), out);
        assertEquals("0.50 64.35 3.50", cow.get(0)[0]);
        assertEquals("Cow scale 0.200", cow.get(0)[2]);
    }

    @Test
    void miniatureStandsStillWithoutSpinAndIsAbsentWithoutMiniMob(@TempDir Path dir) throws Exception {
        // With displaySpin off the yaw reads 0.0 in both listings; with showMiniMob off the world
        // has no entity at all.
        Server.config(dir, "{\"displaySpin\": false}");
        String[] lines = {"op", "/gsp give", "place 0 64 3", "wait 1", "entities", "wait 0.5", "entities"};
        String still = Server.run(dir, lines);
        assertEquals("0.0", shells(Server.after(still, "entities", 1)).get(0)[1], still);
        assertEquals("0.0", shells(Server.after(still, "entities", 2)).get(0)[1], still);
        Server.config(dir.resolve("none"), "{\"showMiniMob\": false}");
        String none = Server.run(dir.resolve("none"), lines);
        assertEquals("0 creature(s) and item(s) in the world.\n", Server.after(none, "entities", 2));
    }

    @Test
    void particlesReachEveryPlayerAboutOnceASecondUnlessNone(@TempDir Path dir) throws Exception {
        // There are two players (Player and Bob) and two spawners, one mob spawner and one item
        // spawner. The second "packets" reads what arrived during 2.2 s.
        String[] lines = {"op", "/gsp give", "/gsp giveitem", "place 0 64 3", "select 1", "place 2 64 3", "player Bob",
            "packets", "wait 2.2", "packets"};
        String out = Server.run(dir, lines);
        String seen = Server.after(out, "packets", 2);
        // 2 or 3 of each effect in 2.2 s is about one per second. Aura_Sphere is the
        // displayParticle effect, since "none" removes it and leaves the purple aura.
        assertTrue(seen.matches("SpawnParticleSystem Aura_Sphere x[23]\nSpawnParticleSystem Fenmenex_Spawner_Aura_Purple x[23]\n"),
                out);
        Server.config(dir.resolve("none"), "{\"displayParticle\": \"none\"}");
        seen = Server.after(Server.run(dir.resolve("none"), lines), "packets", 2);
        assertTrue(seen.matches("SpawnParticleSystem Fenmenex_Spawner_Aura_Purple x[23]\n"), seen);
    }

    @Test
    void reloadReplacesEveryMiniatureAtTheNewSize(@TempDir Path dir) throws Exception {
        // displayFit 0.8 is written at "wait 1", and reload must leave exactly one miniature, at
        // scale 1.000 and y 64.10, instead of the default 0.500 and 64.30.
        String out = Server.reconfigured(dir, "{\"displayFit\": 0.8}",
                "op", "/gsp give", "place 0 64 3", "wait 1", "/gsp reload", "wait 4", "entities");
        List<String[]> shells = shells(Server.after(out, "entities", 1));
        assertEquals(1, shells.size(), out);
        assertEquals("0.50 64.10 3.50", shells.get(0)[0]);
        assertEquals("Chicken scale 1.000", shells.get(0)[2]);
    }

    @Test
    void miniatureTakesNoDamageWhileACreatureDoes(@TempDir Path dir) throws Exception {
        // The first hit is aimed at the miniature above the spawner at 3 64 3, and the second at
        // the chicken spawned in front of the player. The chicken dies; the miniature takes no
        // damage and remains.
        String out = Server.run(dir, "op", "/gsp give", "place 3 64 3", "/gse spawn chicken", "wait 1", "look 3 64 3",
                "hit", "look 0 80 0", "hit", "entities");
        assertEquals("Hit FenmenexSpawnEggs_Shell: no damage.\n", Server.after(out, "hit", 1));
        assertEquals("Hit Chicken: 10.0 damage, died.\n", Server.after(out, "hit", 2));
        assertFalse(Server.after(out, "entities", 1).contains("Chicken at"), out);
        assertEquals(1, shells(Server.after(out, "entities", 1)).size(), out);
    }
}
