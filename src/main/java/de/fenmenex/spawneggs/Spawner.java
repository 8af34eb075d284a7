/*
 * Keeps a registry of placed mob and item spawner blocks, keyed by world name and block position,
 * and persists it to spawners.json beside a self-documenting config.json. Event systems add an
 * entry when a spawner item is placed, hand the block back with its loaded creature when it is
 * broken, reload it with a spawn egg, and block non-owners. A per-player tick system picks
 * spawners near a player and, on the world thread, keeps a scaled miniature NPC inside the block,
 * sends particles and spawns the creature nearby at the configured interval. A scheduled task
 * fills item spawner containers from the creature's drop list instead. Model sizes and drop lists
 * are learned from a short-lived, frozen probe of the creature, cached per role, and removed by
 * delayed retries. init must run first, because logging, config and saving all read the plugin's
 * data directory.
 */
package de.fenmenex.spawneggs;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.hypixel.hytale.component.Archetype;
import com.hypixel.hytale.component.ArchetypeChunk;
import com.hypixel.hytale.component.CommandBuffer;
import com.hypixel.hytale.component.NonSerialized;
import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.RemoveReason;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.component.SystemGroup;
import com.hypixel.hytale.component.dependency.Dependency;
import com.hypixel.hytale.component.dependency.RootDependency;
import com.hypixel.hytale.component.query.Query;
import com.hypixel.hytale.component.system.EntityEventSystem;
import com.hypixel.hytale.component.system.tick.EntityTickingSystem;
import com.hypixel.hytale.math.shape.Box;
import com.hypixel.hytale.math.vector.Rotation3f;
import com.hypixel.hytale.protocol.Position;
import com.hypixel.hytale.protocol.packets.world.SpawnParticleSystem;
import com.hypixel.hytale.server.core.HytaleServer;
import com.hypixel.hytale.server.core.Message;
import com.hypixel.hytale.server.core.asset.type.blocktype.config.BlockType;
import com.hypixel.hytale.server.core.asset.type.item.config.CraftingRecipe;
import com.hypixel.hytale.server.core.asset.type.item.config.ItemDrop;
import com.hypixel.hytale.server.core.asset.type.item.config.ItemDropList;
import com.hypixel.hytale.server.core.asset.type.model.config.Model;
import com.hypixel.hytale.server.core.command.system.CommandContext;
import com.hypixel.hytale.server.core.command.system.basecommands.AbstractPlayerCommand;
import com.hypixel.hytale.server.core.entity.UUIDComponent;
import com.hypixel.hytale.server.core.entity.entities.Player;
import com.hypixel.hytale.server.core.event.events.ecs.BreakBlockEvent;
import com.hypixel.hytale.server.core.event.events.ecs.CraftRecipeEvent;
import com.hypixel.hytale.server.core.event.events.ecs.DamageBlockEvent;
import com.hypixel.hytale.server.core.event.events.ecs.InventoryChangeEvent;
import com.hypixel.hytale.server.core.event.events.ecs.PlaceBlockEvent;
import com.hypixel.hytale.server.core.event.events.ecs.UseBlockEvent;
import com.hypixel.hytale.server.core.inventory.Inventory;
import com.hypixel.hytale.server.core.inventory.ItemStack;
import com.hypixel.hytale.server.core.inventory.MaterialQuantity;
import com.hypixel.hytale.server.core.inventory.container.ItemContainer;
import com.hypixel.hytale.server.core.inventory.container.SimpleItemContainer;
import com.hypixel.hytale.server.core.inventory.transaction.SlotTransaction;
import com.hypixel.hytale.server.core.modules.block.BlockModule;
import com.hypixel.hytale.server.core.modules.block.components.ItemContainerBlock;
import com.hypixel.hytale.server.core.modules.entity.component.BoundingBox;
import com.hypixel.hytale.server.core.modules.entity.component.ModelComponent;
import com.hypixel.hytale.server.core.modules.entity.component.PersistentModel;
import com.hypixel.hytale.server.core.modules.entity.component.TransformComponent;
import com.hypixel.hytale.server.core.modules.entity.damage.Damage;
import com.hypixel.hytale.server.core.modules.entity.damage.DamageModule;
import com.hypixel.hytale.server.core.permissions.PermissionsModule;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.Universe;
import com.hypixel.hytale.server.core.universe.world.World;
import com.hypixel.hytale.server.core.universe.world.chunk.section.BlockSection;
import com.hypixel.hytale.server.core.universe.world.storage.ChunkStore;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;
import com.hypixel.hytale.server.core.util.TargetUtil;
import com.hypixel.hytale.server.npc.NPCPlugin;
import com.hypixel.hytale.server.npc.entities.NPCEntity;
import com.hypixel.hytale.server.npc.movement.controllers.MotionController;

import it.unimi.dsi.fastutil.Pair;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadLocalRandom;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.bson.BsonDocument;
import org.bson.BsonString;
import org.joml.Vector3d;
import org.joml.Vector3i;

public final class Spawner {

    /**
     * Item id of the mob spawner; ensureBlockIds also looks it up as a block type, so the placed
     * block and the item share this id.
     */
    static final String SPAWNER_ITEM = "Fenmenex_Mob_Spawner";
    static final String ITEM_SPAWNER_ITEM = "Fenmenex_Item_Spawner";
    static final String MYSTERY_EGG_ITEM = "Mystery_Spawn_Egg";
    /**
     * Role loaded into a spawner whose item carries no META_MOB metadata, and into saved entries
     * whose mob is missing or empty.
     */
    static final String DEFAULT_MOB = "Chicken";
    /**
     * Metadata key on a spawner item that holds the loaded role; it is written when a spawner is
     * broken or returned to its owner and read back in PlaceSystem.
     */
    static final String META_MOB = "SpawnerMob";
    /**
     * NPC role used for every miniature; cleanupOrphans and ShellDamageGuardSystem recognise
     * miniatures only by this role name.
     */
    static final String DISPLAY_ROLE = "FenmenexSpawnEggs_Shell";
    /**
     * Fallback model scale for a miniature when the probe's bounding box cannot be read or is
     * smaller than 0.01 on every side.
     */
    static final float DISPLAY_SCALE = 0.35F;
    static final double ACTIVATION_R2 = 256.0;
    static final double NEARBY_R2 = 64.0;
    static final int NEARBY_CAP = 6;
    static final long SPAWN_INTERVAL_MS = 8000L;
    /**
     * Degrees added to a spawner's yaw each time spinDisplay runs, so the turning speed depends on
     * how often the spawner is processed.
     */
    static final float SPIN_STEP = 0.5F;
    /**
     * Shared by all worlds: one cleanupOrphans run anywhere holds back the next run in every world
     * for 2 seconds.
     */
    static volatile long lastCleanupMs = 0L;
    /**
     * Set once by init; loadConfig, save and load read its data directory, and the log helpers
     * fall back to standard output while it is unusable.
     */
    static FenmenexSpawnEggs PLUGIN;
    /**
     * Used to read and write spawners.json and to read config.json; writeConfigWithDocs builds its
     * own instance with HTML escaping turned off.
     */
    static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Live spawner table keyed by key(); event systems, the tick system and the scheduled
     * production task read and change it from different threads.
     */
    static final ConcurrentHashMap<String, SpawnerData> SPAWNERS = new ConcurrentHashMap<String, SpawnerData>();

    /**
     * Mirrors config.json field by field through Gson. Because the class has a no-argument
     * constructor, keys missing from the file keep the defaults written here; the Boolean wrapper
     * fields can still come back null (for example from an explicit JSON null), and loadConfig
     * resets those to true.
     */
    public static final class Config {

        /**
         * Shared by maybeSpawn and produceItems, both of which turn it into milliseconds; the
         * default 180 gives 180000 ms between attempts.
         */
        public int spawnIntervalSeconds = 180;

        /**
         * Each axis of a spawn target is offset by a whole number from -spawnRadius to
         * +spawnRadius, so the area is a square, not a circle.
         */
        public int spawnRadius = 10;

        /**
         * Half-height of the column searched by findSpawnFeetY; 0 allows only ground at the
         * spawner's own height.
         */
        public int spawnVerticalBand = 4;

        /**
         * Compared squared against the player-to-spawner distance in TickSystem; 16 gives a limit
         * of 256.
         */
        public int activationRadius = 16;

        /**
         * When false, TickSystem skips the miniature, its particles and the orphan cleanup
         * entirely.
         */
        public boolean showMiniMob = true;

        public Boolean displaySpin = true;

        /**
         * Fraction of a block the miniature's largest bounding-box side should fill; resolveModel
         * divides it by that side to get the model scale.
         */
        public double displayFit = 0.40;

        public String displayParticle = "Aura_Sphere";

        public String displayParticleItem = "Fenmenex_Spawner_Aura_Purple";

        public double displayParticleScale = 0.23;

        /**
         * Particle height above the spawner block's bottom face, added directly to the block's y
         * coordinate.
         */
        public double displayParticleY = 0.25;

        /**
         * Read by CraftSystem; only an explicit false blocks the recipe, so null counts as enabled
         * there as well.
         */
        public Boolean recipeMobSpawnerEnabled = true;

        public Boolean recipeItemSpawnerEnabled = true;

        public Boolean recipeMysteryEggEnabled = true;
    }

    /**
     * Replaced as a whole by loadConfig; readers on other threads pick up the new object through
     * the volatile field.
     */
    static volatile Config CONFIG = new Config();

    /**
     * Help text per config key; the insertion order of the LinkedHashMap fixes the key order in
     * the written config.json, each key preceded by its "_key" explanation.
     */
    static final Map<String, String> CONFIG_DOCS;
    static {
        Map<String, String> d = new LinkedHashMap<String, String>();
        d.put("spawnIntervalSeconds", "Seconds between two spawn attempts of a Mob Spawner, and between two loot rolls of an Item Spawner. Default 180");
        d.put("spawnRadius", "A Mob Spawner places its creature at a random spot up to this many blocks away (square area). Default 10");
        d.put("spawnVerticalBand", "The creature is put on the ground at most this many blocks above or below the spawner; spots whose ground is further away are skipped (keeps spawns off cliffs and out of shafts). Default 4");
        d.put("activationRadius", "A player must be within this many blocks for a spawner to spawn creatures and to show its miniature. Default 16");
        d.put("showMiniMob", "true = a small animated copy of the loaded creature floats inside the glass block, false = empty block. Default true");
        d.put("displaySpin", "true = the miniature inside the block slowly turns, false = it stands still. Default true");
        d.put("displayFit", "Size of the miniature: its largest side is this fraction of a block (0.4 = 40 %). Values 0.05 to 1. Default 0.4");
        d.put("displayParticle", "Particle effect around the miniature in a Mob Spawner, e.g. Aura_Sphere; \"none\" or \"\" = no particles. Default Aura_Sphere");
        d.put("displayParticleItem", "Particle effect around the miniature in an Item Spawner; \"none\" or \"\" = no particles. Default Fenmenex_Spawner_Aura_Purple (the same effect in purple)");
        d.put("displayParticleScale", "Size of that particle effect. Default 0.23");
        d.put("displayParticleY", "Height of the particle effect inside the block (0 = bottom, 1 = top). Default 0.25");
        d.put("recipeMobSpawnerEnabled", "true = the Mob Spawner can be crafted at the Alchemy Bench (10 Greater Essence of Life + 10 Essence of Fire), false = the recipe is shown but blocked, admins hand it out with /gsp give. Default true");
        d.put("recipeItemSpawnerEnabled", "true = the Item Spawner can be crafted (10 Greater Essence of Life + 10 Essence of Ice), false = blocked, admins use /gsp giveitem. Default true");
        d.put("recipeMysteryEggEnabled", "true = the Mystery Egg can be crafted (8 Greater Essence of Life + 10 Void Essence + 10 Water Essence) and turns into a random spawn egg, false = blocked. Default true");
        CONFIG_DOCS = d;
    }

    /**
     * Drop list id per role; an empty string means the role has no drop list or is unknown, and
     * that result is cached too. ReloadSub does not clear this map.
     */
    static final ConcurrentHashMap<String, String> DROPLIST_CACHE = new ConcurrentHashMap<String, String>();

    /**
     * Block type index of the mob spawner, -1 until ensureBlockIds resolves it; while it is
     * negative blockConfirmedGone always answers false for mob spawners.
     */
    static volatile int BLOCK_ID_MOB = -1;

    static volatile int BLOCK_ID_ITEM = -1;

