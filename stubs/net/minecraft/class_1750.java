// Stand-in for the game's ItemPlacementContext (class_1750): where a block is being placed.
package net.minecraft;

public class class_1750 {
    private final class_2338 blockPos;

    public class_1750(class_2338 blockPos) {
        this.blockPos = blockPos;
    }

    public class_2338 method_8037() {
        return blockPos;
    }
}
