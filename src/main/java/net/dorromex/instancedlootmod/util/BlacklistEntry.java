/*
 * Wraps one chest position, and CODEC writes it as a "chestsPosition" object holding three int
 * fields x, y and z; BlacklistEntryList nests this codec to store many entries.
 */
package net.dorromex.instancedlootmod.util;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.class_2338;
import net.minecraft.class_2382;

public class BlacklistEntry {
    public class_2338 chestPos;

    public BlacklistEntry(class_2338 chestPos){
        this.chestPos = chestPos;
    }

    /**
     * Reads the coordinates through class_2382's getters and rebuilds a class_2338 from the three
     * ints, so a position (10, 64, -3) is written as {x:10, y:64, z:-3}.
     */
    private static final Codec<class_2338> BLOCK_POS_CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.INT.fieldOf("x").forGetter(class_2382::method_10263),
            Codec.INT.fieldOf("y").forGetter(class_2382::method_10264),
            Codec.INT.fieldOf("z").forGetter(class_2382::method_10260)
    ).apply(instance, (x, y, z) -> new class_2338(x, y, z)));

    public static final Codec<BlacklistEntry> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            BLOCK_POS_CODEC.fieldOf("chestsPosition").forGetter(entry -> entry.chestPos)

    ).apply(instance, BlacklistEntry::new));
}
