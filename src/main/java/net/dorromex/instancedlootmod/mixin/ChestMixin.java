/*
 * Gives each player a separate copy of a chest's contents, kept in JSON files under
 * InstancedLootMod.directory. When a chest is opened, onOpenRedirect stores its 27 slots in
 * master.json the first time the position is seen. It then fills the chest from the player's own
 * file or, failing that, from the master copy, and appends the position to inUse.json.
 * onCloseInject removes that inUse entry and saves the chest's current slots into the player's
 * file, replacing any older copy. Both skip positions in blacklist.json; the fill and the save
 * happen only while method_31678() on field_27209 is at most 1.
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
import net.dorromex.instancedlootmod.util.ChestEntry;
import net.dorromex.instancedlootmod.util.ChestEntryList;
import net.dorromex.instancedlootmod.util.InUseEntry;
import net.dorromex.instancedlootmod.util.InUseEntryList;
import net.dorromex.instancedlootmod.util.MasterChestEntry;
import net.dorromex.instancedlootmod.util.MasterChestEntryList;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2595;
import net.minecraft.class_2680;
import net.minecraft.class_5561;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_2595.class)
public class ChestMixin{
    /**
     * Replaces the openContainer call inside onOpen. The passed instance and arguments are not
     * used; method_31684 on field_27209 is called below instead, with values read from this
     * entity.
     */
    @Redirect(method = "onOpen", at = @At(value = "INVOKE", target = "Lnet/minecraft/block/entity/ViewerCountManager;openContainer(Lnet/minecraft/entity/player/PlayerEntity;Lnet/minecraft/world/World;Lnet/minecraft/util/math/BlockPos;Lnet/minecraft/block/BlockState;)V"))
    private void onOpenRedirect(class_5561 instance, class_1657 player, class_1937 world, class_2338 pos, class_2680 state){
        // The double cast lets the mixin, which is not declared as a subclass, reach the target
        // entity's members.
        class_2595 thisObject = (class_2595)(Object) this;
        ArrayList<MasterChestEntry> masterList = new ArrayList<>();
        MasterChestEntryList masterChestEntryList = new MasterChestEntryList(masterList);
        ArrayList<ChestEntry> playerList = new ArrayList<>();
        ChestEntryList playerChestEntryList = new ChestEntryList(playerList);
        ArrayList<InUseEntry> inUse = new ArrayList<>();
        InUseEntryList inUseList = new InUseEntryList(inUse);
        ArrayList<BlacklistEntry> black  = new ArrayList<>();
        BlacklistEntryList blackList = new BlacklistEntryList(black);
        //check if the list exists if not create it
        File blackFile = new File(InstancedLootMod.directory, "blacklist.json");
        if (!blackFile.exists()){
            String fileName = blackFile.getPath();
            InstancedLootMod.saveJsonToFile("{\"chestEntries\":[]}", fileName);
        }
        // Decode errors are printed, then getOrThrow throws, so an unreadable blacklist.json stops
        // the hook before the method_31684 call and all loading below.
        DataResult<BlacklistEntryList> decodedBlacklist = BlacklistEntryList.CODEC.parse(
                JsonOps.INSTANCE,
                JsonParser.parseString(Objects.requireNonNull(InstancedLootMod.readJsonFromFile(blackFile.getPath()))));
        decodedBlacklist.resultOrPartial(System.err::println).ifPresent(entryListDecoded -> entryListDecoded.blacklistEntryList.forEach(entry ->
        {}));
        // Replaces the empty list built above.
        blackList = decodedBlacklist.getOrThrow();

        // The method_31684 call is made only when method_11015() on this entity and method_7325()
        // on the player are both false. It runs before the count check below, which reads the same
        // field.
        if(!thisObject.method_11015() && !player.method_7325()){
            thisObject.field_27209.method_31684(player, thisObject.method_10997(), thisObject.method_11016(), thisObject.method_11010());
        }
        // Instancing happens only for positions not in blacklist.json and while the count is at
        // most 1. A count of 2 or more skips the snapshot, the fill and the in-use entry.
        if (!blackList.hasPosition(thisObject.method_11016()) && thisObject.field_27209.method_31678() <= 1) {
            File master = new File(InstancedLootMod.directory, "master.json");
            // Without master.json the list stays empty, so the position counts as new and the file
            // is created by the write below.
            if (master.exists()) {
                DataResult<MasterChestEntryList> decodedMaster = MasterChestEntryList.CODEC.parse(
                        JsonOps.INSTANCE,
                        JsonParser.parseString(Objects.requireNonNull(InstancedLootMod.readJsonFromFile(master.getPath()))));
                decodedMaster.resultOrPartial(System.err::println).ifPresent(entryListDecoded -> entryListDecoded.chestEntryList.forEach(entry ->
                {
                }));
                masterChestEntryList = decodedMaster.getOrThrow();
            }
            // Only the first instanced opening at a position takes a snapshot. For example, a
            // chest holding loot in slots 0 and 5 stores slots 0 to 26 as its master entry, and
            // later openings never change that entry.
            if (!masterChestEntryList.hasPosition(thisObject.method_11016())) {
                class_1799[] inventory = new class_1799[27];
                for (int i = 0; i < 27; i++) {
                    inventory[i] = thisObject.method_5438(i);
                }
                masterChestEntryList.chestEntryList.add(new MasterChestEntry(thisObject.method_11016(), inventory));
                DataResult<JsonElement> encoded = MasterChestEntryList.CODEC.encodeStart(
                        JsonOps.INSTANCE,
                        masterChestEntryList
                );
                // master.json is rewritten with the new entry appended; an encoding error is
                // printed to standard error.
                encoded.resultOrPartial(System.err::println).ifPresent(json -> {
                    String fileName = master.getPath();
                    InstancedLootMod.saveJsonToFile(String.valueOf(json), fileName);
                });
            }
            // Each player has a file named from player.method_5845() plus .json. If it is missing,
            // the list stays empty and the master contents are used below.
            File playerlist = new File(InstancedLootMod.directory, player.method_5845() + ".json");
            if (playerlist.exists()) {
                DataResult<ChestEntryList> decodedPlayerList = ChestEntryList.CODEC.parse(
                        JsonOps.INSTANCE,
                        JsonParser.parseString(Objects.requireNonNull(InstancedLootMod.readJsonFromFile(playerlist.getPath()))));
                decodedPlayerList.resultOrPartial(System.err::println).ifPresent(entryListDecoded -> entryListDecoded.chestEntryList.forEach(entry ->
                {
                }));
                playerChestEntryList = decodedPlayerList.getOrThrow();
            }
            //fill the chest with this player's saved copy, or with the master contents if there is none
            if (masterChestEntryList.hasPosition(thisObject.method_11016())) {
                if (playerChestEntryList.hasPosition(thisObject.method_11016())) {
                    // Only the first inventory.length slots are set, so a stored array shorter
                    // than the chest leaves the later slots as they were. indexOfPosition is
                    // looked up again on every pass.
                    for (int i = 0; i < playerChestEntryList.chestEntryList.get(playerChestEntryList.indexOfPosition(thisObject.method_11016())).inventory.length; i++) {
                        thisObject.method_5447(i, playerChestEntryList.chestEntryList.get(playerChestEntryList.indexOfPosition(thisObject.method_11016())).inventory[i]);
                    }
                    player.method_31548().method_7381();
                } else {
                    // With no player copy, the master snapshot is written in, so each player
                    // starts from the contents seen at the first instanced opening.
                    for (int i = 0; i < masterChestEntryList.chestEntryList.get(masterChestEntryList.indexOfPosition(thisObject.method_11016())).inventory.length; i++) {
                        thisObject.method_5447(i, masterChestEntryList.chestEntryList.get(masterChestEntryList.indexOfPosition(thisObject.method_11016())).inventory[i]);
                    }
                    player.method_31548().method_7381();
                }
                // inUse.json is created empty if missing. onCloseInject depends on this, since it
                // reads the file without creating it.
                File use = new File(InstancedLootMod.directory, "inUse.json");
                if (!use.exists()) {
                    String fileName = use.getPath();
                    InstancedLootMod.saveJsonToFile("{\"chestEntries\":[]}", fileName);
                }
                DataResult<InUseEntryList> decoded = InUseEntryList.CODEC.parse(
                        JsonOps.INSTANCE,
                        JsonParser.parseString(Objects.requireNonNull(InstancedLootMod.readJsonFromFile(use.getPath()))));
                decoded.resultOrPartial(System.err::println).ifPresent(entryListDecoded -> entryListDecoded.chestEntryList.forEach(entry ->
                {
                }));
                inUseList = decoded.getOrThrow();
                // Appended without a presence check, so two opens at one position add two entries
                // and each close removes one. refuseInUse blocks further use for as long as any
                // entry remains.
                inUseList.chestEntryList.add(new InUseEntry(thisObject.method_11016(), true));
                DataResult<JsonElement> encodedInUseList = InUseEntryList.CODEC.encodeStart(
                        JsonOps.INSTANCE,
                        inUseList
                );
                encodedInUseList.resultOrPartial(System.err::println).ifPresent(json -> {
                    String fileName = use.getPath();
                    InstancedLootMod.saveJsonToFile(String.valueOf(json), fileName);
                });
            }
        }
    }

    /**
     * Runs at HEAD of onClose, before the rest of that method, so the slots saved below are those
     * the player left in the chest.
     */
    @Inject(method = "onClose", at = @At(value = "HEAD"))
    private void onCloseInject(class_1657 player, CallbackInfo ci){
        class_2595 thisObject = (class_2595)(Object) this;
        ArrayList<MasterChestEntry> masterList = new ArrayList<>();
        MasterChestEntryList masterChestEntryList = new MasterChestEntryList(masterList);
        ArrayList<ChestEntry> playerList = new ArrayList<>();
        ChestEntryList playerChestEntryList = new ChestEntryList(playerList);
        ArrayList<InUseEntry> inUse = new ArrayList<>();
        InUseEntryList inUseList = new InUseEntryList(inUse);
        ArrayList<BlacklistEntry> black  = new ArrayList<>();
        BlacklistEntryList blackList = new BlacklistEntryList(black);
        //check if the list exists if not create it
        File blackFile = new File(InstancedLootMod.directory, "blacklist.json");
        if (!blackFile.exists()){
            String fileName = blackFile.getPath();
            InstancedLootMod.saveJsonToFile("{\"chestEntries\":[]}", fileName);
        }
        DataResult<BlacklistEntryList> decodedBlacklist = BlacklistEntryList.CODEC.parse(
                JsonOps.INSTANCE,
                JsonParser.parseString(Objects.requireNonNull(InstancedLootMod.readJsonFromFile(blackFile.getPath()))));
        decodedBlacklist.resultOrPartial(System.err::println).ifPresent(entryListDecoded -> entryListDecoded.blacklistEntryList.forEach(entry ->
        {}));
        blackList = decodedBlacklist.getOrThrow();

        // Blacklisted positions are neither tracked as in use nor instanced, so nothing is read or
        // written for them.
        if (!blackList.hasPosition(thisObject.method_11016())){
            File use = new File(InstancedLootMod.directory, "inUse.json");
            // Unlike the other reads, inUse.json is not created here; it is expected to exist from
            // an earlier open or from refuseInUse.
            DataResult<InUseEntryList> decoded = InUseEntryList.CODEC.parse(
                    JsonOps.INSTANCE,
                    JsonParser.parseString(Objects.requireNonNull(InstancedLootMod.readJsonFromFile(use.getPath()))));
            decoded.resultOrPartial(System.err::println).ifPresent(entryListDecoded -> entryListDecoded.chestEntryList.forEach(entry ->
            {}));
            inUseList = decoded.getOrThrow();
            // One entry is removed per close, matching the one appended per open. inUse.json is
            // rewritten even when no entry was found.
            if (inUseList.hasPosition(thisObject.method_11016())) {
                inUseList.chestEntryList.remove(inUseList.indexOfPosition(thisObject.method_11016()));
            }
            DataResult<JsonElement> encodedList = InUseEntryList.CODEC.encodeStart(
                    JsonOps.INSTANCE,
                    inUseList
            );
            encodedList.resultOrPartial(System.err::println).ifPresent(json -> {
                String fileName = use.getPath();
                InstancedLootMod.saveJsonToFile(String.valueOf(json), fileName);
            });
            // The save is skipped while the count exceeds 1, matching the limit used when the
            // chest was filled on open.
            if (thisObject.field_27209.method_31678() <= 1) {
                File master = new File(InstancedLootMod.directory, "master.json");
                if (master.exists()) {
                    DataResult<MasterChestEntryList> decodedMaster = MasterChestEntryList.CODEC.parse(
                            JsonOps.INSTANCE,
                            JsonParser.parseString(Objects.requireNonNull(InstancedLootMod.readJsonFromFile(master.getPath()))));
                    decodedMaster.resultOrPartial(System.err::println).ifPresent(entryListDecoded -> entryListDecoded.chestEntryList.forEach(entry ->
                    {
                    }));
                    masterChestEntryList = decodedMaster.getOrThrow();
                }

                File playerlist = new File(InstancedLootMod.directory, player.method_5845() + ".json");
                if (playerlist.exists()) {
                    DataResult<ChestEntryList> decodedPlayerList = ChestEntryList.CODEC.parse(
                            JsonOps.INSTANCE,
                            JsonParser.parseString(Objects.requireNonNull(InstancedLootMod.readJsonFromFile(playerlist.getPath()))));
                    decodedPlayerList.resultOrPartial(System.err::println).ifPresent(entryListDecoded -> entryListDecoded.chestEntryList.forEach(entry ->
                    {
                    }));
                    playerChestEntryList = decodedPlayerList.getOrThrow();
                }
                // Prints to standard output on each close that reaches this point.
                System.out.println("masterChestEntryList.hasPosition: " + masterChestEntryList.hasPosition(thisObject.method_11016()));
                //replace this player's saved copy of the chest with its current contents
                if (masterChestEntryList.hasPosition(thisObject.method_11016())) {
                    if (playerChestEntryList.hasPosition(thisObject.method_11016())) {
                        // Removing the old entry first keeps one copy per position in the player's
                        // file; the new copy is appended at the end of the list.
                        playerChestEntryList.chestEntryList.remove(playerChestEntryList.indexOfPosition(thisObject.method_11016()));
                    }
                    // Slots 0 to 26 are read, the same fixed count used for the master snapshot.
                    class_1799[] inventory = new class_1799[27];
                    for (int j = 0; j < 27; j++) {
                        inventory[j] = thisObject.method_5438(j);
                    }
                    playerChestEntryList.chestEntryList.add(new ChestEntry(thisObject.method_11016(), inventory));
                    DataResult<JsonElement> encodedPlayerList = ChestEntryList.CODEC.encodeStart(
                            JsonOps.INSTANCE,
                            playerChestEntryList
                    );
                    encodedPlayerList.resultOrPartial(System.err::println).ifPresent(json -> {
                        // The encoded JSON is printed to standard output before it is saved over
                        // the player's file.
                        System.out.println(json);
                        String fileName = playerlist.getPath();
                        InstancedLootMod.saveJsonToFile(String.valueOf(json), fileName);
                    });
                }
            }
        }
    }
}
