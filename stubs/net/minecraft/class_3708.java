// Stand-in for the game's BarrelBlock (class_3708): placed and replaced as the game does it.
package net.minecraft;

public class class_3708 {
    private final class_2680 defaultState = new class_2680();

    public class_2680 method_9605(class_1750 ctx) {
        return defaultState;
    }

    public void method_9536(class_2680 state, class_1937 world, class_2338 pos, class_2680 newState, boolean moved) {
        world.method_8544(pos);
    }
}
