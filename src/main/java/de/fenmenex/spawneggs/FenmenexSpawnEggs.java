/*
 * Adds spawn eggs to a Hytale server for a fixed roster of creature names and gives operators
 * `/gse` commands to hand out eggs, spawn creatures and test every roster entry. `setup` registers
 * the `/gse` root, then calls `Spawner.init(this)` before registering the `Spawner` entity
 * systems, and registers `GspRoot` last. `start` then launches the production task. Each
 * subcommand turns the typed name into roster entries with `match` and checks the caller with
 * `isOp`. Spawning runs inside `world.execute`, and `role` converts an egg name into the NPC role
 * id that `NPCPlugin` looks up.
 */
package de.fenmenex.spawneggs;

import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.RemoveReason;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.math.vector.Rotation3f;
import com.hypixel.hytale.server.core.Message;
import com.hypixel.hytale.server.core.command.system.CommandContext;
import com.hypixel.hytale.server.core.command.system.CommandRegistry;
import com.hypixel.hytale.server.core.command.system.arguments.system.RequiredArg;
import com.hypixel.hytale.server.core.command.system.arguments.types.ArgTypes;
import com.hypixel.hytale.server.core.command.system.basecommands.AbstractPlayerCommand;
import com.hypixel.hytale.server.core.entity.entities.Player;
import com.hypixel.hytale.server.core.inventory.ItemStack;
import com.hypixel.hytale.server.core.modules.entity.component.TransformComponent;
import com.hypixel.hytale.server.core.permissions.PermissionsModule;
import com.hypixel.hytale.server.core.plugin.JavaPlugin;
import com.hypixel.hytale.server.core.plugin.JavaPluginInit;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.world.World;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;
import com.hypixel.hytale.server.npc.NPCPlugin;

import it.unimi.dsi.fastutil.Pair;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;

import org.joml.Vector3d;

/**
 * Plugin entry point: the loader builds it with a `JavaPluginInit`, and its static roster, lookup
 * helpers and nested command classes are shared with the rest of the plugin.
 */
public class FenmenexSpawnEggs extends JavaPlugin {

