// Stand-in for the Hytale server: the console, one line per action of the current player. A line
// starting with / is a command that player types; the other lines are listed by "help". After each
// line the world ticks once; "wait" ticks it in real time.
package com.hypixel.hytale.server.core.console;

import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.math.shape.Box;
import com.hypixel.hytale.math.vector.Rotation3f;
import com.hypixel.hytale.protocol.Packet;
import com.hypixel.hytale.protocol.packets.world.SpawnParticleSystem;
import com.hypixel.hytale.server.core.asset.type.blocktype.config.BlockType;
import com.hypixel.hytale.server.core.asset.type.item.config.CraftingRecipe;
import com.hypixel.hytale.server.core.asset.type.item.config.Item;
import com.hypixel.hytale.server.core.asset.type.model.config.Model;
import com.hypixel.hytale.server.core.command.system.CommandRegistry;
import com.hypixel.hytale.server.core.entity.entities.Player;
import com.hypixel.hytale.server.core.event.events.ecs.BreakBlockEvent;
import com.hypixel.hytale.server.core.event.events.ecs.CraftRecipeEvent;
import com.hypixel.hytale.server.core.event.events.ecs.DamageBlockEvent;
import com.hypixel.hytale.server.core.event.events.ecs.PlaceBlockEvent;
import com.hypixel.hytale.server.core.event.events.ecs.UseBlockEvent;
import com.hypixel.hytale.server.core.inventory.Inventory;
import com.hypixel.hytale.server.core.inventory.ItemStack;
import com.hypixel.hytale.server.core.inventory.MaterialQuantity;
import com.hypixel.hytale.server.core.inventory.container.ItemContainer;
import com.hypixel.hytale.server.core.modules.block.BlockModule;
import com.hypixel.hytale.server.core.modules.block.components.ItemContainerBlock;
import com.hypixel.hytale.server.core.modules.entity.component.BoundingBox;
import com.hypixel.hytale.server.core.modules.entity.component.ModelComponent;
import com.hypixel.hytale.server.core.modules.entity.component.TransformComponent;
import com.hypixel.hytale.server.core.modules.entity.damage.Damage;
import com.hypixel.hytale.server.core.modules.entity.damage.DamageModule;
import com.hypixel.hytale.server.core.permissions.PermissionsModule;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.Universe;
import com.hypixel.hytale.server.core.universe.world.World;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;
import com.hypixel.hytale.server.core.util.TargetUtil;
import com.hypixel.hytale.server.npc.NPCPlugin;
import com.hypixel.hytale.server.npc.entities.NPCEntity;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.joml.Vector3d;
import org.joml.Vector3i;

public final class Console {
    private static final double REACH = 6.0;
    private static final float HIT_DAMAGE = 10f;
    private static final String HELP = String.join("\n",
            "/<command> ...      type a command",
            "op | deop           give or take the current player's \"*\" permission",
            "player NAME         join as, or switch to, another player",
            "inv | entities      the current player's inventory | the world's creatures and items",
            "select SLOT | click hold hotbar slot SLOT | left-click with the held item",
            "look|place|break|use X Y Z   look at the block, then place the held item, break or use it",
            "take X Y Z SLOT     use the block and take the stack in SLOT of its container",
            "tp X Y Z | setblock X Y Z ID  move the player | set a block (an admin's edit)",
            "hit | packets       damage the creature looked at (else the nearest) | what was sent",
            "craft ITEM | give ITEM N      craft at its bench | the admin give",
            "wait SECONDS        let the world run in real time");

    private final World world;
    private final Store<EntityStore> store;
    private final CommandRegistry commands;
    private PlayerRef player;

    public Console(World world, CommandRegistry commands, PlayerRef player) {
        this.world = world;
        this.store = world.getEntityStore().getStore();
        this.commands = commands;
        this.player = player;
        say(player.getUsername() + " joined world " + world.getName() + ".");
    }

