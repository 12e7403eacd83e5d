package net.dorromex.instancedlootmod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonParser;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.serialization.Codec;
import com.mojang.serialization.JsonOps;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import net.dorromex.instancedlootmod.util.BlacklistEntryList;
import net.dorromex.instancedlootmod.util.ChestEntry;
import net.dorromex.instancedlootmod.util.ChestEntryList;
import net.dorromex.instancedlootmod.util.InUseEntryList;
import net.dorromex.instancedlootmod.util.MasterChestEntry;
import net.dorromex.instancedlootmod.util.MasterChestEntryList;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1750;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1937;
import net.minecraft.class_2168;
import net.minecraft.class_2248;
import net.minecraft.class_2281;
import net.minecraft.class_2338;
import net.minecraft.class_2595;
import net.minecraft.class_2621;
import net.minecraft.class_2680;
import net.minecraft.class_3708;
import net.minecraft.class_3719;
import net.minecraft.class_3965;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

/**
 * Runs each job through the mod as the loader stand-in joins it: mixins applied by the java agent,
 * onInitialize called by the first server start of the JVM, in a working directory under target/.
 */
class InstancedLootModTest {
    /**
     * Every generated container sits here, and the file assertions compare entries against this
     * position.
     */
    private static final class_2338 POS = new class_2338(1, 64, 1);
    /**
     * Contents of a generated container as contents() reports them, in slot order: 3 of field_8477
     * in slot 0 shows as "3 diamond".
     */
    private static final List<String> LOOT = List.of("3 diamond", "5 bread");
    private static final class_2281 CHEST_BLOCK = new class_2281();
    private static final class_3708 BARREL_BLOCK = new class_3708();
    private static final class_2248 AIR = new class_2248();
    private static final class_1792 RUBY = new class_1792("othermod:ruby");

    private final class_1937 world = new class_1937();
    private final class_1657 steve = new class_1657("Steve");
    private final class_1657 alex = new class_1657("Alex");
    /**
     * Assigned anew in startServer; restartKeepsBlacklistAndMasterButEmptiesInUse starts a second
     * server without storing it here.
     */
    private MinecraftServer server;

    @BeforeAll
    static void removeModFolder() throws IOException {
        // Files.deleteIfExists refuses a non-empty directory, so the files must go first; the
        // folder then exists only once a server start recreates it.
        clearModFolder();
        Files.deleteIfExists(InstancedLootMod.directory.toPath());
    }

    @BeforeEach
    void startServer() throws Exception {
        // Deletes the files but keeps the folder, so entries from the last test cannot leak into
        // this one.
        clearModFolder();
        server = new MinecraftServer();
        server.start();
    }

    @Test
    void modStartRegistersCommandAndListenersAndCreatesFolder() throws Exception {
        assertTrue(InstancedLootMod.directory.isDirectory());
        assertTrue(new File(InstancedLootMod.directory, "inUse.json").exists());
        // A source built with 4 gets result 1; chestsListReportsTheCountToOperatorsOnly shows a
        // source built with 1 is refused.
        assertEquals(1, server.runCommand(new class_2168(4, text -> {}), "chests list"));
    }

    @Test
    void chestsListReportsTheCountToOperatorsOnly() throws Exception {
        open(generated("chest"), steve);
        // A second container at another position, opened by another player, so the reported count
        // is 2 rather than 1.
        class_3719 barrel = new class_3719(new class_2338(3, 64, 3), BARREL_BLOCK.method_9564());
        world.method_8438(barrel);
        barrel.method_5435(alex);
        List<String> feedback = new ArrayList<>();
        assertEquals(1, server.runCommand(new class_2168(4, text -> feedback.add(text.method_10851())), "chests list"));
        assertEquals(List.of("Instanced loot chests: 2"), feedback);
        // The dispatcher throws when a source fails a node's requirement, so refusal shows as an
        // exception, not a return value.
        assertThrows(CommandSyntaxException.class, () -> server.runCommand(new class_2168(1, text -> {}), "chests list"));
    }

    @Test
    void restartKeepsBlacklistAndMasterButEmptiesInUse() throws Exception {
        // Steve opens without closing, so POS is still in inUse.json when the second start runs.
        open(generated("chest"), steve);
        placed("barrel", new class_2338(5, 64, 5));
        // Starting again without a stop must clear the in-use list while the blacklist and master
        // entries survive.
        new MinecraftServer().start();
        assertEquals(new class_2338(5, 64, 5), read("blacklist.json", BlacklistEntryList.CODEC).blacklistEntryList.get(0).chestPos);
        assertEquals(POS, read("master.json", MasterChestEntryList.CODEC).chestEntryList.get(0).chestPos);
        assertTrue(read("inUse.json", InUseEntryList.CODEC).chestEntryList.isEmpty());
    }

    @Test
    void serverStoppingEmptiesInUse() throws Exception {
        open(generated("chest"), steve);
        assertTrue(read("inUse.json", InUseEntryList.CODEC).hasPosition(POS));
        server.stop();
        assertTrue(read("inUse.json", InUseEntryList.CODEC).chestEntryList.isEmpty());
    }