    /**
     * Creature ids that get a spawn egg; the egg item id is ITEM_PREFIX + name.
     */
    public static final String[] EGGS = {
        "Antelope", "Archaeopteryx", "Armadillo", "Bat", "Bat_Ice", "Bear_Grizzly",
        "Bear_Polar", "Bison", "Bluebird", "Bluegill", "Boar", "Bramblekin",
        "Bramblekin_Shaman", "Bunny", "Cactee", "Camel", "Catfish", "Chicken",
        "Chicken_Desert", "Chicken_Undead", "Clownfish", "Cow", "Cow_Undead", "Crab",
        "Crawler_Void", "Crocodile", "Crow", "Deer_Doe", "Deer_Stag", "Dragon_Fire",
        "Dragon_Frost", "Duck", "Eel_Moray", "Emberwulf", "Eye_Void", "Fen_Stalker",
        "Feran_Burrower", "Feran_Civilian", "Feran_Cub", "Feran_Longtooth",
        "Feran_Sharptooth", "Feran_Windwalker", "Finch_Green", "Flamingo", "Fox",
        "Frog_Blue", "Frog_Green", "Frog_Orange", "Frostgill", "Gecko", "Ghoul",
        "Goat", "Goblin_Scrapper", "Golem_Crystal_Earth", "Golem_Crystal_Flame",
        "Golem_Crystal_Frost", "Golem_Crystal_Sand", "Golem_Crystal_Thunder",
        "Golem_Firesteel", "Golem_Guardian_Void", "Hatworm", "Hawk", "Hedera",
        "Horse", "Horse_Skeleton", "Hound_Bleached", "Hyena", "Jellyfish_Blue",
        "Jellyfish_Cyan", "Jellyfish_Green", "Jellyfish_Man_Of_War", "Jellyfish_Red",
        "Jellyfish_Yellow", "Klops_Gentleman", "Klops_Merchant",
        "Klops_Merchant_Wandering", "Klops_Miner", "Kweebec_Elder",
        "Kweebec_Merchant", "Kweebec_Prisoner", "Kweebec_Razorleaf",
        "Kweebec_Rootling", "Kweebec_Sapling", "Kweebec_Sapling_Orange",
        "Kweebec_Sapling_Pink", "Kweebec_Seedling", "Kweebec_Sproutling",
        "Larva_Silk", "Larva_Void", "Leopard_Snow", "Lizard_Sand", "Lobster",
        "Meerkat", "Minnow", "Molerat", "Moose_Bull", "Moose_Cow", "Mosshorn",
        "Mouflon", "Mouse", "Outlander_Brute", "Owl_Brown", "Owl_Snow", "Parrot",
        "Penguin", "Pig", "Pig_Undead", "Pig_Wild", "Pigeon", "Pike", "Piranha",
        "Piranha_Black", "Pterodactyl", "Pufferfish", "Quest_Master", "Rabbit",
        "Ram", "Raptor_Cave", "Rat", "Raven", "Rex_Cave", "Risen_Gunner",
        "Risen_Knight", "Salmon", "Scarak_Fighter", "Scorpion", "Shadow_Knight",
        "Shark_Hammerhead", "Sheep", "Shellfish_Lava", "Skeleton", "Skrill",
        "Slothian", "Slug_Magma", "Snail_Frost", "Snail_Magma", "Snake_Cobra",
        "Snake_Marsh", "Snake_Rattle", "Snapdragon", "Snapjaw", "Spark_Living",
        "Sparrow", "Spawn_Void", "Spectre_Void", "Spider", "Spider_Cave",
        "Spirit_Ember", "Spirit_Frost", "Spirit_Root", "Spirit_Thunder",
        "Squirrel", "Tang_Blue", "Tang_Chevron", "Tang_Lemon_Peel", "Tang_Sailfin",
        "Tetrabird", "Tiger_Sabertooth", "Toad_Rhino", "Toad_Rhino_Magma",
        "Tortoise", "Trillodon", "Trilobite", "Trilobite_Black", "Trork_Warrior",
        "Trout_Rainbow", "Tuluk_Fisherman", "Turkey", "Vulture", "Warthog",
        "Werewolf", "Whale_Humpback", "Wolf_Black", "Wolf_White", "Woodpecker",
        "Wraith", "Wraith_Lantern", "Yeti", "Zombie", "Void_Tentacle",
        "Bear_Voidtaken", "Skeleton_Elite", "Dungeon_Feastmaster_Boss",
        "Goblin_Burner", "Goblin_Glutton", "Goblin_Guardian"
    };

    /**
     * Joined with a roster name to form an item id, e.g. "Bat_Ice" becomes "Spawn_Egg_Bat_Ice";
     * the give commands build their stacks this way.
     */
    public static final String ITEM_PREFIX = "Spawn_Egg_";

    /** Egg-name → actual NPC-role, where they differ. */
    static final Map<String, String> ROLE_OF_EGG = Map.of(
        "Spawn_Void", "Void_Spawn",
        "Spectre_Void", "Void_Spectre"
    );

    /** npcRole a spawned egg maps to (Spectre_Void egg → Void_Spectre role). */
    public static String role(String egg) {
        // The null check comes first because `Map.of` maps reject a null key with a
        // `NullPointerException` on `get`, so a null egg returns null instead of throwing.
        if (egg == null) return null;
        String r = ROLE_OF_EGG.get(egg);
        // Names missing from `ROLE_OF_EGG` pass through unchanged, e.g. "Wolf_Black" stays
        // "Wolf_Black", while "Spawn_Void" becomes "Void_Spawn".
        return r != null ? r : egg;
    }

    /**
     * Only hands the loader's init data to `JavaPlugin`; all registration waits for `setup`.
     */
    public FenmenexSpawnEggs(@Nonnull JavaPluginInit init) {
        super(init);
    }

