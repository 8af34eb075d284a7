package de.fenmenex.spawneggs;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

/**
 * Starts the stand-in server with the plug-in from target/classes in a folder, as the README's start
 * command does, types the lines into its console and returns everything it printed.
 */
final class Server {

    static String run(Path folder, String... lines) throws Exception {
        return reconfigured(folder, null, lines);
    }

    /** Writes newConfig into config.json while the server waits at the first "wait" line. */
    static String reconfigured(Path folder, String newConfig, String... lines) throws Exception {
        Process p = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"), "com.hypixel.hytale.server.core.HytaleServer",
                "target/classes", folder.toString()).redirectErrorStream(true).start();
        BufferedReader out = new BufferedReader(new InputStreamReader(p.getInputStream(), StandardCharsets.UTF_8));
        StringBuilder printed = new StringBuilder();
        try (Writer in = new OutputStreamWriter(p.getOutputStream(), StandardCharsets.UTF_8)) {
            for (String line : lines) {
                in.write(line + "\n");
                if (newConfig != null && line.startsWith("wait")) {
                    in.flush();
                    for (String o = ""; !o.equals("> " + line); o = out.readLine()) {
                        printed.append(o.isEmpty() ? "" : o + "\n");
                    }
                    printed.append("> ").append(line).append('\n');
                    Files.writeString(dataDir(folder).resolve("config.json"), newConfig);
                    newConfig = null;
                }
            }
        }
        out.lines().forEach(o -> printed.append(o).append('\n'));
        p.waitFor(1, TimeUnit.MINUTES);
        return printed.toString();
    }

    /** What the server printed after the n-th (from 1) echo of the line, up to the next line. */
    static String after(String out, String line, int n) {
        int at = -1;
        for (int i = 0; i < n; i++) {
            at = out.indexOf("> " + line + "\n", at + 1);
        }
        int start = at + line.length() + 3;
        int end = out.indexOf("\n> ", start);
        return out.substring(start, end < 0 ? out.length() : end + 1);
    }

    static Path dataDir(Path folder) {
        return folder.resolve("mods/de.fenmenex_FenmenexSpawner");
    }

    /** Writes config.json before the server starts. */
    static void config(Path folder, String json) throws Exception {
        Files.createDirectories(dataDir(folder));
        Files.writeString(dataDir(folder).resolve("config.json"), json);
    }

    /** The lines, then more lines. */
    static String[] with(String[] first, String... then) {
        String[] all = Arrays.copyOf(first, first.length + then.length);
        System.arraycopy(then, 0, all, first.length, then.length);
        return all;
    }

    /** How many times the text stands in the output. */
    static int count(String out, String text) {
        return out.split(java.util.regex.Pattern.quote(text), -1).length - 1;
    }

    private Server() {
    }
}
