/*
 * Holds BlacklistEntry objects in an ArrayList, saves them under "chestEntries" through
 * BlacklistEntry.CODEC, and answers position lookups with linear scans that compare using equals.
 */
package net.dorromex.instancedlootmod.util;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;

import net.minecraft.class_2338;

public class BlacklistEntryList {
    public ArrayList<BlacklistEntry> blacklistEntryList;

    public BlacklistEntryList(ArrayList<BlacklistEntry> blacklistEntries){
        this.blacklistEntryList = blacklistEntries;
    }

    /**
     * Decoding yields a plain List, which is copied into a new ArrayList to fit the field's type;
     * encoding reads the field directly.
     */
    public static final Codec<BlacklistEntryList> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            BlacklistEntry.CODEC.listOf().fieldOf("chestEntries").forGetter(list -> list.blacklistEntryList)
    ).apply(instance, list -> new BlacklistEntryList(new ArrayList<>(list))));

    public boolean hasPosition(class_2338 pos){
        // Stops at the first entry whose position equals pos; an empty list gives false.
        for (BlacklistEntry test : blacklistEntryList) {
            if(test.chestPos.equals(pos))
                return true;
        }
        return false;
    }

    // Entries without a position are not counted; an unknown position yields 0
    public int indexOfPosition(class_2338 pos){
        int index = 0;

        // Example: with entries at A, none, B, looking up B returns 1 though B sits at list index
        // 2, while looking up A or an absent position both return 0.
        for(BlacklistEntry test : blacklistEntryList){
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
