/*
 * Collects MasterChestEntry records in an ArrayList, saves them under "chestEntries" via
 * MasterChestEntry.CODEC, and looks up records by position with linear equals scans.
 */
package net.dorromex.instancedlootmod.util;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;

import net.minecraft.class_2338;

public class MasterChestEntryList {
    public ArrayList<MasterChestEntry> chestEntryList;

    public MasterChestEntryList(ArrayList<MasterChestEntry> chestEntries){
        this.chestEntryList = chestEntries;
    }

    /**
     * Decoded lists are copied into a new ArrayList, matching the field's type.
     */
    public static final Codec<MasterChestEntryList> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            MasterChestEntry.CODEC.listOf().fieldOf("chestEntries").forGetter(list -> list.chestEntryList)
    ).apply(instance, list -> new MasterChestEntryList(new ArrayList<>(list))));

    public boolean hasPosition(class_2338 pos){
        // Returns true on the first equal position; an empty list yields false.
        for (MasterChestEntry test : chestEntryList) {
            if(test.chestPos.equals(pos))
                return true;
        }
        return false;
    }

    // Entries without a position are not counted; an unknown position yields 0
    public int indexOfPosition(class_2338 pos){
        int index = 0;

        // Only entries with a position advance the counter, so the result ranks among positioned
        // entries.
        for(MasterChestEntry test : chestEntryList){
            if(test.chestPos != null){
                if(test.chestPos.equals(pos))
                    return  index;
                else
                    index++;
            }
        }
        return 0;
    }
}
