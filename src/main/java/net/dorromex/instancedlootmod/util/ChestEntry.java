/*
 * Pairs a chest position with an array of item stacks and provides CODEC to save both. Encoding
 * turns the position into x, y and z ints under "chestsPosition" and the array into a list under
 * "inventory", with each stack written by ITEM_STACK_CODEC. Decoding reverses these steps and
 * hands the results to the constructor, which stores the array as given rather than copying it.
 */
package net.dorromex.instancedlootmod.util;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Arrays;
import java.util.UUID;

import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2338;
import net.minecraft.class_2382;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

public class ChestEntry {
    public class_2338 chestPos;

    /**
     * Slots may hold null, and after decoding the array has at least 27 entries.
     */
    public class_1799[] inventory;

    public ChestEntry(class_2338 chestPos, class_1799[] inventory){
        this.chestPos = chestPos;
        this.inventory = inventory;
    }

    private static final Codec<class_2338> BLOCK_POS_CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.INT.fieldOf("x").forGetter(class_2382::method_10263),
            Codec.INT.fieldOf("y").forGetter(class_2382::method_10264),
            Codec.INT.fieldOf("z").forGetter(class_2382::method_10260)
    ).apply(instance, (x, y, z) -> new class_2338(x, y, z)));

    /**
     * A stack is saved as its item's id in class_7923.field_41178, namespace included, plus its
     * count, and a null slot writes field_8162's name with count 0. Reading parses the string with
     * class_2960.method_60654 and looks it up in class_7923.field_41178.
     */
    private static final Codec<class_1799> ITEM_STACK_CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.STRING.fieldOf("item").forGetter(stack -> stack != null ? class_7923.field_41178.method_10221(stack.method_7909()).toString() : class_1802.field_8162.toString()),
            Codec.INT.fieldOf("count").forGetter(stack -> stack != null ? stack.method_7947() : 0)
    ).apply(instance, (itemName, count) -> new class_1799(class_7923.field_41178.method_10223(class_2960.method_60654(itemName)), count)));

    /**
     * toArray fills the given 27-slot array when the list fits and leaves the rest null, while a
     * longer list gets a new array of its own length. Example: 5 saved stacks decode to 27 slots
     * with indices 5 to 26 null, and Arrays.asList makes encoding write every slot, nulls
     * included.
     */
    private static final Codec<class_1799[]> INVENTORY_CODEC = ITEM_STACK_CODEC.listOf()
            .xmap(list -> list.toArray(new class_1799[27]), Arrays::asList);

    /**
     * Converts a UUID to and from its standard string form; UUID.fromString throws on a malformed
     * string.
     */
    public static final Codec<UUID> UUID_CODEC = Codec.STRING.xmap(UUID::fromString, UUID::toString);

    public static final Codec<ChestEntry> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            BLOCK_POS_CODEC.fieldOf("chestsPosition").forGetter(entry -> entry.chestPos),
            INVENTORY_CODEC.fieldOf("inventory").forGetter(entry -> entry.inventory)
    ).apply(instance, ChestEntry::new));

}
