/*
 * Prepares the mod's JSON files once the server has started: blacklist.json and master.json are
 * created with an empty chestEntries list only when missing, so their entries persist across
 * restarts, while inUse.json is overwritten with an empty list every time, clearing in-use marks
 * left by the last run.
 */
package net.dorromex.instancedlootmod.event;

import java.io.File;

import net.dorromex.instancedlootmod.InstancedLootMod;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.minecraft.server.MinecraftServer;

public class ServerStartEvent implements ServerLifecycleEvents.ServerStarted{
    @Override
    public void onServerStarted(MinecraftServer server) {
        File blackFile = new File(InstancedLootMod.directory, "blacklist.json");
        System.out.println(blackFile.getAbsolutePath());
        if (!blackFile.exists()) {
            String fileName = blackFile.getPath();
            InstancedLootMod.saveJsonToFile("{\"chestEntries\":[]}", fileName);
        }
        File masterFile = new File(InstancedLootMod.directory, "master.json");
        if (!masterFile.exists()) {
            String fileName = masterFile.getPath();
            InstancedLootMod.saveJsonToFile("{\"chestEntries\":[]}", fileName);
        }
        File use = new File(InstancedLootMod.directory, "inUse.json");
        String fileName = use.getPath();
        // saveJsonToFile already catches IOException, so only other exceptions reach this handler.
        try {
            InstancedLootMod.saveJsonToFile("{\"chestEntries\":[]}", fileName);
        } catch (Exception e) {
            System.out.println("Use.json failed to save");
        }
    }
}
