// Stand-in for the Hytale server: a command run by a player, with its subcommands and required
// arguments. A command needs the permission "command.<name>" unless it requires none.
package com.hypixel.hytale.server.core.command.system.basecommands;

import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.server.core.Message;
import com.hypixel.hytale.server.core.command.system.CommandContext;
import com.hypixel.hytale.server.core.command.system.arguments.system.RequiredArg;
import com.hypixel.hytale.server.core.command.system.arguments.types.ArgTypes;
import com.hypixel.hytale.server.core.permissions.PermissionsModule;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.world.World;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

public abstract class AbstractPlayerCommand {
    private final String name;
    private final String description;
    private String permission;
    private final List<AbstractPlayerCommand> subCommands = new ArrayList<>();
    private final List<RequiredArg<?>> args = new ArrayList<>();

    protected AbstractPlayerCommand(String name, String description) {
        this.name = name;
        this.description = description;
        this.permission = "command." + name;
    }

    public String getName() {
        return name;
    }

    protected void requireNoPermission() {
        this.permission = null;
    }

    protected void addSubCommand(AbstractPlayerCommand command) {
        subCommands.add(command);
    }

    protected <T> RequiredArg<T> withRequiredArg(String argName, String argDescription, ArgTypes<T> type) {
        RequiredArg<T> arg = new RequiredArg<>(argName, type);
        args.add(arg);
        return arg;
    }

    protected abstract void execute(CommandContext ctx, Store<EntityStore> store, Ref<EntityStore> ref,
            PlayerRef playerRef, World world);

    /** Runs the subcommand the next word names, else this command with the remaining words. */
    public void run(CommandContext ctx, String path, Deque<String> words) {
        for (AbstractPlayerCommand sub : subCommands) {
            if (!words.isEmpty() && sub.name.equalsIgnoreCase(words.peek())) {
                words.pop();
                sub.run(ctx, path + " " + sub.name, words);
                return;
            }
        }
        PlayerRef player = ctx.getSender();
        if (permission != null && !PermissionsModule.get().hasPermission(player.getUuid(), permission)) {
            ctx.sendMessage(Message.raw("You do not have permission to use " + path + "."));
            return;
        }
        if (words.size() != args.size()) {
            StringBuilder usage = new StringBuilder("Usage: " + path);
            args.forEach(a -> usage.append(" <").append(a.getName()).append('>'));
            List<String> subs = subCommands.stream().map(s -> s.name).toList();
            if (!subs.isEmpty()) {
                usage.append(" [").append(String.join("|", subs)).append(']');
            }
            ctx.sendMessage(Message.raw(usage + " - " + description));
            return;
        }
        for (RequiredArg<?> arg : args) {
            arg.read(ctx, words.pop());
        }
        Ref<EntityStore> ref = player.getReference();
        Store<EntityStore> store = ref.getStore();
        execute(ctx, store, ref, player, store.getExternalData().getWorld());
    }
}