    @ParameterizedTest
    @ValueSource(strings = {"chest", "barrel"})
    void firstOpenStoresMasterCopyAndMarksInUse(String kind) throws Exception {
        class_2621 container = generated(kind);
        open(container, steve);
        assertEquals(LOOT, contents(container));
        MasterChestEntry master = read("master.json", MasterChestEntryList.CODEC).chestEntryList.get(0);
        assertEquals(POS, master.chestPos);
        // The master copy keeps all 27 slots even though only slots 0 and 1 hold items.
        assertEquals(27, master.inventory.length);
        assertEquals("3 diamond", master.inventory[0].toString());
        assertTrue(read("inUse.json", InUseEntryList.CODEC).hasPosition(POS));
    }

    @ParameterizedTest
    @ValueSource(strings = {"chest", "barrel"})
    void closeSavesThePlayersOwnCopy(String kind) throws Exception {
        class_2621 container = generated(kind);
        open(container, steve);
        // The edit is made in the live container after opening; closing must store it in the file
        // named from steve's method_5845() plus ".json".
        container.method_5447(0, new class_1799(RUBY, 1));
        close(container, steve);
        ChestEntry saved = read(steve.method_5845() + ".json", ChestEntryList.CODEC).chestEntryList.get(0);
        assertEquals(List.of("1 ruby", "5 bread"), contents(saved.inventory));
        assertFalse(read("inUse.json", InUseEntryList.CODEC).hasPosition(POS));

        // Alex must get the master loot, not Steve's edit, and Steve's next open must restore his
        // own copy.
        open(container, alex);
        assertEquals(LOOT, contents(container));
        close(container, alex);
        open(container, steve);
        assertEquals(List.of("1 ruby", "5 bread"), contents(container));
        assertEquals(RUBY, container.method_5438(0).method_7909());
    }

    @Test
    void entryReadWithFewerStacksIsSavedAgain() throws Exception {
        // A stored entry at (9,64,9) with one stack instead of 27; it must still parse, and each
        // file must be written back holding both it and the new entry for POS, hence size 2.
        String shortEntry = "{\"chestEntries\":[{\"chestsPosition\":{\"x\":9,\"y\":64,\"z\":9},\"inventory\":[{\"item\":\"minecraft:bread\",\"count\":1}]}]}";
        Files.writeString(new File(InstancedLootMod.directory, "master.json").toPath(), shortEntry);
        Files.writeString(new File(InstancedLootMod.directory, steve.method_5845() + ".json").toPath(), shortEntry);
        class_2621 chest = generated("chest");
        open(chest, steve);
        close(chest, steve);
        assertEquals(2, read("master.json", MasterChestEntryList.CODEC).chestEntryList.size());
        assertEquals(2, read(steve.method_5845() + ".json", ChestEntryList.CODEC).chestEntryList.size());
    }

    @ParameterizedTest
    @ValueSource(strings = {"chest", "barrel"})
    void containerInUseTurnsAnotherPlayerAway(String kind) {
        class_2621 container = generated(kind);
        // The first use by Steve and a use by Alex while the container is in use give different
        // results, and only Alex gets the message.
        assertEquals(class_1269.field_5812, use(kind, steve));
        assertEquals(class_1269.field_5814, use(kind, alex));
        if (container instanceof class_2595 chest) {
            assertEquals(List.of("Another Player is Using This Chest"), alex.messages);
            // The count stays at 1 after both uses.
            assertEquals(1, chest.field_27209.method_31678());
        } else {
            assertEquals(List.of("Another Player is Using This Barrel"), alex.messages);
            assertEquals(1, ((class_3719) container).field_27207.method_31678());
        }
    }

    @ParameterizedTest
    @ValueSource(strings = {"chest", "barrel"})
    void placedContainerIsNeverInstanced(String kind) throws Exception {
        // Built from a context state, which the mod records in blacklist.json instead of treating
        // as loot.
        class_2621 container = placed(kind, POS);
        assertTrue(read("blacklist.json", BlacklistEntryList.CODEC).hasPosition(POS));
        open(container, steve);
        container.method_5447(0, new class_1799(class_1802.field_8620, 2));
        close(container, steve);
        open(container, alex);
        // Edits are shared: Alex sees the iron Steve left, and nothing reaches master.json or
        // inUse.json.
        assertEquals(List.of("2 iron_ingot"), contents(container));
        assertTrue(read("master.json", MasterChestEntryList.CODEC).chestEntryList.isEmpty());
        assertTrue(read("inUse.json", InUseEntryList.CODEC).chestEntryList.isEmpty());
    }

    @Test
    void placedBarrelCountsItsViewer() {
        class_3719 barrel = (class_3719) placed("barrel", POS);
        barrel.method_5435(steve);
        assertEquals(1, barrel.field_27207.method_31678());
        barrel.method_5432(steve);
        assertEquals(0, barrel.field_27207.method_31678());
    }