    @Override
    protected void setup() {
        CommandRegistry reg = this.getCommandRegistry();
        // The `/gse` root carries its own subcommands, so registering it once exposes give, all,
        // spawn, test and count.
        reg.registerCommand(new Root(this));
        // `Spawner.init` receives the plugin before any `Spawner` system is constructed and
        // registered below; keep this call ahead of those registrations.
        Spawner.init(this);
        this.getEntityStoreRegistry().registerSystem(new Spawner.PlaceSystem());
        this.getEntityStoreRegistry().registerSystem(new Spawner.BreakSystem());
        this.getEntityStoreRegistry().registerSystem(new Spawner.DamageSystem());
        this.getEntityStoreRegistry().registerSystem(
            new Spawner.ShellDamageGuardSystem());
        this.getEntityStoreRegistry().registerSystem(new Spawner.UseSystem());
        this.getEntityStoreRegistry().registerSystem(new Spawner.EggUseSystem());
        this.getEntityStoreRegistry().registerSystem(new Spawner.TickSystem());
        this.getEntityStoreRegistry().registerSystem(new Spawner.CraftSystem());
        this.getEntityStoreRegistry()
                .registerSystem(new Spawner.MysteryEggCraftSystem());
        // The second command tree is registered only after all `Spawner` systems are in place.
        reg.registerCommand(new Spawner.GspRoot());
    }

    @Override
    protected void start() {
        // The production task starts in `start`, which the platform calls after `setup`, so it
        // begins once commands and systems are registered.
        Spawner.startProductionTask();
    }

    @Override
    protected void shutdown() {
    }

    /** OP / wildcard-permission check. */
    static boolean isOp(PlayerRef p) {
        // The check asks for the wildcard "*" permission on the player's UUID; any exception from
        // the permissions module counts as not OP, so a failing lookup denies the command instead
        // of aborting it.
        try {
            return PermissionsModule.get().hasPermission(p.getUuid(), "*");
        } catch (Exception e) {
            return false;
        }
    }

    /** Resolve a partial name to roster matches (exact matches take priority). */
    static List<String> match(String q) {
        // Trimmed and lowercased, so " BAT " and "bat" behave alike; a null query throws here, and
        // an empty query is contained in every name, so it returns the whole roster as partial
        // matches.
        String needle = q.trim().toLowerCase();
        List<String> exact = new ArrayList<>();
        List<String> partial = new ArrayList<>();
        for (String e : EGGS) {
            String l = e.toLowerCase();
            if (l.equals(needle)) exact.add(e);
            else if (l.contains(needle)) partial.add(e);
        }
        // Exact hits replace partial ones: "bat" yields only ["Bat"] even though "Bat_Ice" also
        // contains it, while "wolf" has no exact hit and yields [Werewolf, Wolf_Black, Wolf_White]
        // in roster order.
        return exact.isEmpty() ? partial : exact;
    }

    /** 2.5 blocks in front of the player along their facing. */
    static Vector3d frontOf(TransformComponent t) {
        // Yaw is stored in degrees and converted for `sin`/`cos`; Y is kept, so the point sits at
        // the player's feet height.
        Vector3d p = t.getPosition();
        double yaw = Math.toRadians(t.getRotation().yaw());
        // forward = (-sin, 0, cos)
        return new Vector3d(p.x() - Math.sin(yaw) * 2.5,
                p.y(),
                p.z() + Math.cos(yaw) * 2.5);
    }

    // ---------------------------------------------------------------- /gse ---

    public static class Root extends AbstractPlayerCommand {
        public Root(FenmenexSpawnEggs plugin) {
            super("gse", "FenmenexSpawnEggs commands");
            // No permission is required to run `/gse` or its subcommands; the OP-only subcommands
            // enforce `isOp` themselves inside `execute`.
            this.requireNoPermission();
            this.addSubCommand(new GiveSub());
            this.addSubCommand(new AllSub());
            this.addSubCommand(new SpawnSub());
            this.addSubCommand(new TestSub());
            this.addSubCommand(new CountSub());
        }

