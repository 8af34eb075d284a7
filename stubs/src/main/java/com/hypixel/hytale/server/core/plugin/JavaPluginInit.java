// Stand-in for the Hytale server: what the server hands a plug-in it constructs.
package com.hypixel.hytale.server.core.plugin;

import java.nio.file.Path;

public record JavaPluginInit(Path dataDirectory) {
}
