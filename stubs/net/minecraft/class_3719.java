// Stand-in for the game's BarrelBlockEntity (class_3719): counts the players who have it open.
package net.minecraft;

public class class_3719 extends class_2621 {
    public final class_5561 field_27207 = new class_5561();

    public class_3719(class_2338 pos, class_2680 state) {
        super(pos, state);
    }

    public void method_5435(class_1657 player) {
        if (!this.method_11015() && !player.method_7325()) {
            this.field_27207.method_31684(player, this.method_10997(), this.method_11016(), this.method_11010());
        }
    }

    public void method_5432(class_1657 player) {
        if (!this.method_11015() && !player.method_7325()) {
            this.field_27207.method_31685(player, this.method_10997(), this.method_11016(), this.method_11010());
        }
    }
}
