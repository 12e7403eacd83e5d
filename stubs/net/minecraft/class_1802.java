// Stand-in for the game's Items (class_1802): air and the few items the start and the tests hand out.
package net.minecraft;

public class class_1802 {
    public static final class_1792 field_8162 = new class_1792("air");
    public static final class_1792 field_8477 = new class_1792("diamond");
    public static final class_1792 field_8229 = new class_1792("bread");
    public static final class_1792 field_8620 = new class_1792("iron_ingot");
}
