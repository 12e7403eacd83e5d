package net.dorromex.instancedlootmod.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_7157;

public class ListChestCountCommand {
    /**
     * Builds /chests list. requires sits on the chests root, so a source failing method_9259(2)
     * can use neither node.
     */
    public static void register(CommandDispatcher<class_2168> serverCommandSourceCommandDispatcher, class_7157 commandRegistryAccess, class_2170.class_5364 registrationEnvironment) {
        LiteralArgumentBuilder<class_2168> registration = class_2170.method_9247("chests").then(class_2170.method_9247("list").executes(ListChestCountCommand::run)).requires(source -> source.method_9259(2));
        serverCommandSourceCommandDispatcher.register(registration);
    }

    /**
     * Brigadier reports the returned 1 as the command result. Nothing else happens here.
     */
    public static int run(CommandContext<class_2168> context) throws CommandSyntaxException {

        return 1;
    }

}
