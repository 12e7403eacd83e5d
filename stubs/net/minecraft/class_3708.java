// Stand-in for the game's BarrelBlock (class_3708): placed, replaced and used as the game does it.
package net.minecraft;

public class class_3708 extends class_2248 {
    public class_2680 method_9605(class_1750 ctx) {
        return method_9564();
    }

    /**
     * Removes the block entity when another block takes the place; a new state of this block keeps it.
     */
    public void method_9536(class_2680 state, class_1937 world, class_2338 pos, class_2680 newState, boolean moved) {
        if (!state.method_27852(newState.method_26204())) {
            world.method_8544(pos);
        }
    }

    /**
     * Opens the barrel at pos for the player.
     */
    public class_1269 method_55766(class_2680 state, class_1937 world, class_2338 pos, class_1657 player, class_3965 hit) {
        if (world.method_8321(pos) instanceof class_3719 barrel) {
            barrel.method_5435(player);
        }
        return class_1269.field_5812;
    }
}
