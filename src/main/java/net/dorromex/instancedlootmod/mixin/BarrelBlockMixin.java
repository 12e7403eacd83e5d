/*
 * Injects at the head of three methods of class_3708 to keep the mod's JSON files in step with the
 * block's life. getPlacementState records the target position in blacklist.json, onStateReplaced
 * removes the position's master copy from master.json, and onUse is cancelled while inUse.json
 * lists the position. Each handler reads its file, decodes it with the matching CODEC, changes the
 * decoded list and writes it back, so state is shared with BarrelMixin through these files rather
 * than through fields.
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
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_3708;
import net.minecraft.class_3965;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_3708.class)
public class BarrelBlockMixin{
    /**
     * Runs first on every onStateReplaced call for this block, whatever moved holds, and drops the
     * master copy stored for pos when newState is another block. A new state of the barrel, as
     * when it opens or closes, keeps it.
     */
    @Inject(at = @At(value = "HEAD"), method = "onStateReplaced")
    private void removeOnBreak(class_2680 state, class_1937 world, class_2338 pos, class_2680 newState, boolean moved, CallbackInfo ci){
        if (state.method_27852(newState.method_26204())) {
            return;
        }
        // Empty default: with no master.json, hasPosition below finds nothing and no file is
        // written.
        ArrayList<MasterChestEntry> masterList = new ArrayList<>();
        MasterChestEntryList masterChestEntryList = new MasterChestEntryList(masterList);
        File master = new File(InstancedLootMod.directory, "master.json");
        if (master.exists()) {
            // A failed read yields null, which requireNonNull turns into a NullPointerException; a
            // failed decode throws at getOrThrow below.
            DataResult<MasterChestEntryList> decodedMaster = MasterChestEntryList.CODEC.parse(JsonOps.INSTANCE, JsonParser.parseString(Objects.requireNonNull(InstancedLootMod.readJsonFromFile(master.getPath()))));
            decodedMaster.resultOrPartial(System.err::println).ifPresent(entryListDecoded -> {
                entryListDecoded.chestEntryList.forEach(entry -> {});
            });
            masterChestEntryList = decodedMaster.getOrThrow();
        }

        // master.json is rewritten only when an entry was removed; indexOfPosition returns an int,
        // so remove drops by index, not by value.
        if (masterChestEntryList.hasPosition(pos)) {
            masterChestEntryList.chestEntryList.remove(masterChestEntryList.indexOfPosition(pos));
            DataResult<JsonElement> encoded = MasterChestEntryList.CODEC.encodeStart(JsonOps.INSTANCE, masterChestEntryList);
            encoded.resultOrPartial(System.err::println).ifPresent(json -> {
                String fileName = master.getPath();
                // String.valueOf on the JsonElement gives its JSON text, which replaces the whole
                // file.
                InstancedLootMod.saveJsonToFile(String.valueOf(json), fileName);
            });
        }
    }
    /**
     * Runs at the head of getPlacementState, before the block computes its placement state, and
     * neither cancels nor changes the returned state; it only records ctx.method_8037() in
     * blacklist.json.
     */
    @Inject(at = @At(value = "HEAD"), method = "getPlacementState")
    private void addBlackList(class_1750 ctx, CallbackInfoReturnable<class_2680> cir){
        ArrayList<BlacklistEntry> black = new ArrayList<>();
        BlacklistEntryList blackList = new BlacklistEntryList(black);
        File blackFile = new File(InstancedLootMod.directory, "blacklist.json");
        // Created when missing so the read below has a file to parse.
        if (!blackFile.exists()) {
            String fileName = blackFile.getPath();
            InstancedLootMod.saveJsonToFile("{\"chestEntries\":[]}", fileName);
        }
        DataResult<BlacklistEntryList> decodedBlacklist = BlacklistEntryList.CODEC.parse(JsonOps.INSTANCE, JsonParser.parseString(Objects.requireNonNull(InstancedLootMod.readJsonFromFile(blackFile.getPath()))));
        decodedBlacklist.resultOrPartial(System.err::println).ifPresent(entryListDecoded -> {
            entryListDecoded.blacklistEntryList.forEach(entry -> {});
        });
        blackList = decodedBlacklist.getOrThrow();

        // Appended only when absent, so repeated placements at one position keep one entry.
        // BarrelMixin skips all instancing for listed positions.
        if (!blackList.hasPosition(ctx.method_8037())) {
            blackList.blacklistEntryList.add(new BlacklistEntry(ctx.method_8037()));
        }
        // Written back on every call, including when the position was already listed and nothing
        // changed.
        DataResult<JsonElement> encodedBlacklist = BlacklistEntryList.CODEC.encodeStart(JsonOps.INSTANCE, blackList);
        encodedBlacklist.resultOrPartial(System.err::println).ifPresent(json -> {
            String fileName = blackFile.getPath();
            InstancedLootMod.saveJsonToFile(String.valueOf(json), fileName);
        });
    }
    /**
     * Turns a player away from a barrel that BarrelMixin has marked in use, as ChestBlockMixin does
     * for chests, so no two players share one player's copy.
     */
    @Inject(at = @At(value = "HEAD"), method = "onUse", cancellable = true)
    private void refuseInUse(class_2680 state, class_1937 world, class_2338 pos, class_1657 player, class_3965 hit, CallbackInfoReturnable<class_1269> cir){
        File use = new File(InstancedLootMod.directory, "inUse.json");
        // With no inUse.json nothing is refused and the original onUse runs.
        if (use.exists()) {
            DataResult<InUseEntryList> decoded = InUseEntryList.CODEC.parse(JsonOps.INSTANCE, JsonParser.parseString(Objects.requireNonNull(InstancedLootMod.readJsonFromFile(use.getPath()))));
            decoded.resultOrPartial(System.err::println);
            // A failed decode throws here instead of falling back to an empty list.
            if (decoded.getOrThrow().hasPosition(pos)) {
                player.method_43496(class_2561.method_30163("Another Player is Using This Barrel"));
                // setReturnValue on a cancellable callback cancels the original onUse, which
                // returns field_5814 instead, so the block's own handling does not run.
                cir.setReturnValue(class_1269.field_5814);
            }
        }
    }
}
