/*
 * Registers the command chests list, which rereads master.json from disk on each run and reports
 * how many master entries it holds. register is handed to CommandRegistrationCallback by
 * InstancedLootMod, and run is the executes handler of the list node.
 */
package net.dorromex.instancedlootmod.command;

import com.google.gson.JsonParser;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.JsonOps;

import java.io.File;
import java.util.ArrayList;
import java.util.Objects;

import net.dorromex.instancedlootmod.InstancedLootMod;
import net.dorromex.instancedlootmod.util.MasterChestEntryList;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2561;
import net.minecraft.class_7157;

public class ListChestCountCommand {
    public static void register(CommandDispatcher<class_2168> serverCommandSourceCommandDispatcher, class_7157 commandRegistryAccess, class_2170.class_5364 registrationEnvironment) {
        // requires is attached to the outer chests node, so the predicate method_9259(2) also
        // gates the list subcommand beneath it.
        LiteralArgumentBuilder<class_2168> registration = class_2170.method_9247("chests").then(class_2170.method_9247("list").executes(ListChestCountCommand::run)).requires(source -> source.method_9259(2));
        serverCommandSourceCommandDispatcher.register(registration);
    }

    /**
     * Tells the source how many positions hold a master copy in master.json; an absent file counts
     * as none. Brigadier reports the returned 1 as the command result.
     */
    public static int run(CommandContext<class_2168> context) throws CommandSyntaxException {
        MasterChestEntryList masterChestEntryList = new MasterChestEntryList(new ArrayList<>());
        File master = new File(InstancedLootMod.directory, "master.json");
        if (master.exists()) {
            DataResult<MasterChestEntryList> decodedMaster = MasterChestEntryList.CODEC.parse(
                    JsonOps.INSTANCE,
                    JsonParser.parseString(Objects.requireNonNull(InstancedLootMod.readJsonFromFile(master.getPath()))));
            // Prints any decode error to standard error; getOrThrow below then throws for a failed
            // parse, so malformed JSON ends the command with an exception.
            decodedMaster.resultOrPartial(System.err::println);
            masterChestEntryList = decodedMaster.getOrThrow();
        }
        int count = masterChestEntryList.chestEntryList.size();
        // count is captured by the message supplier; this text is the only output besides the
        // return value.
        context.getSource().method_9226(() -> class_2561.method_30163("Instanced loot chests: " + count), false);
        return 1;
    }

}
