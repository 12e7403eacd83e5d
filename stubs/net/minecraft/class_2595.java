// Stand-in for the game's ChestBlockEntity (class_2595): counts the players who have it open.
package net.minecraft;

public class class_2595 extends class_2621 {
    public final class_5561 field_27209 = new class_5561();

    public class_2595(class_2338 pos, class_2680 state) {
        super(pos, state);
    }

    public void method_5435(class_1657 player) {
        if (!this.method_11015() && !player.method_7325()) {
            this.field_27209.method_31684(player, this.method_10997(), this.method_11016(), this.method_11010());
        }
    }

    public void method_5432(class_1657 player) {
        if (!this.method_11015() && !player.method_7325()) {
            this.field_27209.method_31685(player, this.method_10997(), this.method_11016(), this.method_11010());
        }
    }
}
