// Stand-in for the game's dedicated server (not served by any registry here): has the loader
// stand-in initialise the mods, registers commands, fires the lifecycle events and runs console
// commands. Its main plays a short session as players would.
package net.minecraft.server;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.loader.standin.Loader;
import net.minecraft.class_1657;
import net.minecraft.class_1750;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1937;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2281;
import net.minecraft.class_2338;
import net.minecraft.class_2595;
import net.minecraft.class_2621;
import net.minecraft.class_3708;
import net.minecraft.class_3719;
import net.minecraft.class_3965;
import net.minecraft.class_7157;

public class MinecraftServer {
    private final CommandDispatcher<class_2168> commandDispatcher = new CommandDispatcher<>();

    public void start() throws ReflectiveOperationException {
        Loader.initializeMods();
        // The registry access passed here is an empty object, unlike the game's, which carries its
        // registries.
        CommandRegistrationCallback.EVENT.invoker().register(commandDispatcher, new class_7157() {
        }, class_2170.class_5364.field_25420);
        // No SERVER_STARTING event is fired first, unlike the game's server under Fabric API.
        ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(this);
    }

    /**
     * The console's command source, at permission level 4; it prints the feedback it gets.
     */
    public class_2168 method_3739() {
        return new class_2168(4, feedback -> System.out.println(feedback.method_10851()));
    }

    public int runCommand(class_2168 source, String command) throws CommandSyntaxException {
        // A syntax error reaches the caller as CommandSyntaxException, while the game's command
        // manager catches it and sends the error to the source.
        return commandDispatcher.execute(command, source);
    }

    public void stop() {
        // Only SERVER_STOPPING is fired, while under Fabric API the game's server also fires
        // SERVER_STOPPED once shutdown is done.
        ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(this);
    }

    public static void main(String[] args) throws Exception {
        MinecraftServer server = new MinecraftServer();
        server.start();
        class_1937 world = new class_1937();
        class_2281 chestBlock = new class_2281();
        class_2338 lootPos = new class_2338(10, 64, 10);
        class_2595 lootChest = new class_2595(lootPos, chestBlock.method_9564());
        lootChest.method_5447(0, new class_1799(class_1802.field_8477, 3));
        lootChest.method_5447(1, new class_1799(class_1802.field_8229, 5));
        world.method_8438(lootChest);
        class_3719 lootBarrel = new class_3719(new class_2338(12, 64, 10), new class_3708().method_9564());
        lootBarrel.method_5447(0, new class_1799(class_1802.field_8620, 8));
        world.method_8438(lootBarrel);
        class_1657 steve = new class_1657("Steve");
        class_1657 alex = new class_1657("Alex");

        class_2338 placedPos = new class_2338(0, 64, 0);
        world.method_8438(new class_2595(placedPos, chestBlock.method_9605(new class_1750(placedPos))));
        System.out.println("Steve placed a chest at " + placedPos);

        chestBlock.method_55766(chestBlock.method_9564(), world, lootPos, steve, new class_3965());
        show(steve, lootChest);
        lootChest.method_5447(0, class_1799.field_8037);
        System.out.println("Steve takes the diamonds");
        chestBlock.method_55766(chestBlock.method_9564(), world, lootPos, alex, new class_3965());
        lootChest.method_5432(steve);
        chestBlock.method_55766(chestBlock.method_9564(), world, lootPos, alex, new class_3965());
        show(alex, lootChest);
        lootChest.method_5432(alex);
        chestBlock.method_55766(chestBlock.method_9564(), world, lootPos, steve, new class_3965());
        show(steve, lootChest);
        lootChest.method_5432(steve);
        lootBarrel.method_5435(alex);
        show(alex, lootBarrel);
        lootBarrel.method_5432(alex);
        System.out.println("> chests list");
        server.runCommand(server.method_3739(), "chests list");
        server.stop();
    }

    private static void show(class_1657 player, class_2621 container) {
        List<String> stacks = new ArrayList<>();
        for (int slot = 0; slot < 27; slot++) {
            if (!container.method_5438(slot).method_7960()) {
                stacks.add(container.method_5438(slot).toString());
            }
        }
        System.out.println(player.name + " sees at " + container.method_11016() + ": " + String.join(", ", stacks));
    }
}
