// Stand-in for the Hytale server: how a command argument is read from the typed word.
package com.hypixel.hytale.server.core.command.system.arguments.types;

import java.util.function.Function;

public final class ArgTypes<T> {
    public static final ArgTypes<String> STRING = new ArgTypes<>(word -> word);

    private final Function<String, T> parser;

    private ArgTypes(Function<String, T> parser) {
        this.parser = parser;
    }

    public T parse(String word) {
        return parser.apply(word);
    }
}
