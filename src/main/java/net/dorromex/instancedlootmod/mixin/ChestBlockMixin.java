/*
 * Keeps three JSON files in InstancedLootMod.directory in step with the chest block. removeOnBreak
 * drops a position's entry from master.json when the block there is replaced by a different one.
 * addBlackList records each placement position in blacklist.json. refuseInUse cancels use of a
 * chest whose position is listed in inUse.json, unless that position is blacklisted. Each hook
 * rereads and rewrites its whole file on every call, so nothing is held in memory between calls;
 * master.json and inUse.json entries are written by the chest entity mixin on open and close.
 */
package net.dorromex.instancedlootmod.mixin;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.JsonOps;

import java.io.File;
import java.util.ArrayList;
import java.util.Objects;

import net.dorromex.instancedlootmod.InstancedLootMod;
import net.dorromex.instancedlootmod.util.BlacklistEntry;
import net.dorromex.instancedlootmod.util.BlacklistEntryList;
import net.dorromex.instancedlootmod.util.InUseEntryList;
import net.dorromex.instancedlootmod.util.MasterChestEntry;
import net.dorromex.instancedlootmod.util.MasterChestEntryList;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1750;
import net.minecraft.class_1937;
import net.minecraft.class_2281;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_3965;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_2281.class)
public class ChestBlockMixin {
    /**
     * Runs at HEAD on every state replacement at this position. moved is not checked. A new state
     * of the chest, as when a second chest beside it forms a double chest, keeps the master copy.
     */
    @Inject(method = "onStateReplaced", at = @At(value = "HEAD"))
    private void removeOnBreak(class_2680 state, class_1937 world, class_2338 pos, class_2680 newState, boolean moved, CallbackInfo ci){
        if (state.method_27852(newState.method_26204())) {
            return;
        }
        //get master chest entry list and if chest location is in the list remove it and resave it to its file
        ArrayList<MasterChestEntry> masterList = new ArrayList<>();
        MasterChestEntryList masterChestEntryList = new MasterChestEntryList(masterList);
        // If master.json is absent, the list stays the empty one built above, so hasPosition is
        // false and nothing is written; no file is created here.
        File master = new File(InstancedLootMod.directory, "master.json");
        if (master.exists()) {
            // The file text must be non-null or requireNonNull throws. A decode error is printed
            // by resultOrPartial, then getOrThrow throws, which ends the hook before anything is
            // removed.
            DataResult<MasterChestEntryList> decodedMaster = MasterChestEntryList.CODEC.parse(
                    JsonOps.INSTANCE,
                    JsonParser.parseString(Objects.requireNonNull(InstancedLootMod.readJsonFromFile(master.getPath()))));
            decodedMaster.resultOrPartial(System.err::println).ifPresent(entryListDecoded -> entryListDecoded.chestEntryList.forEach(entry ->
            {
            }));
            masterChestEntryList = decodedMaster.getOrThrow();
        }
        if (masterChestEntryList.hasPosition(pos)) {
            // Removal is by the index that indexOfPosition returns, so one entry goes per call.
            // The whole list is then re-encoded and overwrites master.json.
            masterChestEntryList.chestEntryList.remove(masterChestEntryList.indexOfPosition(pos));
            DataResult<JsonElement> encoded = MasterChestEntryList.CODEC.encodeStart(
                    JsonOps.INSTANCE,
                    masterChestEntryList
            );
            // Encoding errors go to standard error, and the file is written only when a result or
            // partial result is present.
            encoded.resultOrPartial(System.err::println).ifPresent(json -> {
                String fileName = master.getPath();
                InstancedLootMod.saveJsonToFile(String.valueOf(json), fileName);
            });
        }
    }
    /**
     * Runs at HEAD each time a placement state is computed, before the state is returned. It
     * records ctx.method_8037() so that refuseInUse and the chest entity mixin skip that position
     * from then on.
     */
    @Inject(method = "getPlacementState", at = @At(value = "HEAD"))
    private void addBlackList(class_1750 ctx, CallbackInfoReturnable<class_2680> cir){
        ArrayList<BlacklistEntry> black = new ArrayList<>();
        BlacklistEntryList blackList = new BlacklistEntryList(black);
        File blackFile = new File(InstancedLootMod.directory, "blacklist.json");
        //check if the list exists if not create it
        if (!blackFile.exists()){
            String fileName = blackFile.getPath();
            // Seeding an empty chestEntries array means the read below always finds parsable JSON,
            // even on the first placement.
            InstancedLootMod.saveJsonToFile("{\"chestEntries\":[]}", fileName);
        }
        //add the placed chest's position to the blacklist and resave it to its file
        DataResult<BlacklistEntryList> decodedBlacklist = BlacklistEntryList.CODEC.parse(
                JsonOps.INSTANCE,
                JsonParser.parseString(Objects.requireNonNull(InstancedLootMod.readJsonFromFile(blackFile.getPath()))));
        decodedBlacklist.resultOrPartial(System.err::println).ifPresent(entryListDecoded -> entryListDecoded.blacklistEntryList.forEach(entry ->
        {}));
        // This replaces the empty list built above; getOrThrow throws if the file could not be
        // decoded.
        blackList = decodedBlacklist.getOrThrow();
        // The entry is appended only when absent, so placing twice at one position leaves one.
        if (!blackList.hasPosition(ctx.method_8037())) {
            blackList.blacklistEntryList.add(new BlacklistEntry(ctx.method_8037()));
        }
        // The file is rewritten on every call, including when the position was already present and
        // nothing changed.
        DataResult<JsonElement> encodedBlacklist = BlacklistEntryList.CODEC.encodeStart(
                JsonOps.INSTANCE,
                blackList
        );
        encodedBlacklist.resultOrPartial(System.err::println).ifPresent(json -> {
            String fileName = blackFile.getPath();
            InstancedLootMod.saveJsonToFile(String.valueOf(json), fileName);
        });
    }
    /**
     * Marked cancellable so that setting a return value below skips the rest of onUse.
     */
    @Inject(method = "onUse", at = @At(value = "HEAD"), cancellable = true)
    private void refuseInUse(class_2680 state, class_1937 world, class_2338 pos, class_1657 player, class_3965 hit, CallbackInfoReturnable<class_1269> cir){
        File blackFile = new File(InstancedLootMod.directory, "blacklist.json");
        // Both blacklist.json and inUse.json are created empty if missing, so a first use never
        // fails for lack of a file.
        if (!blackFile.exists()){
            String fileName = blackFile.getPath();
            InstancedLootMod.saveJsonToFile("{\"chestEntries\":[]}", fileName);
        }
        DataResult<BlacklistEntryList> decodedBlacklist = BlacklistEntryList.CODEC.parse(
                JsonOps.INSTANCE,
                JsonParser.parseString(Objects.requireNonNull(InstancedLootMod.readJsonFromFile(blackFile.getPath()))));
        decodedBlacklist.resultOrPartial(System.err::println).ifPresent(entryListDecoded -> entryListDecoded.blacklistEntryList.forEach(entry -> {}));
        BlacklistEntryList blackList = decodedBlacklist.getOrThrow();
        //refuse to open a non-blacklisted chest that another player currently has open
        if (!blackList.hasPosition(pos)){
            File use = new File(InstancedLootMod.directory, "inUse.json");
            if (!use.exists()){
                String fileName = use.getPath();
                InstancedLootMod.saveJsonToFile("{\"chestEntries\":[]}", fileName);
            }
            DataResult<InUseEntryList> decodedInUse = InUseEntryList.CODEC.parse(
                    JsonOps.INSTANCE,
                    JsonParser.parseString(Objects.requireNonNull(InstancedLootMod.readJsonFromFile(use.getPath()))));
            decodedInUse.resultOrPartial(System.err::println).ifPresent(entryListDecoded -> entryListDecoded.chestEntryList.forEach(entry ->
            {}));
            InUseEntryList inUseList = decodedInUse.getOrThrow();
            // An entry is matched by position alone, with no check of who added it, so any player
            // who uses the chest while it is listed is refused. Entries are added when the chest
            // is opened through the entity mixin and removed when it closes.
            if (inUseList.hasPosition(pos)){
                player.method_43496(class_2561.method_30163("Another Player is Using This Chest"));
                // Setting class_1269.field_5814 as the result and cancelling means the rest of
                // onUse never runs for this use.
                cir.setReturnValue(class_1269.field_5814);
                cir.cancel();
            }
        }
    }
}
