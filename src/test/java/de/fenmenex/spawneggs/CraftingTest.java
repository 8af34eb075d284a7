/*
 * Crafts the plug-in's three recipes at the Alchemybench using console lines. INGREDIENTS gives
 * enough essences for two rounds of all three crafts. The first test checks that each recipe works
 * under the default config and is refused once a reload switches it off. The second test checks
 * that a Mystery_Spawn_Egg turns into exactly one spawn egg, including when the hotbar is full.
 */
package de.fenmenex.spawneggs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CraftingTest {
    private static final String[] INGREDIENTS = {"give Essence_Life_Greater 56", "give Essence_Fire 20",
        "give Essence_Ice 20", "give Essence_Void 20", "give Essence_Water 20"};

    @Test
    void eachRecipeIsRefusedWhileSwitchedOffAndMadeWhileOn(@TempDir Path dir) throws Exception {
        // The config with all three recipes off is written only at "wait 0.3", so the first three
        // crafts use the defaults and the three after /gsp reload are refused.
        String out = Server.reconfigured(dir, "{\"recipeMobSpawnerEnabled\": false, \"recipeItemSpawnerEnabled\": false,"
                + " \"recipeMysteryEggEnabled\": false}",
                Server.with(INGREDIENTS, "craft Fenmenex_Mob_Spawner", "craft Fenmenex_Item_Spawner", "craft Mystery_Spawn_Egg",
                "wait 0.3", "op", "/gsp reload", "craft Fenmenex_Mob_Spawner", "craft Fenmenex_Item_Spawner",
                "craft Mystery_Spawn_Egg", "inv"));
        for (String item : new String[] {"Fenmenex_Mob_Spawner", "Fenmenex_Item_Spawner", "Mystery_Spawn_Egg"}) {
            assertEquals("Crafted " + item + " at the Alchemybench.\n", Server.after(out, "craft " + item, 1));
            assertEquals("Crafting " + item + " was refused.\n", Server.after(out, "craft " + item, 2));
        }
        String inv = Server.after(out, "inv", 1);
        // One successful round used half of each essence: 56 became 28 and 20 became 10. The
        // refused round took nothing, and both spawners crafted in the first round are still
        // there.
        for (String left : new String[] {"Essence_Life_Greater x28", "Essence_Fire x10", "Essence_Ice x10",
            "Essence_Void x10", "Essence_Water x10", "Fenmenex_Mob_Spawner x1", "Fenmenex_Item_Spawner x1"}) {
            assertTrue(inv.contains(": " + left + "\n"), inv);
        }
    }

    @Test
    void craftedMysteryEggTurnsIntoARandomSpawnEgg(@TempDir Path dir) throws Exception {
        String out = Server.run(dir, Server.with(INGREDIENTS, "craft Mystery_Spawn_Egg", "wait 0.2", "inv"));
        String inv = Server.after(out, "inv", 1);
        assertFalse(inv.contains("Mystery_Spawn_Egg"), inv);
        // Exactly one spawn egg with a count of 1 must appear, and its name must be one of EGGS;
        // the second find must fail.
        Matcher egg = Pattern.compile(": Spawn_Egg_(\\w+) x1\n").matcher(inv);
        assertTrue(egg.find(), inv);
        assertTrue(Arrays.asList(FenmenexSpawnEggs.EGGS).contains(egg.group(1)), inv);
        assertFalse(egg.find(), inv);

        // A second server in a subfolder is given nine separate stacks before the craft, and the
        // test expects the spawn egg in storage slot 0 instead of the hotbar.
        String full = Server.run(dir.resolve("full"), "give Essence_Life_Greater 9", "give Essence_Void 11",
                "give Essence_Water 11", "give Bone 1", "give Feather 1", "give Leather 1", "give Rock_Stone 1",
                "give Meat_Beef_Raw 1", "give Meat_Pork_Raw 1", "craft Mystery_Spawn_Egg", "wait 0.2", "inv");
        assertTrue(Pattern.compile("storage 0: Spawn_Egg_\\w+ x1\n").matcher(Server.after(full, "inv", 1)).find(), full);
    }
}
