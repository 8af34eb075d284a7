/*
 * Starts a server once without op and checks the following: the plug-in loads from its manifest,
 * /gse answers with its count, help and usage, unknown commands fall through to the server, and a
 * default config.json is written with the 180 s interval and _-prefixed descriptions.
 */
package de.fenmenex.spawneggs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LoadTest {

    @Test
    void loadsFromItsManifestAndAnswersCommands(@TempDir Path dir) throws Exception {
        // The player has no op here, yet "/gse give" with no name gets the usage text and not "OP
        // only".
        String out = Server.run(dir, "/gse count", "/gse", "/gse give", "/nope");
        assertTrue(out.contains("Loading plug-in de.fenmenex_FenmenexSpawner 1.0.0"), out);
        assertEquals("[Player] " + FenmenexSpawnEggs.EGGS.length + " spawn eggs registered.\n",
                Server.after(out, "/gse count", 1));
        assertTrue(Server.after(out, "/gse", 1).contains("/gse spawn <name>  spawn a creature in front of you (OP)"));
        assertTrue(Server.after(out, "/gse give", 1).startsWith("[Player] Usage: /gse give <name>"), out);
        assertTrue(Server.after(out, "/nope", 1).contains("Unknown command: /nope"), out);
        String config = Files.readString(Server.dataDir(dir).resolve("config.json"));
        assertTrue(config.contains("\"_spawnIntervalSeconds\": \"Seconds between") && config.contains("\"spawnIntervalSeconds\": 180"), config);
    }
}