    /**
     * Per-role settings for building a miniature: the model asset, its attachments, the scale
     * worked out from the probe's bounding box, and how high the model's feet sit inside the
     * block.
     */
    static final class ModelInfo {
        final String assetId;
        final Map<String, String> atts;
        final float scale;
        final double yOffset;

        ModelInfo(String assetId, Map<String, String> atts, float scale, double yOffset) {
            this.assetId = assetId;
            this.atts = atts;
            this.scale = scale;
            this.yOffset = yOffset;
        }
    }

    /**
     * Filled by ensureDisplay after a successful probe and cleared by ReloadSub, so a changed
     * displayFit only applies after a reload.
     */
    static final ConcurrentHashMap<String, ModelInfo> MODEL_CACHE = new ConcurrentHashMap<String, ModelInfo>();
    /**
     * Reflective handles on private ModelComponent fields; each stays null when its lookup fails,
     * and applyModel then only updates the PersistentModel.
     */
    private static Field MC_MODEL_FIELD;
    private static Field MC_OUTDATED_FIELD;
    /**
     * Reflective handle on the motion controller's speed limit; writing 0 keeps probes and
     * miniatures from walking away.
     */
    private static Field MOTION_MAXSPEED_FIELD;

    /**
     * Set once the optional plot plugin method has been looked up, whether or not it was found, so
     * the class lookup happens only once.
     */
    private static volatile boolean PLOT_RESOLVED = false;
    private static Method PLOT_CAN_MOVE;

    /**
     * One placed spawner. world, x, y, z, mob, itemMode and owner are written to spawners.json;
     * the transient fields are skipped by Gson, so they start at zero or null after a load and are
     * rebuilt while the server runs.
     */
    public static final class SpawnerData {
        String world;
        int x;
        int y;
        int z;
        volatile String mob = Spawner.DEFAULT_MOB;
        boolean itemMode = false;
        /**
         * UUID string of the placing player; null or empty marks an unowned spawner that anyone
         * may edit.
         */
        String owner = null;
        /**
         * UUID of this spawner's miniature NPC; null means none is known, and ensureDisplay will
         * try to spawn one.
         */
        transient volatile UUID displayUuid;

        /**
         * Current miniature rotation in degrees, kept between 0 and 360 by spinDisplay and used
         * when a new miniature is spawned.
         */
        transient volatile float yaw;
        /**
         * Time of the last spawn attempt. It is set to the current time on load, on placement and
         * on reloading with an egg, so the first spawn waits a full interval.
         */
        transient volatile long lastSpawnMs;
        /**
         * When TickSystem last took this spawner; it is skipped for 30 ms after that, so several
         * players near the same spawner do not process it several times in one pass.
         */
        transient volatile long lastProcMs;

        /**
         * Time of the last production roll of an item spawner; produceItems only moves it forward
         * once a drop list id is known.
         */
        transient volatile long lastProduceMs;

        /**
         * Time of the last miniature spawn attempt, successful or not; ensureDisplay waits 3
         * seconds between attempts.
         */
        transient volatile long lastDisplaySpawnMs;
        /**
         * Time of the last particle packet; emitParticle sends at most one per second.
         */
        transient volatile long lastParticleMs;
        transient volatile World worldRef;

        /**
         * Becomes true the first time blockConfirmedGone sees the expected block at this position;
         * only then can a missing block remove the entry.
         */
        transient volatile boolean confirmedPresent;
    }

    /**
     * Root object of spawners.json, which is an object holding a single "spawners" array.
     */
    public static final class SaveFile {
        List<SpawnerData> spawners = new ArrayList<SpawnerData>();
    }

    /**
     * Map key for a spawner; world "w" at 10, 64, -3 gives "w:10:64:-3". Every lookup in the event
     * systems rebuilds it the same way.
     */
    static String key(String world, int x, int y, int z) {
        return world + ":" + x + ":" + y + ":" + z;
    }


    /**
     * PLUGIN must be set before loadConfig and load, since both resolve files in the plugin's data
     * directory.
     */
    static void init(FenmenexSpawnEggs plugin) {
        PLUGIN = plugin;
        initReflection();
        loadConfig();
        load();
    }

    // A config that fails to parse is never overwritten; defaults are used instead.
    static synchronized void loadConfig() {
        // A missing file is not an error: the defaults stay, and the repaired settings are written
        // out below.
        Path p = PLUGIN.getDataDirectory().resolve("config.json");
        boolean writeBack = true;
        try {
            if (Files.exists(p)) {
                // Gson returns null for an empty file; CONFIG then keeps its current object, which
                // on a reload is the previous configuration.
                Config c = GSON.fromJson(new String(Files.readAllBytes(p)), Config.class);
                if (c != null) {
                    CONFIG = c;
                }
            }
        } catch (Exception e) {
            // A parse failure both resets every setting to its default and turns off the
            // write-back, so the user's file stays untouched.
            writeBack = false; CONFIG = new Config();
            logWarn("config.json could not be read: "
                    + (e.getMessage() != null ? e.getMessage().replace('\n', ' ') : e.toString())
                    + " -> the file is left untouched and the default settings are used until it is fixed: "
                    + p.toAbsolutePath());
        }
        // Each invalid value is replaced on its own. Examples: displayFit 1.5 becomes 0.3333,
        // displayParticleY 0 becomes 0.40, and spawnVerticalBand 0 stays, since only negative
        // bands are reset.
        if (CONFIG.spawnIntervalSeconds <= 0) {
            CONFIG.spawnIntervalSeconds = 180;
        }
        if (CONFIG.spawnRadius <= 0) {
            CONFIG.spawnRadius = 10;
        }
        if (CONFIG.spawnVerticalBand < 0) {
            CONFIG.spawnVerticalBand = 4;
        }
        if (CONFIG.activationRadius <= 0) {
            CONFIG.activationRadius = 16;
        }
        if (CONFIG.displaySpin == null) {
            CONFIG.displaySpin = true;
        }
        if (CONFIG.displayFit <= 0.0 || CONFIG.displayFit > 1.0) {
            CONFIG.displayFit = 0.3333;
        }
        if (CONFIG.displayParticle == null) {
            CONFIG.displayParticle = "Aura_Sphere";
        }
        if (CONFIG.displayParticleItem == null) {
            CONFIG.displayParticleItem = "Fenmenex_Spawner_Aura_Purple";
        }
        if (CONFIG.displayParticleScale <= 0.0) {
            CONFIG.displayParticleScale = 0.23;
        }
        if (CONFIG.displayParticleY <= 0.0 || CONFIG.displayParticleY > 1.0) {
            CONFIG.displayParticleY = 0.40;
        }
        if (CONFIG.recipeMobSpawnerEnabled == null) {
            CONFIG.recipeMobSpawnerEnabled = true;
        }
        if (CONFIG.recipeItemSpawnerEnabled == null) {
            CONFIG.recipeItemSpawnerEnabled = true;
        }
        if (CONFIG.recipeMysteryEggEnabled == null) {
            CONFIG.recipeMysteryEggEnabled = true;
        }
        // Rewriting after a good read adds any missing keys with their help text and stores the
        // repaired values back into the file.
        if (writeBack) {
            writeConfigWithDocs(p);
        }
        logInfo("config: " + p.toAbsolutePath() + " | interval=" + CONFIG.spawnIntervalSeconds
                + "s spawnRadius=" + CONFIG.spawnRadius + " activationRadius=" + CONFIG.activationRadius
                + " showMiniMob=" + CONFIG.showMiniMob + " displaySpin=" + CONFIG.displaySpin
                + " displayFit=" + CONFIG.displayFit);
    }

