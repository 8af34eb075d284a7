// Stand-in for the Hytale server: a plug-in's commands, and the dispatch of a typed line to them.
package com.hypixel.hytale.server.core.command.system;

import com.hypixel.hytale.server.core.Message;
import com.hypixel.hytale.server.core.command.system.basecommands.AbstractPlayerCommand;
import com.hypixel.hytale.server.core.universe.PlayerRef;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.Map;

public final class CommandRegistry {
    private final Map<String, AbstractPlayerCommand> commands = new LinkedHashMap<>();

    public void registerCommand(AbstractPlayerCommand command) {
        commands.put(command.getName(), command);
    }

    /** Runs a line such as "gse give bat" as the given player. */
    public void dispatch(PlayerRef player, String line) {
        Deque<String> words = new ArrayDeque<>(Arrays.asList(line.trim().split("\\s+")));
        String name = words.pop().toLowerCase();
        AbstractPlayerCommand command = commands.get(name);
        if (command == null) {
            player.sendMessage(Message.raw("Unknown command: /" + name));
            return;
        }
        command.run(new CommandContext(player), "/" + name, words);
    }
}
