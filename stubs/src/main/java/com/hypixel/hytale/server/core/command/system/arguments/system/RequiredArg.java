// Stand-in for the Hytale server: an argument a command cannot run without.
package com.hypixel.hytale.server.core.command.system.arguments.system;

import com.hypixel.hytale.server.core.command.system.CommandContext;
import com.hypixel.hytale.server.core.command.system.arguments.types.ArgTypes;

public final class RequiredArg<T> {
    private final String name;
    private final ArgTypes<T> type;

    public RequiredArg(String name, ArgTypes<T> type) {
        this.name = name;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    /** Parses the word into the context. */
    public void read(CommandContext ctx, String word) {
        ctx.put(this, type.parse(word));
    }

    public T get(CommandContext ctx) {
        return ctx.get(this);
    }
}
