// Stand-in for the Hytale server: a player crafts a recipe; Pre comes before the inputs are taken
// (cancelling it refuses the craft), Post after the outputs were added.
package com.hypixel.hytale.server.core.event.events.ecs;

import com.hypixel.hytale.component.system.CancellableEcsEvent;
import com.hypixel.hytale.server.core.asset.type.item.config.CraftingRecipe;

public abstract class CraftRecipeEvent extends CancellableEcsEvent {
    private final CraftingRecipe craftedRecipe;

    protected CraftRecipeEvent(CraftingRecipe craftedRecipe) {
        this.craftedRecipe = craftedRecipe;
    }

    public CraftingRecipe getCraftedRecipe() {
        return craftedRecipe;
    }

    public static final class Pre extends CraftRecipeEvent {
        public Pre(CraftingRecipe recipe) {
            super(recipe);
        }
    }

    public static final class Post extends CraftRecipeEvent {
        public Post(CraftingRecipe recipe) {
            super(recipe);
        }
    }
}