        @Override
        protected void execute(@Nonnull CommandContext ctx,
                @Nonnull Store<EntityStore> store,
                @Nonnull Ref<EntityStore> ref,
                @Nonnull PlayerRef playerRef,
                @Nonnull World world) {
            // Running `/gse` with no subcommand prints this usage list, with the egg count read
            // live from `EGGS`.
            ctx.sendMessage(Message.raw("FenmenexSpawnEggs - " + EGGS.length + " spawn eggs"));
            ctx.sendMessage(Message.raw("/gse give <name>   give yourself 16 of an egg (OP)"));
            ctx.sendMessage(Message.raw("/gse all           give one of every egg (OP)"));
            ctx.sendMessage(Message.raw("/gse spawn <name>  spawn a creature in front of you (OP)"));
            ctx.sendMessage(Message.raw("/gse test          spawn+remove all, report failures (OP)"));
            ctx.sendMessage(Message.raw("/gse count         number of eggs"));
            ctx.sendMessage(Message.raw("Tip: left-click an egg in hand to spawn + consume it."));
            ctx.sendMessage(Message.raw("Craft a Mystery Spawn Egg (Alchemybench) for a random egg from the pool."));
        }
    }

    public static class CountSub extends AbstractPlayerCommand {
        public CountSub() {
            super("count", "Number of registered spawn eggs");
            this.requireNoPermission();
        }

        @Override
        protected void execute(@Nonnull CommandContext ctx,
                @Nonnull Store<EntityStore> store,
                @Nonnull Ref<EntityStore> ref,
                @Nonnull PlayerRef playerRef,
                @Nonnull World world) {
            // Reports the roster length only; it does not check that the items or NPC roles exist.
            ctx.sendMessage(Message.raw(EGGS.length + " spawn eggs registered."));
        }
    }

    /** /gse give <name> — 16 eggs to the player. */
    public static class GiveSub extends AbstractPlayerCommand {
        private final RequiredArg<String> nameArg;

        public GiveSub() {
            super("give", "(OP) Give yourself 16 of a spawn egg");
            this.requireNoPermission();
            // Parsed as a single string and resolved through `match`, so partial names are
            // accepted.
            this.nameArg = this.withRequiredArg("name", "creature id (partial ok)",
                    ArgTypes.STRING);
        }

        @Override
        protected void execute(@Nonnull CommandContext ctx,
                @Nonnull Store<EntityStore> store,
                @Nonnull Ref<EntityStore> ref,
                @Nonnull PlayerRef playerRef,
                @Nonnull World world) {
            // Non-operators get a message and nothing is given.
            if (!isOp(playerRef)) {
                ctx.sendMessage(Message.raw("OP only."));
                return;
            }
            List<String> m = match(this.nameArg.get(ctx));
            if (m.isEmpty()) {
                ctx.sendMessage(Message.raw("No creature matches that."));
                return;
            }
            // An ambiguous name gives nothing and lists at most 12 candidates, e.g. 15 matches
            // print the first 12 followed by " ...(15)".
            if (m.size() > 1) {
                StringBuilder sb = new StringBuilder("Multiple matches: ");
                for (int i = 0; i < Math.min(m.size(), 12); i++) {
                    if (i > 0) sb.append(", ");
                    sb.append(m.get(i));
                }
                if (m.size() > 12) sb.append(" ...(" + m.size() + ")");
                ctx.sendMessage(Message.raw(sb.toString()));
                return;
            }
            String egg = m.get(0);
            Player player = store.getComponent(ref, Player.getComponentType());
            // A sender without a `Player` component is dropped silently, with no message.
            if (player == null) {
                return;
            }
            // The stack of 16 uses the prefixed item id built from the single resolved roster
            // name.
            ItemStack stack = new ItemStack(ITEM_PREFIX + egg, 16);
            Player.giveItem(stack, ref, store);
            ctx.sendMessage(Message.raw("Gave 16x " + ITEM_PREFIX + egg + "."));
        }
    }