    // Writes the config with a "_key" explanation entry in front of each setting.
    private static void writeConfigWithDocs(Path p) {
        // The parent directory is created first, so the first start can write the file into a
        // fresh data directory.
        try {
            Files.createDirectories(p.getParent());
            // The current settings come from CONFIG after repair, so every documented key is
            // normally present.
            JsonObject cur = GSON.toJsonTree(CONFIG).getAsJsonObject();
            JsonObject out = new JsonObject();
            out.addProperty("_info",
                    "FenmenexSpawner - every setting is explained in the _line above it; apply changes with /gsp reload");
            // Documented keys are written in CONFIG_DOCS order, each right after its "_key" help
            // entry; a documented key missing from the settings gets neither.
            for (Map.Entry<String, String> e : CONFIG_DOCS.entrySet()) {
                if (!cur.has(e.getKey())) {
                    continue;
                }
                out.addProperty("_" + e.getKey(), e.getValue());
                out.add(e.getKey(), cur.get(e.getKey()));
            }
            // Settings without help text are appended after the documented ones, so no Config
            // field is dropped from the file.
            for (Map.Entry<String, JsonElement> e : cur.entrySet()) {
                String k = e.getKey();
                if (!out.has(k) && !k.startsWith("_")) {
                    out.add(k, e.getValue());
                }
            }
            // HTML escaping is off so the help text stays readable; with it on, Gson would write
            // characters such as '=' in "true = ..." as unicode escapes.
            String json = new GsonBuilder().setPrettyPrinting()
                    .disableHtmlEscaping().create().toJson(out);
            // The new content goes to config.json.tmp first and is moved over the old file in one
            // step, so a crash mid-write never leaves a half-written config.json; if the move
            // fails, the old file stays and a warning is logged.
            Path tmp = p.resolveSibling(p.getFileName() + ".tmp");
            Files.writeString(tmp, json);
            Files.move(tmp, p,
                    StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        } catch (Exception e) {
            logWarn("config.json could not be written: " + e);
        }
    }


    /**
     * Catches Throwable so logging also works before init has set PLUGIN: the message then goes to
     * standard output.
     */
    static void logInfo(String msg) {
        try {
            PLUGIN.getLogger().atInfo().log("[FenmenexSpawner] %s", msg);
        } catch (Throwable t) {
            System.out.println("[FenmenexSpawner] " + msg);
        }
    }


    static void logWarn(String msg) {
        try {
            PLUGIN.getLogger().atWarning().log("[FenmenexSpawner] %s", msg);
        } catch (Throwable t) {
            System.out.println("[FenmenexSpawner] WARNING " + msg);
        }
    }

    /**
     * Each lookup fails on its own, and a failure leaves only that field null; every user of these
     * fields checks for null first.
     */
    private static void initReflection() {
        try {
            MC_MODEL_FIELD = ModelComponent.class.getDeclaredField("model");
            MC_MODEL_FIELD.setAccessible(true);
            MC_OUTDATED_FIELD = ModelComponent.class.getDeclaredField("isNetworkOutdated");
            MC_OUTDATED_FIELD.setAccessible(true);
        } catch (Exception e) {
        }
        try {
            // The class is loaded by name, and the field is looked up on it directly because
            // getDeclaredField only sees fields declared in that exact class.
            MOTION_MAXSPEED_FIELD = Class.forName(
                    "com.hypixel.hytale.server.npc.movement.controllers.MotionControllerBase")
                    .getDeclaredField("maxHorizontalSpeed");
            MOTION_MAXSPEED_FIELD.setAccessible(true);
        } catch (Exception e) {
        }
    }


    /**
     * A player counts as operator only when holding the "*" permission; any failure of the check
     * counts as not an operator.
     */
    static boolean isOp(PlayerRef ref) {
        try {
            return PermissionsModule.get().hasPermission(ref.getUuid(), "*");
        } catch (Exception e) {
            return false;
        }
    }

    // Unowned spawners are open to everyone; owned ones only to the owner and operators.
    static boolean canEdit(SpawnerData sd, PlayerRef who) {
        // A null entry means the block is not a registered spawner, so nothing restricts it.
        if (sd == null) {
            return true;
        }
        if (sd.owner == null || sd.owner.isEmpty()) {
            return true;
        }
        // An owned spawner acted on by something without a PlayerRef is refused, since the owner
        // cannot be matched.
        if (who == null) {
            return false;
        }
        try {
            if (sd.owner.equals(who.getUuid().toString())) {
                return true;
            }
        } catch (Exception ignored) {
        }
        // Owners match by UUID string; everyone else needs operator rights.
        return isOp(who);
    }

    /**
     * Synchronized so that concurrent saves from event systems and cleanup do not interleave their
     * writes to spawners.json.
     */
    static synchronized void save() {
        try {
            SaveFile sf = new SaveFile();
            for (SpawnerData sd : SPAWNERS.values()) {
                // Only the persisted fields are copied into fresh objects, so the file content is
                // built from a field-by-field copy of each live entry.
                SpawnerData c = new SpawnerData();
                c.world = sd.world; c.x = sd.x; c.y = sd.y; c.z = sd.z;
                c.mob = sd.mob;
                c.itemMode = sd.itemMode;
                c.owner = sd.owner;
                sf.spawners.add(c);
            }
            Path dir = PLUGIN.getDataDirectory();
            Files.createDirectories(dir);
            Files.write(dir.resolve("spawners.json"), GSON.toJson(sf).getBytes());
        } catch (Exception e) {
            logWarn("spawners.json could not be written: " + e);
        }
    }

    /**
     * Runs once from init; entries without a world are skipped, and a later entry with the same
     * key replaces an earlier one.
     */
    static void load() {
        Path p = PLUGIN.getDataDirectory().resolve("spawners.json");
        try {
            if (!Files.exists(p)) {
                return;
            }
            SaveFile sf = GSON.fromJson(new String(Files.readAllBytes(p)), SaveFile.class);
            if (sf == null || sf.spawners == null) {
                return;
            }
            for (SpawnerData sd : sf.spawners) {
                if (sd.world == null) {
                    continue;
                }
                // Missing or empty roles fall back to DEFAULT_MOB before being passed through
                // FenmenexSpawnEggs.role, the same conversion used when placing or loading eggs.
                if (sd.mob == null || sd.mob.isEmpty()) {
                    sd.mob = Spawner.DEFAULT_MOB;
                }
                sd.mob = FenmenexSpawnEggs.role(sd.mob);
                // Both timers start at load time, so after a restart each spawner waits a full
                // interval before its first spawn or loot roll.
                long now = System.currentTimeMillis();
                sd.lastSpawnMs = now;
                sd.lastProduceMs = now;
                Spawner.SPAWNERS.put(Spawner.key(sd.world, sd.x, sd.y, sd.z), sd);
            }
        } catch (Exception e) {
            // The broken file is moved aside so the next save does not overwrite it.
            Path broken = p.resolveSibling("spawners.json.broken");
            // REPLACE_EXISTING lets a newer broken file replace an older spawners.json.broken.
            try {
                Files.move(p, broken, StandardCopyOption.REPLACE_EXISTING);
            } catch (Exception ignored) {
            }
            logWarn("spawners.json could not be read: " + e + " -> kept as " + broken);
        }
    }


    // Position of the miniature; its height depends on the cached model size.
    private static Vector3d center(SpawnerData sd) {
        // 0.30 is the height used while the model is not cached yet. Example: a spawner at 10, 64,
        // -3 with a cached yOffset of 0.2 puts the miniature at 10.5, 64.2, -2.5.
        double y = 0.30;
        ModelInfo info = MODEL_CACHE.get(sd.mob);
        if (info != null) {
            y = info.yOffset;
        }
        return new Vector3d(sd.x + 0.5, sd.y + y, sd.z + 0.5);
    }

    /**
     * Keeps one miniature per spawner. If the recorded UUID still resolves to a valid entity
     * nothing happens; otherwise, at most once every 3 seconds, it resolves the creature's model,
     * spawns a shell NPC with DISPLAY_ROLE at center(), swaps in the creature's model at the
     * cached scale, freezes it in place and records its UUID in displayUuid.
     */
    private static void ensureDisplay(World world, Store<EntityStore> store, SpawnerData sd) {
        UUID cur = sd.displayUuid;
        if (cur != null) {
            Ref<EntityStore> r = world.getEntityRef(cur);
            if (r != null && r.isValid()) {
                return;
            }
        }
        long now = System.currentTimeMillis();
        // The timestamp is stored before the attempt, so failures such as a missing role or an
        // unresolved model also wait 3 seconds before the next try.
        if (now - sd.lastDisplaySpawnMs < 3000L) {
            return;
        }
        sd.lastDisplaySpawnMs = now;
        ModelInfo info = MODEL_CACHE.get(sd.mob);
        // resolveModel returns null when no probe can be spawned yet, for example while the spot
        // above the spawner is not ticking; nothing is cached then, so the next attempt probes
        // again.
        if (info == null) {
            info = resolveModel(store, sd);
            if (info == null) {
                return;
            }
            MODEL_CACHE.put(sd.mob, info);
        }
        // A negative index means the shell role is not loaded, and no miniature can be made.
        int npcIdx = NPCPlugin.get().getIndex(DISPLAY_ROLE);
        if (npcIdx < 0) {
            return;
        }
        Pair<Ref<EntityStore>, NPCEntity> pair = NPCPlugin.get().spawnEntity(store, npcIdx,
                center(sd), new Rotation3f(0.0F, sd.yaw, 0.0F), null, null);
        if (pair == null || pair.first() == null) {
            return;
        }
        Ref<EntityStore> ref = pair.first();
        try {
            // The non-serialized marker keeps the miniature out of saved chunk data; displayUuid
            // is transient, so after a restart no spawner would refer to a saved copy.
            store.putComponent(ref, EntityStore.REGISTRY.getNonSerializedComponentType(),
                    NonSerialized.get());
        } catch (Exception ignored) {
        }
        applyModel(store, ref, info.assetId, info.atts, info.scale);
        try {
            NPCEntity npc = pair.second();
            if (npc != null && MOTION_MAXSPEED_FIELD != null) {
                MotionController mc = npc.getRole().getActiveMotionController();
                if (mc != null) {
                    MOTION_MAXSPEED_FIELD.setDouble(mc, 0.0);
                }
            }
        } catch (Exception ignored) {
        }
        // The UUID is recorded last; if it cannot be read, displayUuid stays null, a new miniature
        // is spawned on a later pass, and cleanupOrphans removes the unrecorded one.
        try {
            UUIDComponent uc = store.getComponent(ref, UUIDComponent.getComponentType());
            if (uc != null) {
                sd.displayUuid = uc.getUuid();
            }
        } catch (Exception ignored) {
        }
    }

    // True only if the chunk section above the spawner exists and is ticking.
    private static boolean probeSpotTicking(Store<EntityStore> store, SpawnerData sd) {
        try {
            // The world comes from the store's external data; without it the spot is treated as
            // not ticking.
            World w = store.getExternalData().getWorld();
            if (w == null) {
                return false;
            }
            // The section two blocks above the spawner is checked because both probe spawners
            // place their probe at y + 2.
            Ref<ChunkStore> sec = WorldBlocks.section(w, sd.x, sd.y + 2, sd.z);
            // Ticking means the section reference is valid and its archetype lacks the non-ticking
            // component type.
            return sec != null && sec.isValid()
                    && !w.getChunkStore().getStore().getArchetype(sec)
                            .contains(ChunkStore.REGISTRY.getNonTickingComponentType());
        } catch (Exception e) {
            return false;
        }
    }

    // Spawns a temporary probe of the mob to read its model and bounding box, then removes it.
    private static ModelInfo resolveModel(Store<EntityStore> store, SpawnerData sd) {
        // An unknown role yields null, which is not cached, so ensureDisplay retries it every 3
        // seconds.
        int roleIdx = NPCPlugin.get().getIndex(sd.mob);
        if (roleIdx < 0) {
            return null;
        }
        // Same point that probeSpotTicking checks: block centre, two blocks above the spawner.
        Vector3d pos = new Vector3d(sd.x + 0.5, sd.y + 2.0, sd.z + 0.5);
        if (!probeSpotTicking(store, sd)) {
            return null;
        }
        Pair<Ref<EntityStore>, NPCEntity> pair = NPCPlugin.get().spawnEntity(store, roleIdx, pos,
                new Rotation3f(0.0F, 0.0F, 0.0F), null, null);
        if (pair == null || pair.first() == null) {
            return null;
        }
        // The probe is frozen and marked non-serialized before anything is read, so it neither
        // walks off nor gets saved while it waits for removal.
        freezeProbe(store, pair);
        Ref<EntityStore> ref = pair.first();
        ModelInfo out = null;
        try {
            PersistentModel pm = store.getComponent(ref, PersistentModel.getComponentType());
            if (pm != null) {
                Model.ModelReference mr = pm.getModelReference();
                if (mr != null && mr.getModelAssetId() != null) {
                    float scale = DISPLAY_SCALE;
                    double yOffset = 0.30;
                    try {
                        BoundingBox bb = store.getComponent(ref, BoundingBox.getComponentType());
                        Box b = bb != null ? bb.getBoundingBox() : null;
                        if (b != null) {
                            // Example: a box 0.6 wide, 1.8 high and 0.6 deep with displayFit 0.4
                            // gives maxDim 1.8, scale 0.4 / 1.8 = 0.222, and yOffset 0.5 - 1.8 *
                            // 0.222 / 2 = 0.3.
                            double w = b.max.x() - b.min.x();
                            double h = b.max.y() - b.min.y();
                            double d = b.max.z() - b.min.z();
                            double maxDim = Math.max(w, Math.max(h, d));
                            // Boxes with no side above 0.01 keep the fallback scale and the 0.30
                            // height.
                            if (maxDim > 0.01) {
                                double s = CONFIG.displayFit / maxDim;
                                // The scale is clamped to 0.05..3, so a 0.1 block creature with
                                // displayFit 0.4 gets 3 instead of 4.
                                if (s < 0.05) {
                                    s = 0.05;
                                }
                                if (s > 3.0) {
                                    s = 3.0;
                                }
                                scale = (float) s;
                                // The feet are set so the scaled model's vertical middle sits at
                                // half the block's height, then clamped between 0.08 and 0.5.
                                yOffset = 0.5 - h * s / 2.0;
                                if (yOffset < 0.08) {
                                    yOffset = 0.08;
                                }
                                if (yOffset > 0.5) {
                                    yOffset = 0.5;
                                }
                            }
                        }
                    } catch (Exception ignored) {
                    }
                    // The attachments chosen for this one probe are reused by every miniature of
                    // the role until MODEL_CACHE is cleared.
                    out = new ModelInfo(mr.getModelAssetId(), mr.getRandomAttachmentIds(),
                            scale, yOffset);
                }
            }
        } catch (Exception ignored) {
        }
        World pw = null;
        try {
            pw = store.getExternalData().getWorld();
        } catch (Exception ignored) {
        }
        // The probe is not removed right away; removal is queued, and the info is returned even
        // while the probe still exists.
        scheduleRemoveProbe(pw, store, ref, sd.mob, pos);
        return out;
    }

    // Retries removing the probe several times; later attempts also sweep leftovers near the probe spot.
    private static void scheduleRemoveProbe(final World world, final Store<EntityStore> store,
            final Ref<EntityStore> ref, final String mob, final Vector3d pos) {
        // Without a world or a reference, no removal is scheduled at all.
        if (world == null || ref == null) {
            return;
        }
        // The UUID is read now and used to find the entity again later, since each attempt looks
        // the entity up afresh by UUID.
        UUID tmpU = null;
        try {
            UUIDComponent uc = store.getComponent(ref, UUIDComponent.getComponentType());
            if (uc != null) {
                tmpU = uc.getUuid();
            }
        } catch (Exception ignored) {
        }
        final UUID probeUuid = tmpU;
        final AtomicBoolean removed = new AtomicBoolean(false);
        final AtomicBoolean done = new AtomicBoolean(false);
        // Nine attempts run from 50 ms to 6 s after scheduling, each moved onto the world thread;
        // once done is set, the remaining attempts still fire but return at once.
        final long[] delays = new long[] { 50, 150, 350, 700, 1200, 2000, 3000, 4500, 6000 };
        for (final long d : delays) {
            // Only the attempts at 1200 ms and later also sweep the probe spot for leftover
            // copies.
            final boolean sweeps = (d >= 1200L);
            HytaleServer.SCHEDULED_EXECUTOR.schedule(new Runnable() {
                @Override public void run() {
                    world.execute(new Runnable() {
                        @Override public void run() {
                            if (done.get()) {
                                return;
                            }
                            try {
                                Store<EntityStore> s = world.getEntityStore().getStore();
                Ref<EntityStore> r = probeUuid != null ? world.getEntityRef(probeUuid) : null;
                // Trace: the 50 ms attempt finds the probe and removes it, and the 150 ms attempt
                // finds it gone after a removal and sets done, so no sweep ever runs. Sweeps only
                // happen when the probe was not removed before 1200 ms, or when its UUID was
                // unknown.
                if (r != null && r.isValid()) {
                    removed.set(true);
                    s.removeEntity(r, RemoveReason.REMOVE);
                } else if (removed.get() && !sweeps) {
                    // Once the probe is gone after a successful removal and this attempt does not
                    // sweep, the whole sequence ends.
                    done.set(true);
                    return;
                }
                if (sweeps) {
                    int swept = sweepProbeLeftovers(world, s, mob, pos);
                    // Sweeping ends once a sweep removes nothing and either the probe was removed
                    // or this is the 3000 ms attempt or later; with an unknown UUID, an empty
                    // sweep at 3000 ms ends it.
                    if (swept == 0 && (removed.get() || d >= 3000L)) {
                        done.set(true);
                    }
                }
                            } catch (Exception ignored) {
                            }
                        }
                    });
                }
            }, d, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Removes copies of the role left near a probe spot and returns how many it removed.
     * Candidates must have that exact role, carry the non-serialized marker and lie within 1.5
     * blocks, which spares normally saved creatures. Matches are collected during iteration and
     * removed afterwards, so the store is not changed while its chunks are being walked.
     */
    private static int sweepProbeLeftovers(World world, Store<EntityStore> s, final String mob, final Vector3d pos) {
        final List<Ref<EntityStore>> toRemove = new ArrayList<Ref<EntityStore>>();
        try {
            s.forEachChunk(NPCEntity.getComponentType(), (chunk, cb) -> {
                int len = chunk.size();
                for (int i = 0; i < len; ++i) {
                    try {
                        NPCEntity n = chunk.getComponent(i, NPCEntity.getComponentType());
                        if (n == null || mob == null || !mob.equals(n.getRoleName())) {
                            continue;
                        }
                        if (chunk.getComponent(i, EntityStore.REGISTRY.getNonSerializedComponentType()) == null) {
                            continue;
                        }
                        TransformComponent tc = chunk.getComponent(i, TransformComponent.getComponentType());
                        if (tc == null) {
                            continue;
                        }
                        Vector3d ep = tc.getPosition();
                        double dx = ep.x() - pos.x(), dy = ep.y() - pos.y(), dz = ep.z() - pos.z();
                        // 2.25 is 1.5 blocks squared.
                        if (dx * dx + dy * dy + dz * dz > 2.25) {
                            continue;
                        }
                        toRemove.add(chunk.getReferenceTo(i));
                    } catch (Exception ignored) {
                    }
                }
            });
        } catch (Exception ignored) {
        }
        int n = 0;
        for (Ref<EntityStore> r : toRemove) {
            try {
                if (r != null && r.isValid()) {
                    s.removeEntity(r, RemoveReason.REMOVE);
                    ++n;
                }
            } catch (Exception ignored) {
            }
        }
        return n;
    }

    // Stops the probe from moving and keeps it out of saved chunks.
    private static void freezeProbe(Store<EntityStore> store, Pair<Ref<EntityStore>, NPCEntity> pair) {
        if (pair == null || pair.first() == null) {
            return;
        }
        try {
            // Without the reflective speed field the probe is not slowed and can still move.
            NPCEntity npc = pair.second();
            if (npc != null && MOTION_MAXSPEED_FIELD != null) {
                MotionController mc = npc.getRole().getActiveMotionController();
                if (mc != null) {
                    MOTION_MAXSPEED_FIELD.setDouble(mc, 0.0);
                }
            }
        } catch (Exception ignored) {
        }
        // The non-serialized marker is also what sweepProbeLeftovers and cleanupOrphans require,
        // so probes that outlive their removal attempts can still be found.
        try {
            store.putComponent(pair.first(),
                    EntityStore.REGISTRY.getNonSerializedComponentType(),
                    NonSerialized.get());
        } catch (Exception ignored) {
        }
    }

    /**
     * Replaces an entity's model with the given asset, scale and attachments. The PersistentModel
     * gets the new reference, and the live ModelComponent, when the reflective field exists, gets
     * the built model; the network-outdated flag is set so clients receive the change, and
     * putComponent stores the component again. Every failure is swallowed, leaving the entity's
     * model as it was.
     */
    private static void applyModel(Store<EntityStore> store, Ref<EntityStore> ref,
            String assetId, Map<String, String> atts, float scale) {
        try {
            Model.ModelReference mr = new Model.ModelReference(assetId, scale, atts, false);
            PersistentModel pm = store.getComponent(ref, PersistentModel.getComponentType());
            if (pm != null) {
                pm.setModelReference(mr);
            }
            ModelComponent mc = store.getComponent(ref, ModelComponent.getComponentType());
            if (mc != null && MC_MODEL_FIELD != null) {
                MC_MODEL_FIELD.set(mc, mr.toModel());
                if (MC_OUTDATED_FIELD != null) {
                    MC_OUTDATED_FIELD.setBoolean(mc, true);
                }
                store.putComponent(ref, ModelComponent.getComponentType(), mc);
            }
        } catch (Exception ignored) {
        }
    }


    /**
     * Turns and re-centres a spawner's miniature. Example: yaw 359.8 plus 0.5 becomes 0.3 after
     * the modulo. The position is rewritten to center() on every call, so a nudged miniature
     * returns into the block, and a new yOffset takes effect as soon as MODEL_CACHE holds one.
     */
    private static void spinDisplay(World world, Store<EntityStore> store, SpawnerData sd) {
        UUID cur = sd.displayUuid;
        if (cur == null) {
            return;
        }
        Ref<EntityStore> ref = world.getEntityRef(cur);
        if (ref == null || !ref.isValid()) {
            return;
        }
        // A null displaySpin counts as on; when off, the yaw stays but rotation and position are
        // still rewritten.
        if (CONFIG.displaySpin == null || CONFIG.displaySpin.booleanValue()) {
            sd.yaw = (sd.yaw + SPIN_STEP) % 360.0F;
        }
        try {
            TransformComponent tc = store.getComponent(ref, TransformComponent.getComponentType());
            if (tc != null) {
                tc.setRotation(new Rotation3f(0.0F, sd.yaw, 0.0F));
                tc.setPosition(center(sd));
                store.putComponent(ref, TransformComponent.getComponentType(), tc);
            }
        } catch (Exception ignored) {
        }
    }

    // Removes miniatures no spawner knows about, and non-saved mob copies left right above a spawner.
    private static void cleanupOrphans(World world, Store<EntityStore> store) {
        // Only spawners in this world count, matched by world name.
        final String wkey = world.getName();
        // Set of miniature UUIDs that spawners in this world still claim.
        final Set<UUID> known = new HashSet<UUID>();
        for (SpawnerData sd : SPAWNERS.values()) {
            if (wkey.equals(sd.world) && sd.displayUuid != null) {
                known.add(sd.displayUuid);
            }
        }
        final List<SpawnerData> spawners = new ArrayList<SpawnerData>();
        for (SpawnerData sd : SPAWNERS.values()) {
            if (wkey.equals(sd.world)) {
                spawners.add(sd);
            }
        }
        final List<Ref<EntityStore>> toRemove = new ArrayList<Ref<EntityStore>>();
        try {
            store.forEachChunk(NPCEntity.getComponentType(), (chunk, cb) -> {
                int len = chunk.size();
                for (int i = 0; i < len; ++i) {
                    NPCEntity n = chunk.getComponent(i, NPCEntity.getComponentType());
                    if (n == null) {
                        continue;
                    }
                    String role = n.getRoleName();
                    // A shell NPC without a UUID or with an unclaimed UUID is removed. This covers
                    // miniatures of broken spawners and, after ReloadSub clears every displayUuid,
                    // all old miniatures, which ensureDisplay then replaces.
                    if (DISPLAY_ROLE.equals(role)) {
                        UUIDComponent uc = chunk.getComponent(i, UUIDComponent.getComponentType());
                        if (uc == null || !known.contains(uc.getUuid())) {
                            toRemove.add(chunk.getReferenceTo(i));
                        }
                        continue;
                    }
                    // NPCs without a role, or in a world with no spawners, are never candidates
                    // for the second check.
                    if (role == null || spawners.isEmpty()) {
                        continue;
                    }
                    // Only non-serialized NPCs, the kind probes are turned into, can be removed
                    // here; creatures spawned by maybeSpawn stay.
                    if (chunk.getComponent(i, EntityStore.REGISTRY.getNonSerializedComponentType()) == null) {
                        continue;
                    }
                    TransformComponent tc = chunk.getComponent(i, TransformComponent.getComponentType());
                    if (tc == null) {
                        continue;
                    }
                    Vector3d ep = tc.getPosition();
                    for (SpawnerData sd : spawners) {
                        if (!role.equals(sd.mob)) {
                            continue;
                        }
                        // The test point is one block above the spawner's centre; a probe at y + 2
                        // lies 1.0 away from it, inside the 1.5 radius whose square is 2.25.
                        double dx = ep.x() - (sd.x + 0.5);
                        double dy = ep.y() - (sd.y + 1.0);
                        double dz = ep.z() - (sd.z + 0.5);
                        if (dx * dx + dy * dy + dz * dz <= 2.25) {
                            toRemove.add(chunk.getReferenceTo(i));
                            break;
                        }
                    }
                }
            });
        } catch (Exception ignored) {
        }
        // Removal happens after iteration, and validity is checked again because an entity could
        // already be gone.
        for (Ref<EntityStore> r : toRemove) {
            try {
                if (r.isValid()) {
                    store.removeEntity(r, RemoveReason.REMOVE);
                }
            } catch (Exception ignored) {
            }
        }
    }


    private static void emitParticle(World world, SpawnerData sd, long now) {
        // Item spawners and mob spawners use separate particle ids; "none", an empty id or null
        // disables particles.
        String pid = sd.itemMode ? CONFIG.displayParticleItem : CONFIG.displayParticle;
        if (pid == null || pid.isEmpty() || "none".equalsIgnoreCase(pid)) {
            return;
        }
        // Sent at most once per second per spawner. The packet goes to every player in the
        // spawner's world.
        if (now - sd.lastParticleMs < 1000L) {
            return;
        }
        sd.lastParticleMs = now;
        try {
            // Example: displayParticleY 0.25 on a block at y 64 puts the effect at 64.25, in the
            // horizontal centre of the block.
            Position pos = new Position(sd.x + 0.5, sd.y + CONFIG.displayParticleY,
                    sd.z + 0.5);
            float scale = (float) CONFIG.displayParticleScale;
            SpawnParticleSystem pkt = new SpawnParticleSystem(pid, pos, null, scale, null, 1.2F);
            for (PlayerRef pr : Universe.get().getPlayers()) {
                try {
                    // Players are matched to this world by comparing entity stores; a failure
                    // while handling one player only skips that player.
                    if (pr.getReference().getStore() != world.getEntityStore().getStore()) {
                        continue;
                    }
                    pr.getPacketHandler().writeNoCache(pkt);
                } catch (Exception ignored) {
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * displayUuid is cleared immediately on the calling thread, so the next ensureDisplay pass
     * spawns a fresh miniature; the old one is removed later on the world thread.
     */
    static void removeDisplay(World world, SpawnerData sd) {
        UUID cur = sd.displayUuid;
        sd.displayUuid = null;
        if (cur == null || world == null) {
            return;
        }
        try {
            world.execute(() -> {
                try {
                    Ref<EntityStore> ref = world.getEntityRef(cur);
                    if (ref != null && ref.isValid()) {
                        world.getEntityStore().getStore().removeEntity(ref, RemoveReason.REMOVE);
                    }
                } catch (Exception ignored) {
                }
            });
        } catch (Exception ignored) {
        }
    }


    private static void maybeSpawn(World world, Store<EntityStore> store, SpawnerData sd, long now) {
        // Example: an interval of 180 gives 180000 ms; the Math.max keeps the interval at least 1
        // second.
        long spawnMs = Math.max(1, CONFIG.spawnIntervalSeconds) * 1000L;
        if (now - sd.lastSpawnMs < spawnMs) {
            return;
        }
        // The timestamp moves forward before any check, so an attempt that fails on the role, the
        // plot rule or the ground still waits a full interval.
        sd.lastSpawnMs = now;

        int idx = NPCPlugin.get().getIndex(sd.mob);
        if (idx < 0) {
            return;
        }
        int r = Math.max(1, CONFIG.spawnRadius);
        // Math.random() * 2 - 1 lies in -1..1 and is scaled and rounded per axis. Example: radius
        // 10 and a random value of 0.8 give round(0.6 * 10) = 6, so tx = x + 6.
        int tx = sd.x + (int) Math.round((Math.random() * 2.0 - 1.0) * r);
        int tz = sd.z + (int) Math.round((Math.random() * 2.0 - 1.0) * r);

        // The plot check receives the spawner's column and the target column.
        if (!plotAllowsSpawn(world, sd.x, sd.z, tx, tz)) {
            return;
        }
        int feetY = findSpawnFeetY(world, tx, sd.y, tz);
        if (feetY == Integer.MIN_VALUE) {
            return;
        }
        // The creature is centred on the target block with its feet on the found ground height.
        Vector3d p = new Vector3d(tx + 0.5, feetY, tz + 0.5);
        float yaw = (float) (Math.random() * 360.0);
        try {
            NPCPlugin.get().spawnEntity(store, idx, p, new Rotation3f(0.0F, yaw, 0.0F), null, null);
        } catch (Exception ignored) {
        }
    }

    // Searches downward for a solid block with two free blocks above it; MIN_VALUE if none.
    private static int findSpawnFeetY(World world, int x, int baseY, int z) {
        // The scan runs from top to bottom, so the highest fitting spot wins. Example: baseY 64
        // and band 4 test y 68 down to 60; solid ground at 62 with free blocks at 63 and 64
        // returns 63.
        int band = Math.max(0, CONFIG.spawnVerticalBand);
        for (int y = baseY + band; y >= baseY - band; --y) {
            if (isSolid(world, x, y, z) && isFree(world, x, y + 1, z) && isFree(world, x, y + 2, z)) {
                return y + 1;
            }
        }
        return Integer.MIN_VALUE;
    }

    /**
     * A block is free when there is no type, no id, an empty id, or an id containing "Air" or
     * "Empty"; any other id counts as solid, whatever its shape.
     */
    private static boolean isFree(World world, int x, int y, int z) {
        BlockType t = WorldBlocks.getBlockType(world, new Vector3i(x, y, z));
        String id = t == null ? null : t.getId();
        return id == null || id.contains("Air") || id.contains("Empty") || id.isEmpty();
    }

    private static boolean isSolid(World world, int x, int y, int z) {
        return !isFree(world, x, y, z);
    }

    // Asks the optional plot world plugin, looked up by reflection, whether a spawn may cross plot borders.
    private static boolean plotAllowsSpawn(World world, int ox, int oz, int tx, int tz) {
        try {
            // Double-checked lookup: the volatile flag is read first without a lock, then again
            // inside the lock, so only one thread performs the reflection.
            if (!PLOT_RESOLVED) {
                synchronized (Spawner.class) {
                    if (!PLOT_RESOLVED) {
                        try {
                            PLOT_CAN_MOVE = Class.forName("de.fenmenex.plotworld.FenmenexPlotWorld")
                                    .getMethod("canMoveBlock", String.class,
                                            int.class, int.class, int.class, int.class);
                        } catch (Throwable t) {
                            // When the plot plugin is absent, the method stays null and every
                            // spawn is allowed.
                            PLOT_CAN_MOVE = null;
                        }
                        PLOT_RESOLVED = true;
                    }
                }
            }
            if (PLOT_CAN_MOVE == null || world == null) {
                return true;
            }
            String wn = world.getName();
            if (wn == null) {
                return true;
            }
            // The static method receives the world name, the origin x and z, and the target x and
            // z; a result that is not a Boolean, or any exception, allows the spawn.
            Object res = PLOT_CAN_MOVE.invoke(null, wn, ox, oz, tx, tz);
            return !(res instanceof Boolean) || ((Boolean) res).booleanValue();
        } catch (Throwable t) {
            return true;
        }
    }

    /**
     * Handle of the repeating production task; startProductionTask starts the task only while this
     * is null.
     */
    static ScheduledFuture<?> PRODUCTION_TASK;

    static void startProductionTask() {
        if (PRODUCTION_TASK != null) {
            return;
        }
        // Runs every 2 seconds after a first 2-second delay, so loot can appear up to 2 seconds
        // after an item spawner's interval has passed.
        PRODUCTION_TASK = HytaleServer.SCHEDULED_EXECUTOR
                .scheduleAtFixedRate(Spawner::productionTick, 2000L, 2000L, TimeUnit.MILLISECONDS);
    }

    /**
     * Runs on the scheduler thread and only picks work; each item spawner's production is handed
     * to its own world's thread through world.execute. Spawners whose world is unknown or not
     * loaded are skipped, and one timestamp is shared by the whole pass.
     */
    private static void productionTick() {
        try {
            if (SPAWNERS.isEmpty()) {
                return;
            }
            final long now = System.currentTimeMillis();
            for (final SpawnerData sd : SPAWNERS.values()) {
                if (!sd.itemMode) {
                    continue;
                }
                World world;
                try {
                    world = Universe.get().getWorld(sd.world);
                } catch (Exception e) {
                    continue;
                }
                if (world == null) {
                    continue;
                }
                try {
                    world.execute(() -> {
                        try {
                            produceItems(world, sd, now);
                        } catch (Exception ignored) {
                        }
                    });
                } catch (Exception ignored) {
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Produces one loot roll for an item spawner when it is due. The removed-block check comes
     * first, so a broken item spawner is cleaned up even between rolls.
     */
    private static void produceItems(World world, SpawnerData sd, long now) {
        if (blockConfirmedGone(world, sd)) {
            cleanupPhantom(world, sd, key(sd.world, sd.x, sd.y, sd.z));
            return;
        }
        long produceMs = Math.max(1, CONFIG.spawnIntervalSeconds) * 1000L;
        if (now - sd.lastProduceMs < produceMs) {
            return;
        }
        ItemContainerBlock icb = BlockModule.getComponent(
                ItemContainerBlock.getComponentType(), world, sd.x, sd.y, sd.z);
        if (icb == null) {
            return;
        }
        SimpleItemContainer sic = icb.getItemContainer();
        if (sic == null) {
            return;
        }
        // A full container leaves the timer untouched, so a roll happens on the first 2-second
        // tick after a slot frees.
        if (isContainerFull(sic)) {
            return;
        }

        // The drop list is resolved once per role through a probe; a null result (no probe
        // possible yet) is not cached and the timer stays, so the next tick tries again.
        String dropListId = DROPLIST_CACHE.get(sd.mob);
        if (dropListId == null) {
            dropListId = resolveDropList(world.getEntityStore().getStore(), sd);
            if (dropListId == null) {
                return;
            }
            DROPLIST_CACHE.put(sd.mob, dropListId);
        }
        // From here on the timer restarts, including for roles with no drop list, which just
        // produce nothing.
        sd.lastProduceMs = now;
        // An empty id means the mob has no drop list.
        if (dropListId.isEmpty()) {
            return;
        }

        ItemDropList dl;
        try {
            dl = ItemDropList.getAssetMap().getAsset(dropListId);
        } catch (Exception e) {
            return;
        }
        if (dl == null || dl.getContainer() == null) {
            return;
        }

        List<ItemDrop> out = new ArrayList<ItemDrop>();
        ThreadLocalRandom rng = ThreadLocalRandom.current();
        try {
            // The drop list's container rolls its entries into out, using the thread-local random
            // source.
            dl.getContainer().populateDrops(out, rng::nextDouble, dropListId);
        } catch (Exception e) {
            return;
        }

        for (ItemDrop d : out) {
            if (d == null) {
                continue;
            }
            String itemId = d.getItemId();
            if (itemId == null || itemId.isEmpty()) {
                continue;
            }
            // Each drop gets its own random quantity; zero or negative quantities are skipped.
            int qty = d.getRandomQuantity(rng);
            if (qty <= 0) {
                continue;
            }
            ItemStack stack;
            try {
                BsonDocument meta = d.getMetadata();
                // Drop metadata is kept when present; if building the stack with it fails, a plain
                // stack of the same item and amount is used.
                stack = (meta != null && !meta.isEmpty())
                        ? new ItemStack(itemId, qty, meta)
                        : new ItemStack(itemId, qty);
            } catch (Exception e) {
                stack = new ItemStack(itemId, qty);
            }
            try {
                // A stack is added only when canAddItemStack accepts it; otherwise that drop is
                // left out of this roll.
                if (sic.canAddItemStack(stack)) {
                    sic.addItemStack(stack);
                }
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Returns false at the first null or empty slot; a container with capacity 0 counts as full.
     */
    private static boolean isContainerFull(ItemContainer c) {
        short cap = c.getCapacity();
        for (short i = 0; i < cap; ++i) {
            ItemStack s = c.getItemStack(i);
            if (s == null || s.isEmpty()) {
                return false;
            }
        }
        return true;
    }

    // Returns "" for an unknown mob or no drop list, null when the probe could not be spawned yet.
    private static String resolveDropList(Store<EntityStore> store, SpawnerData sd) {
        // An unknown role returns an empty id, which the caller caches, so that role is not probed
        // again until restart.
        int idx = NPCPlugin.get().getIndex(sd.mob);
        if (idx < 0) {
            return "";
        }
        Vector3d pos = new Vector3d(sd.x + 0.5, sd.y + 2.0, sd.z + 0.5);
        // A non-ticking spot returns null, which the caller does not cache, so the probe is
        // retried on the next tick.
        if (!probeSpotTicking(store, sd)) {
            return null;
        }
        Pair<Ref<EntityStore>, NPCEntity> pair = NPCPlugin.get().spawnEntity(store, idx, pos,
                new Rotation3f(0.0F, 0.0F, 0.0F), null, null);
        if (pair == null || pair.first() == null) {
            return null;
        }
        freezeProbe(store, pair);
        // Starts empty, so a probe without a role or drop list id yields "no drop list".
        String droplist = "";
        try {
            NPCEntity npc = pair.second();
            if (npc != null && npc.getRole() != null) {
                String d = npc.getRole().getDropListId();
                droplist = d != null ? d : "";
            }
        } catch (Exception ignored) {
        }
        World pw = null;
        try {
            pw = store.getExternalData().getWorld();
        } catch (Exception ignored) {
        }
        scheduleRemoveProbe(pw, store, pair.first(), sd.mob, pos);
        return droplist;
    }


    /**
     * Resolves each block index lazily; a negative result stays -1 and is looked up again on the
     * next call.
     */
    private static void ensureBlockIds() {
        if (BLOCK_ID_MOB < 0) {
            try {
                int id = BlockType.getAssetMap().getIndex(SPAWNER_ITEM);
                if (id >= 0) {
                    BLOCK_ID_MOB = id;
                }
            } catch (Exception ignored) {
            }
        }
        if (BLOCK_ID_ITEM < 0) {
            try {
                int id = BlockType.getAssetMap().getIndex(ITEM_SPAWNER_ITEM);
                if (id >= 0) {
                    BLOCK_ID_ITEM = id;
                }
            } catch (Exception ignored) {
            }
        }
    }


    // A spawner counts as gone only after its block was once seen in place and is now different.
    private static boolean blockConfirmedGone(World world, SpawnerData sd) {
        ensureBlockIds();
        // Item spawners and mob spawners are checked against their own block type.
        int expected = sd.itemMode ? BLOCK_ID_ITEM : BLOCK_ID_MOB;
        if (expected < 0) {
            return false;
        }
        int actual;
        try {
            Ref<ChunkStore> chunkRef = world.getChunkStore()
                    .getChunkSectionReferenceAtBlock(sd.x, sd.y, sd.z);
            // An unloaded or invalid section cannot be read, so the spawner is never called gone
            // from it.
            if (chunkRef == null || !chunkRef.isValid()) {
                return false;
            }
            BlockSection sec = chunkRef.getStore().getComponent(chunkRef, BlockSection.getComponentType());
            if (sec == null) {
                return false;
            }
            actual = sec.get(sd.x, sd.y, sd.z);
        } catch (Throwable t) {
            return false;
        }
        // Example: the spawner block is seen once, setting the flag; a later read of any other
        // block id reports it gone. If its chunk is never read after a restart, the transient flag
        // stays false and the entry is kept.
        if (actual == expected) {
            sd.confirmedPresent = true;
            return false;
        }
        return sd.confirmedPresent;
    }

    private static void cleanupPhantom(World world, SpawnerData sd, String spawnerKey) {
        // Removes the entry only while the key still maps to this very object, so a spawner placed
        // anew at the same spot survives, and only one caller goes on to return the item.
        if (!SPAWNERS.remove(spawnerKey, sd)) {
            return;
        }
        removeDisplay(world, sd);
        returnToOwner(world, sd);
        save();
    }

    /**
     * Gives the spawner item, with its role in META_MOB, back to the owner when the owner's entity
     * is in this world and is a player; an offline owner, another world or a malformed UUID gets
     * nothing.
     */
    private static void returnToOwner(World world, SpawnerData sd) {
        if (sd.owner == null || sd.owner.isEmpty()) {
            return;
        }
        try {
            Ref<EntityStore> pRef = world.getEntityRef(UUID.fromString(sd.owner));
            if (pRef == null || !pRef.isValid()) {
                return;
            }
            Store<EntityStore> pStore = world.getEntityStore().getStore();
            if (pStore.getComponent(pRef, Player.getComponentType()) == null) {
                return;
            }
            BsonDocument meta = new BsonDocument();
            meta.put(META_MOB, new BsonString(sd.mob));
            String itemId = sd.itemMode ? ITEM_SPAWNER_ITEM : SPAWNER_ITEM;
            Player.giveItem(new ItemStack(itemId, 1, meta), pRef, pStore);
        } catch (Exception ignored) {
        }
    }


    /**
     * Registers a spawner when either spawner item is placed. The role comes from the item's
     * META_MOB metadata or DEFAULT_MOB, the owner is the placing player's UUID when there is one,
     * and both timers start now so the first spawn or roll waits a full interval.
     */
    public static final class PlaceSystem extends EntityEventSystem<EntityStore, PlaceBlockEvent> {
        public PlaceSystem() {
            super(PlaceBlockEvent.class);
        }

        @Nullable
        @Override
        public Query<EntityStore> getQuery() {
            return Archetype.empty();
        }

        @Nonnull
        @Override
        public Set<Dependency<EntityStore>> getDependencies() {
            return RootDependency.lastSet();
        }

        @Override
        public void handle(int index, @Nonnull ArchetypeChunk<EntityStore> chunk,
                @Nonnull Store<EntityStore> store, @Nonnull CommandBuffer<EntityStore> cb,
                @Nonnull PlaceBlockEvent event) {
            try {
                // Placements cancelled by other systems are not registered.
                if (event.isCancelled()) {
                    return;
                }
                ItemStack inHand = event.getItemInHand();
                if (inHand == null) {
                    return;
                }
                String itemId = inHand.getItemId();
                boolean mobItem = SPAWNER_ITEM.equals(itemId);
                boolean itemItem = ITEM_SPAWNER_ITEM.equals(itemId);
                if (!mobItem && !itemItem) {
                    return;
                }
                World world = store.getExternalData().getWorld();
                if (world == null) {
                    return;
                }
                Vector3i target = event.getTargetBlock();
                String mob = Spawner.DEFAULT_MOB;
                try {
                    BsonDocument meta = inHand.getMetadata();
                    if (meta != null && meta.containsKey(META_MOB)) {
                        // The stored string is converted the same way as saved roles.
                        mob = FenmenexSpawnEggs.role(meta.getString(META_MOB).getValue());
                    }
                } catch (Exception ignored) {
                }
                SpawnerData sd = new SpawnerData();
                sd.world = world.getName();
                sd.x = target.x;
                sd.y = target.y;
                sd.z = target.z;
                sd.mob = mob;
                sd.itemMode = itemItem;
                try {
                    PlayerRef pr = chunk.getComponent(index, PlayerRef.getComponentType());
                    if (pr != null && pr.getUuid() != null) {
                        sd.owner = pr.getUuid().toString();
                    }
                } catch (Exception ignored) {
                }
                long now = System.currentTimeMillis();
                sd.lastSpawnMs = now;
                sd.lastProduceMs = now;
                // A new entry replaces any entry already stored for the same position.
                SPAWNERS.put(key(sd.world, sd.x, sd.y, sd.z), sd);
                save();
            } catch (Exception ignored) {
            }
        }
    }


    /**
     * Handles breaking a registered spawner: non-editors are refused, breaking with a spawn egg
     * loads that creature instead, and a normal break removes the entry, clears the block itself
     * and gives the breaking player a spawner item that keeps the role.
     */
    public static final class BreakSystem extends EntityEventSystem<EntityStore, BreakBlockEvent> {
        public BreakSystem() {
            super(BreakBlockEvent.class);
        }

        @Nullable
        @Override
        public Query<EntityStore> getQuery() {
            return Archetype.empty();
        }

        @Nonnull
        @Override
        public Set<Dependency<EntityStore>> getDependencies() {
            return RootDependency.lastSet();
        }

        @Override
        public void handle(int index, @Nonnull ArchetypeChunk<EntityStore> chunk,
                @Nonnull Store<EntityStore> store, @Nonnull CommandBuffer<EntityStore> cb,
                @Nonnull BreakBlockEvent event) {
            try {
                World bworld = store.getExternalData().getWorld();
                if (bworld == null) {
                    return;
                }
                Vector3i tgt = event.getTargetBlock();
                String bkey = Spawner.key(bworld.getName(), tgt.x, tgt.y, tgt.z);
                SpawnerData sd = Spawner.SPAWNERS.get(bkey);
                // Non-spawner blocks return before the cancellation check, so the handler costs
                // only one map lookup for them.
                if (sd == null) {
                    return;
                }
                if (event.isCancelled()) {
                    return;
                }
                PlayerRef bpr = chunk.getComponent(index, PlayerRef.getComponentType());
                // A refused player gets the cancelled event and a chat message; an entity without
                // a PlayerRef is refused silently.
                if (!Spawner.canEdit(sd, bpr)) {
                    event.setCancelled(true);
                    if (bpr != null) {
                        try {
                            bpr.sendMessage(Message.raw("This spawner belongs to someone else."));
                        } catch (Exception ignored) {
                        }
                    }
                    return;
                }
                // Hitting the spawner with a spawn egg loads that creature instead of breaking it.
                ItemStack inHand = event.getItemInHand();
                String inHandId = inHand == null ? null : inHand.getItemId();
                // Any id with the egg prefix counts as an egg except SPAWNER_ITEM. Example: the
                // prefix followed by a name is cut down to that name and passed through
                // FenmenexSpawnEggs.role.
                if (inHandId != null && inHandId.startsWith(FenmenexSpawnEggs.ITEM_PREFIX) && !inHandId.equals(SPAWNER_ITEM)) {
                    event.setCancelled(true);
                    String nm = FenmenexSpawnEggs.role(inHandId.substring(FenmenexSpawnEggs.ITEM_PREFIX.length()));
                    if (nm.isEmpty()) {
                        return;
                    }
                    sd.mob = nm;
                    // The spawn timer restarts, so the newly loaded creature's first spawn waits a
                    // full interval.
                    sd.lastSpawnMs = System.currentTimeMillis();
                    // Clearing the miniature makes the next tick build one with the new creature's
                    // model, which is cached per role.
                    Spawner.removeDisplay(bworld, sd);
                    Spawner.save();
                    Player bplayer = chunk.getComponent(index, Player.getComponentType());
                    if (bplayer != null) {
                        Inventory inv = bplayer.getInventory();
                        ItemContainer hot = inv != null ? inv.getHotbar() : null;
                        final short cap = hot != null ? hot.getCapacity() : 0;
                        if (hot != null) {
                            // One egg is taken later on the world thread from the first hotbar
                            // slot holding the same item id.
                            bworld.execute(() -> {
                                try {
                                    for (short i = 0; i < cap; ++i) {
                                        ItemStack s = hot.getItemStack(i);
                                        if (s != null && !s.isEmpty() && inHandId.equals(s.getItemId())) {
                                            hot.removeItemStackFromSlot(i, 1);
                                            return;
                                        }
                                    }
                                } catch (Exception ignored) {
                                }
                            });
                        }
                    }
                    if (bpr != null) {
                        bpr.sendMessage(Message.raw("Spawner loaded with " + nm + "."));
                    }
                    return;
                }
                // The block is cleared manually so the dropped spawner keeps its loaded creature.
                Spawner.SPAWNERS.remove(bkey);
                // Cancelling stops the normal block drop, which would lose the role; the entry is
                // already out of the map, so no tick or production pass treats it as live.
                event.setCancelled(true);
                final String mobName = sd.mob;
                final boolean itemSpawner = sd.itemMode;
                final int bx = tgt.x, by = tgt.y, bz = tgt.z;
                Spawner.removeDisplay(bworld, sd);
                Spawner.save();
                // The breaker is found again by UUID inside the queued task, since the chunk row
                // index is only meaningful during this event.
                UUIDComponent uc = chunk.getComponent(index, UUIDComponent.getComponentType());
                final UUID puUuid = (uc != null) ? uc.getUuid() : null;
                bworld.execute(() -> {
                    Ref<EntityStore> pRef = (puUuid != null) ? bworld.getEntityRef(puUuid) : null;
                    Player pPlayer = (pRef != null && pRef.isValid())
                            ? store.getComponent(pRef, Player.getComponentType()) : null;
                    try {
                        // The block is set to "Empty" by hand because the break itself was
                        // cancelled.
                        WorldBlocks.setBlock(bworld, bx, by, bz, "Empty");
                    } catch (Exception ignored) {
                    }
                    // Only a player receives the spawner item; for any other breaker the block is
                    // cleared and the item is not given.
                    if (pPlayer != null) {
                        try {
                            BsonDocument meta = new BsonDocument();
                            meta.put(Spawner.META_MOB, new BsonString(mobName));
                            String itemId = itemSpawner ? Spawner.ITEM_SPAWNER_ITEM : Spawner.SPAWNER_ITEM;
                            Player.giveItem(new ItemStack(itemId, 1, meta), pRef, store);
                        } catch (Exception ignored) {
                        }
                    }
                });
            } catch (Exception ignored) {
            }
        }

    }


    /**
     * Cancels block damage on a registered spawner when canEdit refuses the actor, so a protected
     * spawner takes no damage from others; events already cancelled are left alone.
     */
    public static final class DamageSystem extends EntityEventSystem<EntityStore, DamageBlockEvent> {
        public DamageSystem() {
            super(DamageBlockEvent.class);
        }

        @Nullable
        @Override
        public Query<EntityStore> getQuery() {
            return Archetype.empty();
        }

        @Nonnull
        @Override
        public Set<Dependency<EntityStore>> getDependencies() {
            return RootDependency.lastSet();
        }

        @Override
        public void handle(int index, @Nonnull ArchetypeChunk<EntityStore> chunk,
                @Nonnull Store<EntityStore> store, @Nonnull CommandBuffer<EntityStore> cb,
                @Nonnull DamageBlockEvent event) {
            try {
                if (event.isCancelled()) {
                    return;
                }
                World dworld = store.getExternalData().getWorld();
                if (dworld == null) {
                    return;
                }
                Vector3i tgt = event.getTargetBlock();
                if (tgt == null) {
                    return;
                }
                SpawnerData sd = Spawner.SPAWNERS.get(Spawner.key(dworld.getName(), tgt.x, tgt.y, tgt.z));
                if (sd == null) {
                    return;
                }
                PlayerRef dpr = chunk.getComponent(index, PlayerRef.getComponentType());
                if (!Spawner.canEdit(sd, dpr)) {
                    event.setCancelled(true);
                }
            } catch (Exception ignored) {
            }
        }

    }


    /**
     * Runs in the damage module's filter group and cancels any damage to an NPC with the miniature
     * role, so miniatures cannot be hurt or killed.
     */
    public static final class ShellDamageGuardSystem extends EntityEventSystem<EntityStore, Damage> {
        public ShellDamageGuardSystem() {
            super(Damage.class);
        }

        @Nullable
        @Override
        public Query<EntityStore> getQuery() {
            return Archetype.empty();
        }

        @Nonnull
        @Override
        public Set<Dependency<EntityStore>> getDependencies() {
            return RootDependency.lastSet();
        }

        @Nullable
        @Override
        public SystemGroup<EntityStore> getGroup() {
            return DamageModule.get().getFilterDamageGroup();
        }

        @Override
        public void handle(int index, @Nonnull ArchetypeChunk<EntityStore> chunk,
                @Nonnull Store<EntityStore> store, @Nonnull CommandBuffer<EntityStore> cb,
                @Nonnull Damage event) {
            try {
                if (event.isCancelled()) {
                    return;
                }
                NPCEntity npc = chunk.getComponent(index, NPCEntity.getComponentType());
                if (npc != null && DISPLAY_ROLE.equals(npc.getRoleName())) {
                    event.setCancelled(true);
                }
            } catch (Exception ignored) {
            }
        }

    }


    /**
     * Handles using a spawner block. On an item spawner it only enforces canEdit, letting an
     * editor's use go on. On a mob spawner a non-editor is blocked silently, and an editor holding
     * a spawn egg loads that creature, consumes one egg and gets a message.
     */
    public static final class UseSystem extends EntityEventSystem<EntityStore, UseBlockEvent.Pre> {
        public UseSystem() {
            super(UseBlockEvent.Pre.class);
        }

        @Nullable
        @Override
        public Query<EntityStore> getQuery() {
            return Archetype.empty();
        }

        @Nonnull
        @Override
        public Set<Dependency<EntityStore>> getDependencies() {
            return RootDependency.lastSet();
        }

        @Override
        public void handle(int index, @Nonnull ArchetypeChunk<EntityStore> chunk,
                @Nonnull Store<EntityStore> store, @Nonnull CommandBuffer<EntityStore> cb,
                @Nonnull UseBlockEvent.Pre event) {
            try {
                World world = store.getExternalData().getWorld();
                if (world == null) {
                    return;
                }
                Vector3i target = event.getTargetBlock();
                String key = Spawner.key(world.getName(), target.x, target.y, target.z);
                SpawnerData sd = Spawner.SPAWNERS.get(key);
                if (sd == null) {
                    return;
                }
                PlayerRef pr = chunk.getComponent(index, PlayerRef.getComponentType());

                if (sd.itemMode) {
                    if (!Spawner.canEdit(sd, pr)) {
                        event.setCancelled(true);
                        if (pr != null) {
                            try {
                                pr.sendMessage(Message.raw("This spawner belongs to someone else."));
                            } catch (Exception ignored) {
                            }
                        }
                    }
                    // Item spawners stop here in every case; for an allowed editor the use
                    // continues normally.
                    return;
                }

                if (!Spawner.canEdit(sd, pr)) {
                    event.setCancelled(true);
                    return;
                }

                Player player = chunk.getComponent(index, Player.getComponentType());
                if (player == null) {
                    return;
                }
                Inventory inv = player.getInventory();
                if (inv == null) {
                    return;
                }
                ItemStack hand = inv.getActiveHotbarItem();
                if (hand == null || hand.isEmpty()) {
                    return;
                }
                String itemId = hand.getItemId();
                if (itemId == null || !itemId.startsWith(FenmenexSpawnEggs.ITEM_PREFIX)) {
                    return;
                }
                // The active hotbar item's id, minus the egg prefix, becomes the role; an empty
                // result leaves the use untouched.
                String name = FenmenexSpawnEggs.role(itemId.substring(FenmenexSpawnEggs.ITEM_PREFIX.length()));
                if (name.isEmpty()) {
                    return;
                }

                // The use is cancelled once an egg is recognised, so the block's normal use does
                // not also happen.
                event.setCancelled(true);
                sd.mob = name;
                sd.lastSpawnMs = System.currentTimeMillis();
                Spawner.removeDisplay(world, sd);
                Spawner.save();

                ItemContainer hot = inv.getHotbar();
                final short cap = hot != null ? hot.getCapacity() : 0;
                // The egg is removed later on the world thread, one item from the first hotbar
                // slot with the same id, which need not be the active slot.
                world.execute(() -> {
                    try {
                        for (short i = 0; i < cap; ++i) {
                            ItemStack s = hot.getItemStack(i);
                            if (s != null && !s.isEmpty() && itemId.equals(s.getItemId())) {
                                hot.removeItemStackFromSlot(i, 1);
                                return;
                            }
                        }
                    } catch (Exception ignored) {
                    }
                });
                if (pr != null) {
                    pr.sendMessage(Message.raw("Spawner loaded with " + name + "."));
                }
            } catch (Exception ignored) {
            }
        }

    }


    /**
     * Treats an egg leaving an inventory slot while the player looks at a spawner within 6 blocks
     * as loading that spawner. After loading it polls for about 5 seconds and removes creatures of
     * the new role standing near the spawner.
     */
    public static final class EggUseSystem extends EntityEventSystem<EntityStore, InventoryChangeEvent> {
        public EggUseSystem() {
            super(InventoryChangeEvent.class);
        }

        @Nullable
        @Override
        public Query<EntityStore> getQuery() {
            return Archetype.empty();
        }

        @Nonnull
        @Override
        public Set<Dependency<EntityStore>> getDependencies() {
            return RootDependency.lastSet();
        }

        @Override
        public void handle(int index, @Nonnull ArchetypeChunk<EntityStore> chunk,
                @Nonnull Store<EntityStore> store, @Nonnull CommandBuffer<EntityStore> cb,
                @Nonnull InventoryChangeEvent event) {
            try {
                // Only single-slot transactions that succeeded are looked at.
                if (!(event.getTransaction() instanceof SlotTransaction)) {
                    return;
                }
                SlotTransaction t = (SlotTransaction) event.getTransaction();
                if (!t.succeeded()) {
                    return;
                }
                ItemStack before = t.getSlotBefore();
                if (before == null || before.isEmpty()) {
                    return;
                }
                String itemId = before.getItemId();
                // The slot must have held a spawn egg, with SPAWNER_ITEM excluded.
                if (itemId == null || !itemId.startsWith(FenmenexSpawnEggs.ITEM_PREFIX) || itemId.equals(SPAWNER_ITEM)) {
                    return;
                }
                ItemStack after = t.getSlotAfter();
                int beforeQty = before.getQuantity();
                int afterQty = 0;
                // Example: 3 eggs before and 2 after give a decrease; a slot left empty or holding
                // another item counts as 0. Any decrease passes, whatever removed the items, and
                // the target-block test below decides the rest.
                if (after != null && !after.isEmpty() && itemId.equals(after.getItemId())) {
                    afterQty = after.getQuantity();
                }
                if (afterQty >= beforeQty) {
                    return;
                }

                World world = store.getExternalData().getWorld();
                if (world == null) {
                    return;
                }
                Ref<EntityStore> ref = chunk.getReferenceTo(index);
                Vector3i tgt;
                try {
                    // Looks up to 6 blocks along the player's view for the block being targeted.
                    tgt = TargetUtil.getTargetBlock(ref, 6.0, store);
                } catch (Exception e) {
                    return;
                }
                if (tgt == null) {
                    return;
                }
                SpawnerData sd = Spawner.SPAWNERS.get(Spawner.key(world.getName(), tgt.x, tgt.y, tgt.z));
                if (sd == null) {
                    return;
                }
                PlayerRef pr = chunk.getComponent(index, PlayerRef.getComponentType());
                // A refused player is ignored silently; the egg's own effect is not undone.
                if (!Spawner.canEdit(sd, pr)) {
                    return;
                }
                String newMob = FenmenexSpawnEggs.role(itemId.substring(FenmenexSpawnEggs.ITEM_PREFIX.length()));
                if (newMob.isEmpty()) {
                    return;
                }
                sd.mob = newMob;
                sd.lastSpawnMs = System.currentTimeMillis();
                Spawner.removeDisplay(world, sd);
                Spawner.save();

                // For about five seconds, remove creatures of that kind that the used egg spawned next to the spawner.
                final double spawnerX = tgt.x + 0.5;
                // Centre of the block right above the spawner, the point the poll measures from.
                final double spawnerY = tgt.y + 1.0;
                final double spawnerZ = tgt.z + 0.5;
                // The task runs every 250 ms; on its 21st run it cancels itself, so it works for
                // 20 runs, about 5 seconds. The array holder lets the lambda reach its own future,
                // which only exists after scheduling.
                final AtomicInteger ticks = new AtomicInteger(0);
                final ScheduledFuture<?>[] holder = new ScheduledFuture<?>[1];
                holder[0] = HytaleServer.SCHEDULED_EXECUTOR.scheduleAtFixedRate(() -> {
                    if (ticks.incrementAndGet() > 20) {
                        if (holder[0] != null) {
                            holder[0].cancel(false);
                        }
                        return;
                    }
                    world.execute(() -> {
                        try {
                            Store<EntityStore> s = world.getEntityStore().getStore();
                            final List<Ref<EntityStore>> toRemove = new ArrayList<Ref<EntityStore>>();
                            s.forEachChunk(NPCEntity.getComponentType(), (npcChunk, npcBuffer) -> {
                                int len = npcChunk.size();
                                for (int i = 0; i < len; ++i) {
                                    NPCEntity n = npcChunk.getComponent(i, NPCEntity.getComponentType());
                                    if (n == null || !newMob.equals(n.getRoleName())) {
                                        continue;
                                    }
                                    TransformComponent tc = npcChunk.getComponent(i,
                                            TransformComponent.getComponentType());
                                    if (tc == null) {
                                        continue;
                                    }
                                    Vector3d ep = tc.getPosition();
                                    double ddx = ep.x() - spawnerX, ddy = ep.y() - spawnerY, ddz = ep.z() - spawnerZ;
                                    // 9.0 is 3 blocks squared; every NPC of that role inside it is
                                    // removed, saved or not.
                                    if (ddx * ddx + ddy * ddy + ddz * ddz <= 9.0) {
                                        toRemove.add(npcChunk.getReferenceTo(i));
                                    }
                                }
                            });
                            for (Ref<EntityStore> r : toRemove) {
                                try {
                                    if (r.isValid()) {
                                        s.removeEntity(r, RemoveReason.REMOVE);
                                    }
                                } catch (Exception ignored) {
                                }
                            }
                        } catch (Exception ignored) {
                        }
                    });
                }, 250L, 250L, TimeUnit.MILLISECONDS);

                if (pr != null) {
                    pr.sendMessage(Message.raw("Spawner set to " + newMob + "."));
                }
            } catch (Exception ignored) {
            }
        }

    }


    /**
     * Runs once per player entity per tick. It collects spawners in the player's world within the
     * activation radius that were not taken in the last 30 ms, then handles them in one task on
     * the world thread.
     */
    public static final class TickSystem extends EntityTickingSystem<EntityStore> {
        private final Query<EntityStore> query = Query.and(Player.getComponentType());

        @Nonnull
        @Override
        public Query<EntityStore> getQuery() {
            return this.query;
        }

        @Override
        public void tick(float dt, int index, @Nonnull ArchetypeChunk<EntityStore> chunk,
                @Nonnull Store<EntityStore> store, @Nonnull CommandBuffer<EntityStore> cb) {
            if (Spawner.SPAWNERS.isEmpty()) {
                return;
            }
            World world = store.getExternalData().getWorld();
            if (world == null) {
                return;
            }
            TransformComponent tc = chunk.getComponent(index, TransformComponent.getComponentType());
            if (tc == null) {
                return;
            }
            Vector3d pp = tc.getPosition();
            final double px = pp.x(), py = pp.y(), pz = pp.z();
            final String wname = world.getName();
            final long now = System.currentTimeMillis();
            // Squared limit; activationRadius 16 gives 256.
            final double arMax = (double) CONFIG.activationRadius * (double) CONFIG.activationRadius;
            final List<SpawnerData> due = new ArrayList<SpawnerData>();
            for (SpawnerData sd : Spawner.SPAWNERS.values()) {
                if (!wname.equals(sd.world)) {
                    continue;
                }
                // Distance is measured from the player's position to the spawner block's centre.
                double ddx = sd.x + 0.5 - px;
                double ddy = sd.y + 0.5 - py;
                double ddz = sd.z + 0.5 - pz;
                if (ddx * ddx + ddy * ddy + ddz * ddz > arMax) {
                    continue;
                }
                if (now - sd.lastProcMs < 30L) {
                    continue;
                }
                sd.lastProcMs = now;
                sd.worldRef = world;
                due.add(sd);
            }
            if (due.isEmpty()) {
                return;
            }
            world.execute(() -> {
                Store<EntityStore> s = world.getEntityStore().getStore();
                // The shared timestamp limits the orphan sweep to once every 2 seconds across all
                // worlds, and it runs only while miniatures are shown.
                if (CONFIG.showMiniMob && now - lastCleanupMs > 2000L) {
                    lastCleanupMs = now;
                    Spawner.cleanupOrphans(world, s);
                }
                for (SpawnerData sd : due) {
                    try {
                        // A spawner confirmed gone is cleaned up before any miniature or spawn
                        // work touches it.
                        if (Spawner.blockConfirmedGone(world, sd)) {
                            Spawner.cleanupPhantom(world, sd, Spawner.key(sd.world, sd.x, sd.y, sd.z));
                            continue;
                        }
                        if (CONFIG.showMiniMob) {
                            Spawner.ensureDisplay(world, s, sd);
                            Spawner.spinDisplay(world, s, sd);
                            Spawner.emitParticle(world, sd, now);
                        }
                        // Only mob spawners spawn creatures here; item spawners are handled by the
                        // production task.
                        if (!sd.itemMode) {
                            Spawner.maybeSpawn(world, s, sd, now);
                        }
                    } catch (Exception ignored) {
                    }
                }
            });
        }
    }


    /**
     * Cancels a craft whose outputs include an item whose recipe flag is false. When all three
     * flags are on, it returns at once; a null flag counts as on.
     */
    public static final class CraftSystem extends EntityEventSystem<EntityStore, CraftRecipeEvent.Pre> {
        public CraftSystem() {
            super(CraftRecipeEvent.Pre.class);
        }

        @Nullable
        @Override
        public Query<EntityStore> getQuery() {
            return Archetype.empty();
        }

        @Nonnull
        @Override
        public Set<Dependency<EntityStore>> getDependencies() {
            return RootDependency.lastSet();
        }

        @Override
        public void handle(int index, @Nonnull ArchetypeChunk<EntityStore> chunk,
                @Nonnull Store<EntityStore> store, @Nonnull CommandBuffer<EntityStore> cb,
                @Nonnull CraftRecipeEvent.Pre event) {
            try {
                boolean mobOn = !Boolean.FALSE.equals(CONFIG.recipeMobSpawnerEnabled);
                boolean itemOn = !Boolean.FALSE.equals(CONFIG.recipeItemSpawnerEnabled);
                boolean eggOn = !Boolean.FALSE.equals(CONFIG.recipeMysteryEggEnabled);
                if (mobOn && itemOn && eggOn) {
                    return;
                }

                CraftingRecipe recipe = event.getCraftedRecipe();
                if (recipe == null) {
                    return;
                }
                MaterialQuantity[] outs = recipe.getOutputs();
                if (outs == null) {
                    return;
                }
                for (MaterialQuantity m : outs) {
                    if (m == null) {
                        continue;
                    }
                    String id = m.getItemId();
                    // The first disabled output found cancels the craft and ends the check.
                    if (!mobOn && SPAWNER_ITEM.equals(id)) { event.setCancelled(true); return; }
                    if (!itemOn && ITEM_SPAWNER_ITEM.equals(id)) { event.setCancelled(true); return; }
                    if (!eggOn && MYSTERY_EGG_ITEM.equals(id)) { event.setCancelled(true); return; }
                }
            } catch (Exception ignored) {
            }
        }
    }


    /**
     * After a Mystery Egg craft, picks a random spawn egg and, on the world thread, swaps one
     * Mystery Egg in the player's inventory for it.
     */
    public static final class MysteryEggCraftSystem extends EntityEventSystem<EntityStore, CraftRecipeEvent.Post> {
        public MysteryEggCraftSystem() {
            super(CraftRecipeEvent.Post.class);
        }

        @Nullable
        @Override
        public Query<EntityStore> getQuery() {
            return Archetype.empty();
        }

        @Nonnull
        @Override
        public Set<Dependency<EntityStore>> getDependencies() {
            return RootDependency.lastSet();
        }

        @Override
        public void handle(int index, @Nonnull ArchetypeChunk<EntityStore> chunk,
                @Nonnull Store<EntityStore> store, @Nonnull CommandBuffer<EntityStore> cb,
                @Nonnull CraftRecipeEvent.Post event) {
            try {
                CraftingRecipe recipe = event.getCraftedRecipe();
                if (recipe == null) {
                    return;
                }
                MaterialQuantity[] outs = recipe.getOutputs();
                if (outs == null) {
                    return;
                }
                boolean isMystery = false;
                for (MaterialQuantity m : outs) {
                    if (m != null && MYSTERY_EGG_ITEM.equals(m.getItemId())) {
                        isMystery = true;
                        break;
                    }
                }
                if (!isMystery) {
                    return;
                }
                Player player = chunk.getComponent(index, Player.getComponentType());
                if (player == null) {
                    return;
                }

                // Swap one crafted Mystery Egg for a random spawn egg.
                String[] eggs = FenmenexSpawnEggs.EGGS;
                // With no egg names there is nothing to swap, and the Mystery Egg stays.
                if (eggs.length == 0) {
                    return;
                }
                // Example: five egg names give nextInt(5), an index from 0 to 4, and the prefix is
                // added to the chosen name.
                final String eggItem = FenmenexSpawnEggs.ITEM_PREFIX + eggs[ThreadLocalRandom.current().nextInt(eggs.length)];
                World world = store.getExternalData().getWorld();
                if (world == null) {
                    return;
                }
                world.execute(() -> {
                    try {
                        Inventory inv = player.getInventory();
                        if (inv == null) {
                            return;
                        }
                        // The hotbar is searched first, then storage. The random egg is added only
                        // after a Mystery Egg was removed, to the hotbar or, when it is full, storage.
                        boolean removed = removeFirstStack(inv.getHotbar(), MYSTERY_EGG_ITEM, 1)
                                || removeFirstStack(inv.getStorage(), MYSTERY_EGG_ITEM, 1);
                        // If no Mystery Egg is found, no random egg is given.
                        if (!removed) {
                            return;
                        }
                        // addItemStack returns what did not fit into the hotbar, and that
                        // remainder is offered to storage.
                        ItemStack rest = inv.getHotbar().addItemStack(new ItemStack(eggItem, 1));
                        if (rest != null) {
                            inv.getStorage().addItemStack(rest);
                        }
                    } catch (Exception ignored) {
                    }
                });
            } catch (Exception ignored) {
            }
        }

        /**
         * Removes qty from the first slot holding the item id and reports true; the return value
         * says only that such a slot was found.
         */
        private static boolean removeFirstStack(ItemContainer c, String itemId, int qty) {
            if (c == null) {
                return false;
            }
            short cap = c.getCapacity();
            for (short i = 0; i < cap; ++i) {
                ItemStack s = c.getItemStack(i);
                if (s != null && itemId.equals(s.getItemId())) {
                    c.removeItemStackFromSlot(i, qty);
                    return true;
                }
            }
            return false;
        }
    }


    /**
     * Root /gsp command, open to every player; it prints help text with the current interval and
     * radius, and its subcommands do their own operator checks.
     */
    public static final class GspRoot extends AbstractPlayerCommand {
        public GspRoot() {
            super("gsp", "FenmenexSpawnEggs spawner commands");
            this.requireNoPermission();
            this.addSubCommand(new GiveSpawnerSub());
            this.addSubCommand(new GiveItemSpawnerSub());
            this.addSubCommand(new SpawnerCountSub());
            this.addSubCommand(new ReloadSub());
        }

        @Override
        protected void execute(@Nonnull CommandContext ctx, @Nonnull Store<EntityStore> store,
                @Nonnull Ref<EntityStore> ref, @Nonnull PlayerRef pr, @Nonnull World world) {
            ctx.sendMessage(Message.raw("Mob Spawner (default: Chicken). Spawns every "
                    + CONFIG.spawnIntervalSeconds + "s within " + CONFIG.spawnRadius
                    + " blocks (no cap)."));
            ctx.sendMessage(Message.raw("Item Spawner (purple glass): deposits the loaded creature's loot into its own"));
            ctx.sendMessage(Message.raw("inventory every " + CONFIG.spawnIntervalSeconds
                    + "s while its chunk is loaded; pauses when full."));
            ctx.sendMessage(Message.raw("/gsp give      give yourself a Mob Spawner (OP)"));
            ctx.sendMessage(Message.raw("/gsp giveitem  give yourself an Item Spawner (OP)"));
            ctx.sendMessage(Message.raw("/gsp reload    reload config.json (OP)"));
            ctx.sendMessage(Message.raw("/gsp count     number of placed spawners"));
            ctx.sendMessage(Message.raw(
                    "Both: click with a spawn egg to load that creature (egg consumed, mini updates)."));
            ctx.sendMessage(Message.raw("Item Spawner: right-click EMPTY-handed to open its inventory."));
            ctx.sendMessage(Message.raw(
                    "Breaking either keeps its creature. Config: mods/de.fenmenex_FenmenexSpawner/config.json"));
        }
    }


    /**
     * Reloads config.json for operators. Clearing MODEL_CACHE makes new scales and heights follow
     * the new displayFit, and clearing every displayUuid lets cleanupOrphans remove the old
     * miniatures while ensureDisplay builds new ones; DROPLIST_CACHE is kept.
     */
    public static final class ReloadSub extends AbstractPlayerCommand {
        public ReloadSub() {
            super("reload", "(OP) Reload spawner config.json");
            this.requireNoPermission();
        }

        @Override
        protected void execute(@Nonnull CommandContext ctx, @Nonnull Store<EntityStore> store,
                @Nonnull Ref<EntityStore> ref, @Nonnull PlayerRef pr, @Nonnull World world) {
            if (!Spawner.isOp(pr)) {
                ctx.sendMessage(Message.raw("OP only."));
                return;
            }
            Spawner.loadConfig();
            Spawner.MODEL_CACHE.clear();
            for (SpawnerData sd : Spawner.SPAWNERS.values()) {
                sd.displayUuid = null;
            }
            ctx.sendMessage(Message.raw("Config reloaded: interval=" + CONFIG.spawnIntervalSeconds
                    + "s, spawnRadius=" + CONFIG.spawnRadius
                    + ", activationRadius=" + CONFIG.activationRadius
                    + ", displayFit=" + CONFIG.displayFit));
        }
    }

    /**
     * Subcommands of /gsp that bypass the plugin permission gate via
     * requireNoPermission (open to all; OP check is done inline in execute()).
     */
    public static final class GiveSpawnerSub extends AbstractPlayerCommand {
        public GiveSpawnerSub() {
            super("give", "(OP) Give yourself a Mob Spawner");
            this.requireNoPermission();
        }

        @Override
        protected void execute(@Nonnull CommandContext ctx, @Nonnull Store<EntityStore> store,
                @Nonnull Ref<EntityStore> ref, @Nonnull PlayerRef pr, @Nonnull World world) {
            if (!Spawner.isOp(pr)) {
                ctx.sendMessage(Message.raw("OP only."));
                return;
            }
            // Gives nothing when the command's entity has no Player component.
            Player player = store.getComponent(ref, Player.getComponentType());
            if (player == null) {
                return;
            }
            // The item has no META_MOB metadata, so once placed the spawner loads DEFAULT_MOB.
            Player.giveItem(new ItemStack(SPAWNER_ITEM, 1), ref, store);
            ctx.sendMessage(Message.raw("Gave 1 Mob Spawner (loads Chicken until you right-click it with an egg)."));
        }
    }

    /**
     * Gives an operator one Item Spawner item without role metadata, so it loads DEFAULT_MOB when
     * placed; other players get "OP only.".
     */
    public static final class GiveItemSpawnerSub extends AbstractPlayerCommand {
        public GiveItemSpawnerSub() {
            super("giveitem", "(OP) Give yourself an Item Spawner");
            this.requireNoPermission();
        }

        @Override
        protected void execute(@Nonnull CommandContext ctx, @Nonnull Store<EntityStore> store,
                @Nonnull Ref<EntityStore> ref, @Nonnull PlayerRef pr, @Nonnull World world) {
            if (!Spawner.isOp(pr)) {
                ctx.sendMessage(Message.raw("OP only."));
                return;
            }
            Player player = store.getComponent(ref, Player.getComponentType());
            if (player == null) {
                return;
            }
            Player.giveItem(new ItemStack(ITEM_SPAWNER_ITEM, 1), ref, store);
            ctx.sendMessage(Message.raw("Gave 1 Item Spawner (loads Chicken; click with an egg to change, right-click empty-handed to open)."));
        }
    }

    /**
     * Reports the number of registered spawners across all worlds and needs no operator rights.
     */
    public static final class SpawnerCountSub extends AbstractPlayerCommand {
        public SpawnerCountSub() {
            super("count", "Number of placed spawners");
            this.requireNoPermission();
        }

        @Override
        protected void execute(@Nonnull CommandContext ctx, @Nonnull Store<EntityStore> store,
                @Nonnull Ref<EntityStore> ref, @Nonnull PlayerRef pr, @Nonnull World world) {
            ctx.sendMessage(Message.raw(SPAWNERS.size() + " spawner(s) placed."));
        }
    }

    /**
     * Private constructor: the class is only a holder for static state, helpers and nested
     * systems.
     */
    private Spawner() {
    }
}
