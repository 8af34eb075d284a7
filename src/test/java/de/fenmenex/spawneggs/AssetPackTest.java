/*
 * Checks the egg items in the plug-in's resources and what an egg does when used on a running
 * server. The first test reads each egg's item JSON from the classpath and requires its
 * Primary.SpawnNPC to equal FenmenexSpawnEggs.role for that egg. The second test types a script
 * into a server through Server.run and reads the output after an echoed command with Server.after.
 */
package de.fenmenex.spawneggs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AssetPackTest {

    @Test
    void everyEggHasItsItemSpawningItsRole() throws Exception {
        for (String egg : FenmenexSpawnEggs.EGGS) {
            String file = "/Server/Item/Items/Spawn_Eggs/" + FenmenexSpawnEggs.ITEM_PREFIX + egg + ".json";
            var in = getClass().getResourceAsStream(file);
            // getResourceAsStream gives null for a file that is not on the classpath, so the path
            // in the message names the egg whose item is absent.
            assertNotNull(in, file);
            try (Reader r = new InputStreamReader(in)) {
                JsonObject item = JsonParser.parseReader(r).getAsJsonObject();
                assertEquals(FenmenexSpawnEggs.role(egg), item.getAsJsonObject("Primary").get("SpawnNPC").getAsString(), file);
            }
        }
    }

    @Test
    void leftClickedEggSpawnsItsCreatureAndIsUsedUp(@TempDir Path dir) throws Exception {
        // /gse give hands out 16 eggs, as CommandsTest expects, so one click that uses up an egg
        // leaves x15 in hotbar slot 0.
        String out = Server.run(dir, "op", "/gse give spectre", "click", "inv", "entities");
        assertEquals("Spawned Void_Spectre at 0.50 64.00 3.00.\n", Server.after(out, "click", 1));
        assertTrue(Server.after(out, "inv", 1).contains("  hotbar 0: Spawn_Egg_Spectre_Void x15\n"), out);
        assertEquals("Void_Spectre at 0.50 64.00 3.00 yaw 180.0 model Void_Spectre scale 1.000\n"
                + "1 creature(s) and item(s) in the world.\n", Server.after(out, "entities", 1));
    }
}