    /** /gse all — one of each egg. */
    public static class AllSub extends AbstractPlayerCommand {
        public AllSub() {
            super("all", "(OP) Give one of every spawn egg");
            this.requireNoPermission();
        }

        @Override
        protected void execute(@Nonnull CommandContext ctx,
                @Nonnull Store<EntityStore> store,
                @Nonnull Ref<EntityStore> ref,
                @Nonnull PlayerRef playerRef,
                @Nonnull World world) {
            if (!isOp(playerRef)) {
                ctx.sendMessage(Message.raw("OP only."));
                return;
            }
            // Same silent exit as `give` when the sender has no `Player` component.
            Player player = store.getComponent(ref, Player.getComponentType());
            if (player == null) {
                return;
            }
            // Counts only the eggs whose stack creation and `giveItem` did not throw, so the
            // reported total can be lower than `EGGS.length`.
            int given = 0;
            for (String egg : EGGS) {
                try {
                    ItemStack stack = new ItemStack(ITEM_PREFIX + egg, 1);
                    Player.giveItem(stack, ref, store);
                    given++;
                } catch (Exception e) {
                    // an egg that fails to give is skipped
                }
            }
            ctx.sendMessage(Message.raw("Gave one of each (" + given + " eggs). "
                    + "Inventory overflow drops."));
        }
    }

    /** /gse spawn <name> — creature in front of the player. */
    public static class SpawnSub extends AbstractPlayerCommand {
        private final RequiredArg<String> nameArg;

        public SpawnSub() {
            super("spawn", "(OP) Spawn a creature in front of you");
            this.requireNoPermission();
            this.nameArg = this.withRequiredArg("name", "creature id (partial ok)",
                    ArgTypes.STRING);
        }

        @Override
        protected void execute(@Nonnull CommandContext ctx,
                @Nonnull Store<EntityStore> store,
                @Nonnull Ref<EntityStore> ref,
                @Nonnull PlayerRef playerRef,
                @Nonnull World world) {
            if (!isOp(playerRef)) {
                ctx.sendMessage(Message.raw("OP only."));
                return;
            }
            List<String> m = match(this.nameArg.get(ctx));
            if (m.isEmpty()) {
                ctx.sendMessage(Message.raw("No creature matches that."));
                return;
            }
            // Unlike `give`, an ambiguous name is not rejected: the first match in roster order is
            // spawned, e.g. "wolf" spawns Werewolf.
            String egg = m.get(0);
            TransformComponent t = store.getComponent(ref, TransformComponent.getComponentType());
            if (t == null) {
                ctx.sendMessage(Message.raw("Could not read your position."));
                return;
            }
            // Position and rotation are read now on the command path and captured by the lambda;
            // adding 180 to the yaw turns the creature to face the player.
            Vector3d pos = frontOf(t);
            Rotation3f rot = new Rotation3f(0f, t.getRotation().yaw() + 180f, 0f);
            // The spawn is queued on the world's executor; replies, including errors, are sent
            // from inside that task through the captured `ctx`.
            world.execute(() -> {
                try {
                    // The egg name goes through `role` first, so "Spectre_Void" is looked up as
                    // "Void_Spectre"; a negative index means the role is unknown and nothing is
                    // spawned.
                    int roleIndex = NPCPlugin.get().getIndex(role(egg));
                    if (roleIndex < 0) {
                        ctx.sendMessage(Message.raw("No such role: " + egg));
                        return;
                    }
                    // The two trailing arguments are passed as null; a null result is reported as
                    // a failed spawn rather than an error.
                    Pair<Ref<EntityStore>, ?> result =
                            NPCPlugin.get().spawnEntity(store, roleIndex, pos, rot, null, null);
                    ctx.sendMessage(Message.raw(result == null
                            ? "Spawn failed: " + egg : "Spawned " + egg + "."));
                } catch (Exception e) {
                    // Any exception from lookup or spawning is turned into a chat message with its
                    // text, so the task does not propagate it.
                    ctx.sendMessage(Message.raw("Spawn error " + egg + ": " + e.getMessage()));
                }
            });
        }
    }