    @ParameterizedTest
    @ValueSource(strings = {"chest", "barrel"})
    void brokenContainerLosesItsMasterCopyButAStateChangeKeepsIt(String kind) throws Exception {
        class_2621 container = generated(kind);
        open(container, steve);
        close(container, steve);
        class_2248 block = kind.equals("chest") ? CHEST_BLOCK : BARREL_BLOCK;
        // A new state of the same block keeps the master entry; only replacing with AIR's state
        // removes it and the container at POS.
        replace(block, new class_2680(block));
        assertEquals(POS, read("master.json", MasterChestEntryList.CODEC).chestEntryList.get(0).chestPos);
        replace(block, AIR.method_9564());
        assertTrue(read("master.json", MasterChestEntryList.CODEC).chestEntryList.isEmpty());
        assertNull(world.method_8321(POS));
    }

    @Test
    void malformedFileMakesTheHookThrow() throws IOException {
        class_2621 chest = generated("chest");
        // An entry with no chestsPosition makes decoding fail, and getOrThrow raises
        // IllegalStateException with the MapCodec message.
        Files.writeString(new File(InstancedLootMod.directory, "master.json").toPath(), "{\"chestEntries\":[{\"inventory\":[]}]}");
        assertTrue(assertThrows(IllegalStateException.class, () -> open(chest, steve)).getMessage().contains("No key chestsPosition"));
        Files.writeString(new File(InstancedLootMod.directory, "blacklist.json").toPath(), "{\"chestEntries\":[{\"chestsPosition\":{\"x\":\"a\",\"y\":0,\"z\":0}}]}");
        assertThrows(IllegalStateException.class, () -> open(chest, steve));
    }

    private class_2621 generated(String kind) {
        // Slots 0 and 1 are filled before the container is added to the world, giving exactly
        // LOOT.
        class_2621 container = kind.equals("chest") ? new class_2595(POS, CHEST_BLOCK.method_9564()) : new class_3719(POS, BARREL_BLOCK.method_9564());
        container.method_5447(0, new class_1799(class_1802.field_8477, 3));
        container.method_5447(1, new class_1799(class_1802.field_8229, 5));
        world.method_8438(container);
        return container;
    }

    private class_2621 placed(String kind, class_2338 pos) {
        class_1750 context = new class_1750(pos);
        // The state comes from the block for a context at pos, not from its default state as in
        // generated().
        class_2621 container = kind.equals("chest")
                ? new class_2595(pos, CHEST_BLOCK.method_9605(context))
                : new class_3719(pos, BARREL_BLOCK.method_9605(context));
        world.method_8438(container);
        return container;
    }

    private class_1269 use(String kind, class_1657 player) {
        // Always targets POS with the block's default state, so it only reaches the container
        // generated there.
        return kind.equals("chest")
                ? CHEST_BLOCK.method_55766(CHEST_BLOCK.method_9564(), world, POS, player, new class_3965())
                : BARREL_BLOCK.method_55766(BARREL_BLOCK.method_9564(), world, POS, player, new class_3965());
    }

    private void replace(class_2248 block, class_2680 newState) {
        if (block instanceof class_2281 chestBlock) {
            // Passes the default state as the old state, with false as the last argument.
            chestBlock.method_9536(block.method_9564(), world, POS, newState, false);
        } else {
            ((class_3708) block).method_9536(block.method_9564(), world, POS, newState, false);
        }
    }

    private static void open(class_2621 container, class_1657 player) {
        // Chests and barrels are opened through their own classes.
        if (container instanceof class_2595 chest) {
            chest.method_5435(player);
        } else {
            ((class_3719) container).method_5435(player);
        }
    }

    private static void close(class_2621 container, class_1657 player) {
        if (container instanceof class_2595 chest) {
            chest.method_5432(player);
        } else {
            ((class_3719) container).method_5432(player);
        }
    }

    private static List<String> contents(class_2621 container) {
        // Reads exactly 27 slots, the same size the master entry stores.
        class_1799[] slots = new class_1799[27];
        for (int slot = 0; slot < 27; slot++) {
            slots[slot] = container.method_5438(slot);
        }
        return contents(slots);
    }

    private static List<String> contents(class_1799[] slots) {
        List<String> stacks = new ArrayList<>();
        for (class_1799 stack : slots) {
            // Empty stacks are skipped, so only filled slots appear, in order: ["3 diamond", "5
            // bread"].
            if (!stack.method_7960()) {
                stacks.add(stack.toString());
            }
        }
        return stacks;
    }

    private static <T> T read(String fileName, Codec<T> codec) throws IOException {
        String json = Files.readString(new File(InstancedLootMod.directory, fileName).toPath());
        // getOrThrow turns a decode error into IllegalStateException, so a malformed file fails
        // the test instead of yielding a partial value.
        return codec.parse(JsonOps.INSTANCE, JsonParser.parseString(json)).getOrThrow();
    }

    private static void clearModFolder() {
        File[] files = InstancedLootMod.directory.listFiles();
        // listFiles gives null while the folder does not exist, as before the first server start.
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }
}
