// Stand-in for the Hytale server: a connected player: name, id, entity and connection. Every
// message a player is sent is printed on the console.
package com.hypixel.hytale.server.core.universe;

import com.hypixel.hytale.component.ComponentType;
import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.server.core.Message;
import com.hypixel.hytale.server.core.io.PacketHandler;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import java.util.UUID;

public final class PlayerRef {
    private static final ComponentType<EntityStore, PlayerRef> TYPE = new ComponentType<>();

    private final String username;
    private final UUID uuid;
    private final Ref<EntityStore> reference;
    private final PacketHandler packetHandler = new PacketHandler();

    public PlayerRef(String username, UUID uuid, Ref<EntityStore> reference) {
        this.username = username;
        this.uuid = uuid;
        this.reference = reference;
    }

    public static ComponentType<EntityStore, PlayerRef> getComponentType() {
        return TYPE;
    }

    public String getUsername() {
        return username;
    }

    public UUID getUuid() {
        return uuid;
    }

    public Ref<EntityStore> getReference() {
        return reference;
    }

    public PacketHandler getPacketHandler() {
        return packetHandler;
    }

    public void sendMessage(Message message) {
        System.out.println("[" + username + "] " + message.text());
    }
}
