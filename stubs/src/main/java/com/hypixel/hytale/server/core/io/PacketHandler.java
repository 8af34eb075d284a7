// Stand-in for the Hytale server: a player's connection; it keeps what was sent for the console's
// "packets" line.
package com.hypixel.hytale.server.core.io;

import com.hypixel.hytale.protocol.Packet;

import java.util.ArrayList;
import java.util.List;

public final class PacketHandler {
    private final List<Packet> sent = new ArrayList<>();

    public synchronized void writeNoCache(Packet packet) {
        sent.add(packet);
    }

    /** What was sent since the last call. */
    public synchronized List<Packet> drain() {
        List<Packet> out = new ArrayList<>(sent);
        sent.clear();
        return out;
    }
}
