/*
 * Records a chest position together with a boolean flag; CODEC saves them as "chestsPosition",
 * holding x, y and z ints, and "inUse", and InUseEntryList nests it to store many records.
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

public class InUseEntry {
    public class_2338 chestPos;
    public boolean inUse;

    public InUseEntry(class_2338 chestPos, boolean inUse){
        this.chestPos = chestPos;
        this.inUse = inUse;
    }

    private static final Codec<class_2338> BLOCK_POS_CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.INT.fieldOf("x").forGetter(class_2382::method_10263),
            Codec.INT.fieldOf("y").forGetter(class_2382::method_10264),
            Codec.INT.fieldOf("z").forGetter(class_2382::method_10260)
    ).apply(instance, (x, y, z) -> new class_2338(x, y, z)));

    /**
     * The item field is written from the item's own toString rather than a registry id lookup,
     * while reading parses the string with class_2960.method_60654 and looks it up in
     * class_7923.field_41178.
     */
    private static final Codec<class_1799> ITEM_STACK_CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.STRING.fieldOf("item").forGetter(stack -> stack != null ? stack.method_7909().toString() : class_1802.field_8162.toString()),
            Codec.INT.fieldOf("count").forGetter(class_1799::method_7947)
    ).apply(instance, (itemName, count) -> new class_1799(class_7923.field_41178.method_10223(class_2960.method_60654(itemName)), count)));

    /**
     * A decoded list of up to 27 stacks lands in a 27-slot array with the unused slots null, and
     * longer lists get an array of their own size.
     */
    private static final Codec<class_1799[]> INVENTORY_CODEC = ITEM_STACK_CODEC.listOf()
            .xmap(list -> list.toArray(new class_1799[27]), Arrays::asList);

    /**
     * Maps a UUID to its string form and back with UUID.fromString, which throws on malformed
     * text.
     */
    public static final Codec<UUID> UUID_CODEC = Codec.STRING.xmap(UUID::fromString, UUID::toString);

    /**
     * Example: a record at (0, 70, 5) with the flag set encodes as chestsPosition {x:0, y:70, z:5}
     * and inUse true.
     */
    public static final Codec<InUseEntry> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            BLOCK_POS_CODEC.fieldOf("chestsPosition").forGetter(entry -> entry.chestPos),
            Codec.BOOL.fieldOf("inUse").forGetter(entry -> entry.inUse)
    ).apply(instance, InUseEntry::new));


}
