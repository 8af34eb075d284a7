// Stand-in for the Hytale server: how a creature moves.
package com.hypixel.hytale.server.npc.movement.controllers;

public interface MotionController {
}
