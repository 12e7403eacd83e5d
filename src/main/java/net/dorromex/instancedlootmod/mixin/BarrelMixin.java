/*
 * Gives each player a private copy of a barrel's contents by swapping the slots of the class_3719
 * instance on open and saving them on close, with all state kept in JSON files under
 * InstancedLootMod.directory. On open, a position not yet in master.json has its current slots
 * stored there as the master copy; the slots are then filled from the player's own file or, if it
 * has no entry for the position, from the master copy, and the position is appended to inUse.json.
 * On close, the position leaves inUse.json and the current slots replace the player's entry.
 * Blacklisted positions skip both paths, and the files are reread on each call.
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
import net.minecraft.class_2680;
import net.minecraft.class_3719;
import net.minecraft.class_5561;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_3719.class)
public class BarrelMixin {
    // Replaces the viewer-count open call: fills the barrel with the player's own copy of its loot
    @Redirect(at = @At(value = "INVOKE", target = "Lnet/minecraft/block/entity/ViewerCountManager;openContainer(Lnet/minecraft/entity/player/PlayerEntity;Lnet/minecraft/world/World;Lnet/minecraft/util/math/BlockPos;Lnet/minecraft/block/BlockState;)V"), method = "onOpen")
    private void onOpenRedirect(class_5561 instance, class_1657 player, class_1937 world, class_2338 pos, class_2680 state) {

        // The mixin class is not a subtype of class_3719 at compile time, so this is cast through
        // Object; at runtime it is the target instance.
        class_3719 thisObject = (class_3719) (Object) this;
        // Empty defaults, used as they are when the matching file does not exist.
        ArrayList<MasterChestEntry> masterList = new ArrayList<>();
        MasterChestEntryList masterChestEntryList = new MasterChestEntryList(masterList);
        ArrayList<ChestEntry> playerList = new ArrayList<>();
        ChestEntryList playerChestEntryList = new ChestEntryList(playerList);
        ArrayList<InUseEntry> inUse = new ArrayList<>();
        InUseEntryList inUseList = new InUseEntryList(inUse);
        ArrayList<BlacklistEntry> black = new ArrayList<>();
        BlacklistEntryList blackList = new BlacklistEntryList(black);

        File blackFile = new File(InstancedLootMod.directory, "blacklist.json");
        // Created when missing so the read below has a file; a failed read still ends in
        // requireNonNull throwing.
        if (!blackFile.exists()) {
            String fileName = blackFile.getPath();
            InstancedLootMod.saveJsonToFile("{\"chestEntries\":[]}", fileName);
        }
        DataResult<BlacklistEntryList> decodedBlacklist = BlacklistEntryList.CODEC.parse(JsonOps.INSTANCE, JsonParser.parseString(Objects.requireNonNull(InstancedLootMod.readJsonFromFile(blackFile.getPath()))));
        decodedBlacklist.resultOrPartial(System.err::println).ifPresent(entryListDecoded -> {
            entryListDecoded.blacklistEntryList.forEach(entry -> {});
        });
        // This decode, and any throw from it, comes before the reissued viewer call below, so a
        // malformed blacklist.json stops the open before anything is counted.
        blackList = decodedBlacklist.getOrThrow();

        // The redirect removes the original call. It is reissued here on field_27207 with this
        // barrel's world, position and state, only when !method_11015() and !player.method_7325()
        // hold, ahead of the check below so that blacklisted barrels count their viewers too.
        if (!thisObject.method_11015() && !player.method_7325()) {
            thisObject.field_27207.method_31684(player, thisObject.method_10997(), thisObject.method_11016(), thisObject.method_11010());
        }
        // Blacklisted positions are recorded at placement by BarrelBlockMixin. They skip
        // everything below.
        if(!blackList.hasPosition(thisObject.method_11016())) {

            // The instancing below runs only while field_27207.method_31678() is at most 1;
            // otherwise the slots are left as they are.
            if (thisObject.field_27207.method_31678() <= 1) {
                File master = new File(InstancedLootMod.directory, "master.json");
                // Without master.json the list stays empty, so the position counts as new and a
                // master copy is stored.
                if (master.exists()) {
                    DataResult<MasterChestEntryList> decodedMaster = MasterChestEntryList.CODEC.parse(JsonOps.INSTANCE, JsonParser.parseString(Objects.requireNonNull(InstancedLootMod.readJsonFromFile(master.getPath()))));
                    decodedMaster.resultOrPartial(System.err::println).ifPresent(entryListDecoded -> {
                        entryListDecoded.chestEntryList.forEach(entry -> {});
                    });
                    masterChestEntryList = decodedMaster.getOrThrow();
                }

                // First open of an unknown position: the stacks method_5438 returns for slots 0 to
                // 26 become the master copy, and master.json is rewritten. Later opens find the
                // position and leave the master copy untouched, so it keeps the contents seen at
                // that first open.
                if (!masterChestEntryList.hasPosition(thisObject.method_11016())) {
                    class_1799[] inventory = new class_1799[27];
                    for (int i = 0; i < 27; i++) {
                        inventory[i] = thisObject.method_5438(i);
                    }
                    masterChestEntryList.chestEntryList.add(new MasterChestEntry(thisObject.method_11016(), inventory));
                    DataResult<JsonElement> encoded = MasterChestEntryList.CODEC.encodeStart(JsonOps.INSTANCE, masterChestEntryList);
                    encoded.resultOrPartial(System.err::println).ifPresent(json -> {
                        String fileName = master.getPath();
                        InstancedLootMod.saveJsonToFile(String.valueOf(json), fileName);
                    });
                }

                // Each player has a separate file named by player.method_5845() plus .json;
                // without it the list stays empty and the master copy is used below.
                File playerlist = new File(InstancedLootMod.directory, player.method_5845() + ".json");
                if (playerlist.exists()) {
                    DataResult<ChestEntryList> decodedPlayerList = ChestEntryList.CODEC.parse(JsonOps.INSTANCE, JsonParser.parseString(Objects.requireNonNull(InstancedLootMod.readJsonFromFile(playerlist.getPath()))));
                    decodedPlayerList.resultOrPartial(System.err::println).ifPresent(entryListDecoded -> {
                        entryListDecoded.chestEntryList.forEach(entry -> {});
                    });
                    playerChestEntryList = decodedPlayerList.getOrThrow();
                }

                if (masterChestEntryList.hasPosition(thisObject.method_11016())) {
                    // The player's saved copy wins over the master copy; onCloseInject writes it
                    // when this player closes the barrel.
                    if (playerChestEntryList.hasPosition(thisObject.method_11016())) {
                        // The loop runs over the stored array's length, placing stack i at slot i
                        // with method_5447.
                        for (int i = 0; i < playerChestEntryList.chestEntryList.get(playerChestEntryList.indexOfPosition(thisObject.method_11016())).inventory.length; i++) {
                            thisObject.method_5447(i, playerChestEntryList.chestEntryList.get(playerChestEntryList.indexOfPosition(thisObject.method_11016())).inventory[i]);
                        }
                        player.method_31548().method_7381();
                    } else {
                        // Example: player A opens a fresh barrel, its slots become the master
                        // copy, A takes two items and closes, and A's file stores the reduced
                        // slots; player B then opens, has no entry, and gets the master copy with
                        // both items still there.
                        for (int i = 0; i < masterChestEntryList.chestEntryList.get(masterChestEntryList.indexOfPosition(thisObject.method_11016())).inventory.length; i++) {
                            thisObject.method_5447(i, masterChestEntryList.chestEntryList.get(masterChestEntryList.indexOfPosition(thisObject.method_11016())).inventory[i]);
                        }
                        player.method_31548().method_7381();
                    }

                    //Add chest BlockPos to inUse json
                    File use = new File(InstancedLootMod.directory, "inUse.json");
                    // Created when missing so the read below has a file to parse.
                    if (!use.exists()) {
                        String fileName = use.getPath();
                        InstancedLootMod.saveJsonToFile("{\"chestEntries\":[]}", fileName);
                    }
                    DataResult<InUseEntryList> decoded = InUseEntryList.CODEC.parse(JsonOps.INSTANCE, JsonParser.parseString(Objects.requireNonNull(InstancedLootMod.readJsonFromFile(use.getPath()))));
                    decoded.resultOrPartial(System.err::println).ifPresent(entryListDecoded -> {
                        entryListDecoded.chestEntryList.forEach(entry -> {});
                    });
                    inUseList = decoded.getOrThrow();

                    // Appended without checking for an existing entry; onCloseInject removes one
                    // entry per close, and BarrelBlockMixin refuses onUse while the position is
                    // listed.
                    inUseList.chestEntryList.add(new InUseEntry(thisObject.method_11016(), true));
                    DataResult<JsonElement> encodedInUseList = InUseEntryList.CODEC.encodeStart(JsonOps.INSTANCE, inUseList);
                    encodedInUseList.resultOrPartial(System.err::println).ifPresent(json -> {
                        String fileName = use.getPath();
                        InstancedLootMod.saveJsonToFile(String.valueOf(json), fileName);
                    });
                }
            }
        }
    }
    /**
     * Runs at the head of onClose, before the original body, so field_27207.method_31678() below
     * is read before the original close logic runs.
     */
    @Inject(at = @At(value = "HEAD"), method = "onClose")
    private void onCloseInject(class_1657 player, CallbackInfo ci) {
        class_3719 thisObject = (class_3719) (Object) this;
        ArrayList<MasterChestEntry> masterList = new ArrayList<>();
        MasterChestEntryList masterChestEntryList = new MasterChestEntryList(masterList);
        ArrayList<ChestEntry> playerList = new ArrayList<>();
        ChestEntryList playerChestEntryList = new ChestEntryList(playerList);
        ArrayList<InUseEntry> inUse = new ArrayList<>();
        InUseEntryList inUseList = new InUseEntryList(inUse);
        ArrayList<BlacklistEntry> black = new ArrayList<>();
        BlacklistEntryList blackList = new BlacklistEntryList(black);

        // Same blacklist load as on open, so listed positions skip all close handling too.
        File blackFile = new File(InstancedLootMod.directory, "blacklist.json");
        if (!blackFile.exists()) {
            String fileName = blackFile.getPath();
            InstancedLootMod.saveJsonToFile("{\"chestEntries\":[]}", fileName);
        }
        DataResult<BlacklistEntryList> decodedBlacklist = BlacklistEntryList.CODEC.parse(JsonOps.INSTANCE, JsonParser.parseString(Objects.requireNonNull(InstancedLootMod.readJsonFromFile(blackFile.getPath()))));
        decodedBlacklist.resultOrPartial(System.err::println).ifPresent(entryListDecoded -> {
            entryListDecoded.blacklistEntryList.forEach(entry -> {});
        });
        blackList = decodedBlacklist.getOrThrow();

        if(!blackList.hasPosition(thisObject.method_11016())) {
            File use = new File(InstancedLootMod.directory, "inUse.json");

            // No existence check: this expects inUse.json to exist, as ServerStartEvent and
            // onOpenRedirect write it; a failed read ends in requireNonNull throwing.
            DataResult<InUseEntryList> decoded = InUseEntryList.CODEC.parse(JsonOps.INSTANCE, JsonParser.parseString(Objects.requireNonNull(InstancedLootMod.readJsonFromFile(use.getPath()))));
            decoded.resultOrPartial(System.err::println).ifPresent(entryListDecoded -> {
                entryListDecoded.chestEntryList.forEach(entry -> {
                });
            });
            inUseList = decoded.getOrThrow();

            // Removes one entry by index; the file is rewritten below even when nothing was
            // removed.
            if (inUseList.hasPosition(thisObject.method_11016())) {
                inUseList.chestEntryList.remove(inUseList.indexOfPosition(thisObject.method_11016()));
            }

            DataResult<JsonElement> encodedList = InUseEntryList.CODEC.encodeStart(JsonOps.INSTANCE, inUseList);
            encodedList.resultOrPartial(System.err::println).ifPresent(json -> {
                String fileName = use.getPath();
                InstancedLootMod.saveJsonToFile(String.valueOf(json), fileName);
            });

            // Same method_31678() limit as on open; for higher values the player's file is not
            // updated.
            if (thisObject.field_27207.method_31678() <= 1) {
                File master = new File(InstancedLootMod.directory, "master.json");
                if (master.exists()) {
                    DataResult<MasterChestEntryList> decodedMaster = MasterChestEntryList.CODEC.parse(JsonOps.INSTANCE, JsonParser.parseString(Objects.requireNonNull(InstancedLootMod.readJsonFromFile(master.getPath()))));
                    decodedMaster.resultOrPartial(System.err::println).ifPresent(entryListDecoded -> {
                        entryListDecoded.chestEntryList.forEach(entry -> {});
                    });
                    masterChestEntryList = decodedMaster.getOrThrow();
                }

                // The player's file as it stands, or an empty list when it does not exist yet.
                File playerlist = new File(InstancedLootMod.directory, player.method_5845() + ".json");
                if (playerlist.exists()) {
                    DataResult<ChestEntryList> decodedPlayerList = ChestEntryList.CODEC.parse(JsonOps.INSTANCE, JsonParser.parseString(Objects.requireNonNull(InstancedLootMod.readJsonFromFile(playerlist.getPath()))));
                    decodedPlayerList.resultOrPartial(System.err::println).ifPresent(entryListDecoded -> {
                        entryListDecoded.chestEntryList.forEach(entry -> {});
                    });
                    playerChestEntryList = decodedPlayerList.getOrThrow();
                }

                // Only positions with a master copy get a per-player save; if master.json lacks
                // the position, nothing is written.
                if (masterChestEntryList.hasPosition(thisObject.method_11016())) {
                    if (playerChestEntryList.hasPosition(thisObject.method_11016())) {
                        // The old entry is dropped by index before the new one is appended, so
                        // each close replaces the earlier save instead of adding another, and the
                        // updated entry moves to the end of the list.
                        playerChestEntryList.chestEntryList.remove(playerChestEntryList.indexOfPosition(thisObject.method_11016()));
                    }
                    // Slots 0 to 26 as they are at close time become this player's copy, which
                    // onOpenRedirect loads on the player's next open.
                    class_1799[] inventory = new class_1799[27];
                    for (int j = 0; j < 27; j++) {
                        inventory[j] = thisObject.method_5438(j);
                    }
                    playerChestEntryList.chestEntryList.add(new ChestEntry(thisObject.method_11016(), inventory));
                    DataResult<JsonElement> encodedPlayerList = ChestEntryList.CODEC.encodeStart(JsonOps.INSTANCE, playerChestEntryList);
                    encodedPlayerList.resultOrPartial(System.err::println).ifPresent(json -> {
                        // The player's file is created by this first write.
                        String fileName = playerlist.getPath();
                        InstancedLootMod.saveJsonToFile(String.valueOf(json), fileName);
                    });
                }
            }
        }
    }
}
