// Stand-in for the game's LootableContainerBlockEntity (class_2621): a block entity with 27 slots.
package net.minecraft;

import java.util.Arrays;

public class class_2621 extends class_2586 {
    private final class_1799[] slots = new class_1799[27];

    public class_2621(class_2338 pos, class_2680 state) {
        super(pos, state);
        Arrays.fill(slots, class_1799.field_8037);
    }

    public class_1799 method_5438(int slot) {
        return slots[slot];
    }

    public void method_5447(int slot, class_1799 stack) {
        slots[slot] = stack;
    }
}