    public void run(BufferedReader in) throws IOException {
        boolean echo = System.console() == null;
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            if (echo) {
                say("> " + line);
            }
            try {
                handle(line, line.split("\\s+"));
            } catch (IndexOutOfBoundsException | NumberFormatException e) {
                say("Missing or bad arguments; help lists the lines.");
            } catch (Exception e) {
                say("Error: " + e.getMessage());
            }
            world.tick();
        }
    }

    private void handle(String line, String[] w) throws Exception {
        if (line.startsWith("/")) {
            commands.dispatch(player, line.substring(1));
            return;
        }
        Ref<EntityStore> ref = player.getReference();
        Inventory inv = store.getComponent(ref, Player.getComponentType()).getInventory();
        switch (w[0]) {
            case "op" -> {
                PermissionsModule.get().addPermission(player.getUuid(), "*");
                say(player.getUsername() + " is now OP.");
            }
            case "deop" -> {
                PermissionsModule.get().removePermission(player.getUuid(), "*");
                say(player.getUsername() + " is no longer OP.");
            }
            case "player" -> switchTo(w[1]);
            case "inv" -> {
                say(player.getUsername() + "'s inventory, holding hotbar slot " + inv.getActiveHotbarSlot() + ":");
                slots("hotbar", inv.getHotbar());
                slots("storage", inv.getStorage());
            }
            case "entities" -> entities();
            case "select" -> {
                inv.setActiveHotbarSlot(Short.parseShort(w[1]));
                say("Holding " + (inv.getActiveHotbarItem() == null ? "nothing" : inv.getActiveHotbarItem()) + ".");
            }
            case "click" -> click(ref, inv);
            case "look" -> say("Looking at " + fmt(look(w)) + ".");
            case "place" -> place(look(w), ref, inv);
            case "break" -> breakBlock(look(w), ref, inv);
            case "use" -> use(look(w), ref, (short) -1);
            case "take" -> use(look(w), ref, Short.parseShort(w[4]));
            case "tp" -> {
                transform().setPosition(new Vector3d(Double.parseDouble(w[1]), Double.parseDouble(w[2]),
                        Double.parseDouble(w[3])));
                say(player.getUsername() + " is at " + fmt(transform().getPosition()) + ".");
            }
            case "setblock" -> {
                Vector3i b = new Vector3i(Integer.parseInt(w[1]), Integer.parseInt(w[2]), Integer.parseInt(w[3]));
                if (BlockType.getAssetMap().getIndex(w[4]) < 0) {
                    say("Unknown block: " + w[4]);
                    return;
                }
                setBlock(b, w[4]);
                say("Set " + fmt(b) + " to " + w[4] + ".");
            }
            case "wait" -> {
                long end = System.nanoTime() + (long) (Double.parseDouble(w[1]) * 1e9);
                while (System.nanoTime() < end) {
                    world.tick();
                    Thread.sleep(1000 / World.TICKS_PER_SECOND);
                }
            }
            case "hit" -> hit(ref);
            case "packets" -> packets();
            case "craft" -> craft(w[1], ref, inv);
            case "give" -> {
                ItemStack stack = new ItemStack(w[1], w.length > 2 ? Integer.parseInt(w[2]) : 1);
                Player.giveItem(stack, ref, store);
                say("Gave " + stack + " to " + player.getUsername() + ".");
            }
            case "help" -> say(HELP);
            default -> say("Unknown line; help lists them.");
        }
    }

    private void switchTo(String name) {
        player = Universe.get().getPlayers().stream().filter(p -> p.getUsername().equals(name)).findFirst()
                .orElseGet(() -> {
                    say(name + " joined world " + world.getName() + ".");
                    return Universe.get().addPlayer(world, name);
                });
        say("Acting as " + name + ".");
    }

    private TransformComponent transform() {
        return store.getComponent(player.getReference(), TransformComponent.getComponentType());
    }

    /** Turns the player's eyes to the block's centre. */
    private Vector3i look(String[] w) {
        Vector3i b = new Vector3i(Integer.parseInt(w[1]), Integer.parseInt(w[2]), Integer.parseInt(w[3]));
        TransformComponent t = transform();
        Vector3d eye = TargetUtil.pointAt(t, 0);
        double dx = b.x + 0.5 - eye.x, dy = b.y + 0.5 - eye.y, dz = b.z + 0.5 - eye.z;
        t.setRotation(new Rotation3f((float) Math.toDegrees(Math.atan2(dy, Math.sqrt(dx * dx + dz * dz))),
                (float) Math.toDegrees(Math.atan2(-dx, dz)), 0f));
        return b;
    }

    private BlockType blockAt(Vector3i b) {
        return BlockType.getAssetMap().getAsset(world.getChunkStore().getBlock(b.x, b.y, b.z));
    }

    private void setBlock(Vector3i b, String blockTypeId) {
        world.getChunkStore().setBlock(b.x, b.y, b.z, blockTypeId);
    }

    private void place(Vector3i b, Ref<EntityStore> ref, Inventory inv) {
        ItemStack hand = inv.getActiveHotbarItem();
        BlockType type = hand == null ? null : Item.getAssetMap().getAsset(hand.getItemId()).blockType;
        if (type == null) {
            say("Nothing placeable in hand.");
            return;
        }
        if (!BlockType.EMPTY.equals(blockAt(b).getId())) {
            say("That spot holds " + blockAt(b).getId() + ".");
            return;
        }
        PlaceBlockEvent event = new PlaceBlockEvent(hand, b);
        store.invoke(ref, event);
        if (event.isCancelled()) {
            say("Nothing placed.");
            return;
        }
        setBlock(b, type.getId());
        inv.getHotbar().removeItemStackFromSlot(inv.getActiveHotbarSlot(), 1);
        say("Placed " + type.getId() + " at " + fmt(b) + ".");
    }

    /** Damages the block, then breaks it; either event cancelled leaves it. */
    private void breakBlock(Vector3i b, Ref<EntityStore> ref, Inventory inv) {
        BlockType type = blockAt(b);
        if (BlockType.EMPTY.equals(type.getId())) {
            say("There is no block at " + fmt(b) + ".");
            return;
        }
        ItemStack hand = inv.getActiveHotbarItem();
        DamageBlockEvent damage = new DamageBlockEvent(hand, b);
        store.invoke(ref, damage);
        if (damage.isCancelled()) {
            say("The block takes no damage.");
            return;
        }
        BreakBlockEvent event = new BreakBlockEvent(hand, b);
        store.invoke(ref, event);
        if (event.isCancelled()) {
            return;
        }
        setBlock(b, BlockType.EMPTY);
        Player.giveItem(new ItemStack(type.getId(), 1), ref, store);
        say("Broke " + type.getId() + " at " + fmt(b) + ".");
    }

    /** Uses the block: opens its container, or with a slot takes that slot's stack out of it. */
    private void use(Vector3i b, Ref<EntityStore> ref, short slot) {
        UseBlockEvent.Pre event = new UseBlockEvent.Pre(b);
        store.invoke(ref, event);
        if (event.isCancelled()) {
            return;
        }
        ItemContainerBlock block = BlockModule.getComponent(ItemContainerBlock.getComponentType(), world, b.x, b.y, b.z);
        if (block == null) {
            say("Nothing to open at " + fmt(b) + ".");
            return;
        }
        ItemContainer items = block.getItemContainer();
        if (slot < 0) {
            say("Container of " + blockAt(b).getId() + " at " + fmt(b) + ":");
            slots("slot", items);
        } else if (items.getItemStack(slot) == null) {
            say("Slot " + slot + " is empty.");
        } else {
            ItemStack stack = items.getItemStack(slot);
            items.setItemStackForSlot(slot, null);
            Player.giveItem(stack, ref, store);
            say("Took " + stack + ".");
        }
    }

    /** The held item's left-click use: spawns its creature on the block looked at, else ahead. */
    private void click(Ref<EntityStore> ref, Inventory inv) {
        ItemStack hand = inv.getActiveHotbarItem();
        Item.Use use = hand == null ? null : Item.getAssetMap().getAsset(hand.getItemId()).primary;
        if (use == null || use.spawnNPC == null) {
            say("Nothing happens.");
            return;
        }
        int role = NPCPlugin.get().getIndex(use.spawnNPC);
        if (role < 0) {
            say("The server knows no creature " + use.spawnNPC + ".");
            return;
        }
        TransformComponent t = transform();
        float yaw = t.getRotation().yaw();
        Vector3i target = TargetUtil.getTargetBlock(ref, REACH, store);
        Vector3d at = target != null ? new Vector3d(target.x + 0.5, target.y + 1, target.z + 0.5)
                : TargetUtil.direction(new Rotation3f(0f, yaw, 0f)).mul(2.5).add(t.getPosition());
        NPCPlugin.get().spawnEntity(store, role, at, new Rotation3f(0f, yaw + 180f, 0f), null, null);
        say("Spawned " + use.spawnNPC + " at " + fmt(at) + ".");
        inv.getHotbar().removeItemStackFromSlot(inv.getActiveHotbarSlot(), use.consume);
    }

    private void hit(Ref<EntityStore> ref) {
        TransformComponent t = transform();
        List<Ref<EntityStore>> creatures = store.getEntities(NPCEntity.getComponentType());
        Ref<EntityStore> target = null;
        for (double d = 0; d <= REACH && target == null; d += TargetUtil.STEP) {
            Vector3d p = TargetUtil.pointAt(t, d);
            target = creatures.stream().filter(c -> inside(c, p)).findFirst().orElse(null);
        }
        if (target == null) {
            target = creatures.stream().min(Comparator.comparingDouble(
                    c -> position(c).distanceSquared(t.getPosition()))).orElse(null);
        }
        if (target == null) {
            say("No creature to hit.");
            return;
        }
        String role = store.getComponent(target, NPCEntity.getComponentType()).getRoleName();
        say("Hit " + role + ": " + DamageModule.get().executeDamage(store, target, new Damage(HIT_DAMAGE)) + ".");
    }

    private Vector3d position(Ref<EntityStore> ref) {
        return store.getComponent(ref, TransformComponent.getComponentType()).getPosition();
    }

    private boolean inside(Ref<EntityStore> ref, Vector3d p) {
        Box box = store.getComponent(ref, BoundingBox.getComponentType()).getBoundingBox();
        Vector3d rel = new Vector3d(p).sub(position(ref));
        return rel.x >= box.min.x && rel.y >= box.min.y && rel.z >= box.min.z
                && rel.x <= box.max.x && rel.y <= box.max.y && rel.z <= box.max.z;
    }

    private void packets() {
        Map<String, Integer> counts = new TreeMap<>();
        for (Packet p : player.getPacketHandler().drain()) {
            String id = p instanceof SpawnParticleSystem s ? " " + s.particleSystemId() : "";
            counts.merge(p.getClass().getSimpleName() + id, 1, Integer::sum);
        }
        if (counts.isEmpty()) {
            say("No packets since the last look.");
        }
        counts.forEach((kind, n) -> say(kind + " x" + n));
    }

    private void entities() {
        int n = 0;
        for (Ref<EntityStore> ref : store.getEntities(TransformComponent.getComponentType())) {
            NPCEntity npc = store.getComponent(ref, NPCEntity.getComponentType());
            ItemStack item = store.getComponent(ref, ItemStack.getComponentType());
            String at = " at " + fmt(position(ref));
            if (npc != null) {
                Model m = store.getComponent(ref, ModelComponent.getComponentType()).getModel();
                say(npc.getRoleName() + at + " yaw "
                        + String.format("%.1f", store.getComponent(ref, TransformComponent.getComponentType()).getRotation().yaw())
                        + " model " + (m == null ? "none" : m.assetId + " scale " + String.format("%.3f", m.scale)));
            } else if (item != null) {
                say("item " + item + at);
            } else {
                continue;
            }
            n++;
        }
        say(n + " creature(s) and item(s) in the world.");
    }

    private void craft(String itemId, Ref<EntityStore> ref, Inventory inv) {
        Item item = Item.getAssetMap().getAsset(itemId);
        CraftingRecipe recipe = item == null ? null : item.recipe;
        if (recipe == null) {
            say("No recipe makes " + itemId + ".");
            return;
        }
        for (MaterialQuantity m : recipe.inputs) {
            if (count(inv, m.getItemId(), 0) < m.getQuantity()) {
                say("Missing ingredients: " + m.getQuantity() + " " + m.getItemId() + " needed.");
                return;
            }
        }
        CraftRecipeEvent.Pre pre = new CraftRecipeEvent.Pre(recipe);
        store.invoke(ref, pre);
        if (pre.isCancelled()) {
            say("Crafting " + itemId + " was refused.");
            return;
        }
        for (MaterialQuantity m : recipe.inputs) {
            count(inv, m.getItemId(), m.getQuantity());
        }
        for (MaterialQuantity m : recipe.getOutputs()) {
            Player.giveItem(new ItemStack(m.getItemId(), m.getQuantity()), ref, store);
        }
        store.invoke(ref, new CraftRecipeEvent.Post(recipe));
        say("Crafted " + itemId + " at the " + recipe.bench + ".");
    }

    /** How many of the item the hotbar and storage hold, after taking up to toTake of them. */
    private static int count(Inventory inv, String itemId, int toTake) {
        int held = 0;
        for (ItemContainer c : List.of(inv.getHotbar(), inv.getStorage())) {
            for (short i = 0; i < c.getCapacity(); i++) {
                ItemStack s = c.getItemStack(i);
                if (s != null && s.getItemId().equals(itemId)) {
                    int take = Math.min(toTake, s.getQuantity());
                    if (take > 0) {
                        c.removeItemStackFromSlot(i, take);
                        toTake -= take;
                    }
                    held += s.getQuantity() - take;
                }
            }
        }
        return held;
    }

    private void slots(String label, ItemContainer c) {
        boolean any = false;
        for (short i = 0; i < c.getCapacity(); i++) {
            if (c.getItemStack(i) != null) {
                say("  " + label + " " + i + ": " + c.getItemStack(i));
                any = true;
            }
        }
        if (!any) {
            say("  " + label + ": empty");
        }
    }

    private static String fmt(Vector3i b) {
        return b.x + " " + b.y + " " + b.z;
    }

    private static String fmt(Vector3d p) {
        return String.format("%.2f %.2f %.2f", p.x, p.y, p.z);
    }

    private static void say(String text) {
        System.out.println(text);
    }
}
