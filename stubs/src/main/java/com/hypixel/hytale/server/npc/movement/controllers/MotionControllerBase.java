// Stand-in for the Hytale server: the motion controller each spawned creature's role has active.
package com.hypixel.hytale.server.npc.movement.controllers;

public class MotionControllerBase implements MotionController {
    protected double maxHorizontalSpeed;

    public MotionControllerBase(double maxHorizontalSpeed) {
        this.maxHorizontalSpeed = maxHorizontalSpeed;
    }
}
