// Stand-in for the Hytale server: a position as sent to clients.
package com.hypixel.hytale.protocol;

public record Position(double x, double y, double z) {
}
