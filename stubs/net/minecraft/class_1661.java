// Stand-in for the game's PlayerInventory (class_1661): nothing to sync to a client here.
package net.minecraft;

public class class_1661 {
    public void method_7381() {
    }
}
