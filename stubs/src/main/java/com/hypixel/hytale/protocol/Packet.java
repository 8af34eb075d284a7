// Stand-in for the Hytale server: a message the server sends to a client.
package com.hypixel.hytale.protocol;

public interface Packet {
}
