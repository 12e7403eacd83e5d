/*
 * Sets up the mod: it registers the chests command and the server start and stop callbacks, then
 * makes sure the folder named MOD_ID exists, which holds every JSON file the other classes use.
 * Its static helpers read and write those files, and hasPosition and indexOfPosition search the
 * static chestEntryList by chest position.
 */
package net.dorromex.instancedlootmod;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;

import net.dorromex.instancedlootmod.command.ListChestCountCommand;
import net.dorromex.instancedlootmod.event.ServerStartEvent;
import net.dorromex.instancedlootmod.event.ServerStopEvent;
import net.dorromex.instancedlootmod.util.ChestEntry;
import net.dorromex.instancedlootmod.util.ChestEntryList;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.minecraft.class_2338;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class InstancedLootMod implements ModInitializer {
    public static final String MOD_ID = "instancedlootmod";

    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    public static ArrayList<ChestEntry> list = new ArrayList<>();
    public static ChestEntryList chestEntryList = new ChestEntryList(list);
    /**
     * Relative path, so the folder is resolved against the process working directory; each JSON
     * file in the mod is created as a child of it.
     */
    public static File directory = new File(MOD_ID);

    @Override
    public void onInitialize() {
        CommandRegistrationCallback.EVENT.register(ListChestCountCommand::register);
        ServerLifecycleEvents.SERVER_STOPPING.register(new ServerStopEvent());
        ServerLifecycleEvents.SERVER_STARTED.register(new ServerStartEvent());

        // A creation failure is printed to standard error and initialisation continues.
        if (!Files.isDirectory(directory.toPath())) {
            try {
                Files.createDirectory(directory.toPath());
            } catch (Exception e) {
                System.err.println(e);
            }
        }

        LOGGER.info("Hello Fabric world!");
    }

    public static void saveJsonToFile(String jsonString, String fileName) {
        File file = new File(fileName);
        Path filePath = file.toPath();

        // An IOException is caught here and the method returns normally.
        try {
            Files.writeString(filePath, jsonString);
        } catch (IOException e) {

        }
    }

    public static String readJsonFromFile(String fileName) {
        File file = new File(fileName);
        Path filePath = file.toPath();
        try {
            return Files.readString(filePath);
        } catch (IOException e) {
            // Callers wrap the result in Objects.requireNonNull, so a missing or unreadable file
            // becomes a NullPointerException there.
            return null;
        }
    }

    public static boolean hasPosition(class_2338 position){
        for (ChestEntry test : chestEntryList.chestEntryList) {
            if (test.chestPos.equals(position)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The returned index counts only entries whose chestPos is not null; when nothing matches it
     * returns 0, the same value as a match on the first counted entry.
     */
    public static int indexOfPosition(class_2338 position){
        int index = 0;
        for (ChestEntry test : chestEntryList.chestEntryList) {
            if(test.chestPos != null) {
                if (test.chestPos.equals(position)) {
                    System.out.println(test.chestPos);
                    return index;
                }
                index++;
            }
        }
        return 0;
    }
}