    /** /gse test — spawn+remove all, report failures. */
    public static class TestSub extends AbstractPlayerCommand {
        public TestSub() {
            super("test", "(OP) Spawn+remove every roster creature, report failures");
            this.requireNoPermission();
        }

        @Override
        protected void execute(@Nonnull CommandContext ctx,
                @Nonnull Store<EntityStore> store,
                @Nonnull Ref<EntityStore> ref,
                @Nonnull PlayerRef playerRef,
                @Nonnull World world) {
            if (!isOp(playerRef)) {
                ctx.sendMessage(Message.raw("OP only."));
                return;
            }
            TransformComponent t = store.getComponent(ref, TransformComponent.getComponentType());
            if (t == null) {
                ctx.sendMessage(Message.raw("Could not read your position."));
                return;
            }
            // Copied into a new vector, so every test creature uses the position captured when the
            // command ran; all of them spawn at the player's own position with zero rotation.
            Vector3d pos = new Vector3d(t.getPosition());
            Rotation3f rot = new Rotation3f(0f, 0f, 0f);
            // The whole roster is processed in one task on the world executor, spawning and
            // removing each creature in turn.
            world.execute(() -> {
                NPCPlugin npc = NPCPlugin.get();
                // Each egg ends up in exactly one bucket or is counted in `ok`: unknown role, null
                // spawn result, or exception.
                List<String> badRole = new ArrayList<>();
                List<String> nullPair = new ArrayList<>();
                List<String> threw = new ArrayList<>();
                int ok = 0;
                for (String egg : EGGS) {
                    try {
                        int roleIndex = npc.getIndex(role(egg));
                        if (roleIndex < 0) {
                            badRole.add(egg);
                            continue;
                        }
                        Pair<Ref<EntityStore>, ?> p =
                                npc.spawnEntity(store, roleIndex, pos, rot, null, null);
                        // A pair whose first element is null counts the same as a null pair, since
                        // there is no entity reference to remove.
                        if (p == null || p.first() == null) {
                            nullPair.add(egg);
                            continue;
                        }
                        // `ok` is incremented before removal, so a removal that throws still
                        // counts as a successful spawn.
                        ok++;
                        try {
                            // Each creature is removed right after it spawns, so a full pass
                            // leaves no test creatures behind unless a removal fails.
                            store.removeEntity(p.first(), RemoveReason.REMOVE);
                        } catch (Exception e) {
                            // leave it, not a validity failure
                        }
                    } catch (Exception e) {
                        threw.add(egg);
                    }
                }
                // For example, two unknown roles and one exception out of the roster give `ok`
                // equal to `EGGS.length` minus 3.
                ctx.sendMessage(Message.raw("Spawn test: " + ok + "/" + EGGS.length + " ok."));
                report(ctx, "Unknown role", badRole);
                report(ctx, "Spawn returned null", nullPair);
                report(ctx, "Threw exception", threw);
                // The success line appears only when all three failure lists are empty.
                if (badRole.isEmpty() && nullPair.isEmpty() && threw.isEmpty()) {
                    ctx.sendMessage(Message.raw("All eggs spawn cleanly."));
                }
            });
        }

        /**
         * Empty categories print nothing, and unlike `give` every name is listed with no 12-entry
         * cap.
         */
        private static void report(CommandContext ctx, String label, List<String> names) {
            if (names.isEmpty()) {
                return;
            }
            StringBuilder sb = new StringBuilder(label + " (" + names.size() + "): ");
            for (int i = 0; i < names.size(); i++) {
                if (i > 0) sb.append(", ");
                sb.append(names.get(i));
            }
            ctx.sendMessage(Message.raw(sb.toString()));
        }
    }
}
