// Stand-in for the game's BlockEntity (class_2586): the data a block keeps at its position.
package net.minecraft;

public class class_2586 {
    private final class_2338 pos;
    private final class_2680 cachedState;
    class_1937 world;
    boolean removed;

    public class_2586(class_2338 pos, class_2680 state) {
        this.pos = pos;
        this.cachedState = state;
    }

    public boolean method_11015() {
        return removed;
    }

    public class_1937 method_10997() {
        return world;
    }

    public class_2338 method_11016() {
        return pos;
    }

    public class_2680 method_11010() {
        return cachedState;
    }
}
