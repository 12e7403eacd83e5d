/*
 * Overwrites inUse.json with an empty chestEntries list when the server stops, so no barrel
 * position stays marked in use for the next run.
 */
package net.dorromex.instancedlootmod.event;

import java.io.File;

import net.dorromex.instancedlootmod.InstancedLootMod;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.minecraft.server.MinecraftServer;

public class ServerStopEvent implements ServerLifecycleEvents.ServerStopping{
    @Override
    public void onServerStopping(MinecraftServer server) {
        File use = new File(InstancedLootMod.directory, "inUse.json");

        String fileName = use.getPath();
        InstancedLootMod.saveJsonToFile("{\"chestEntries\":[]}", fileName);
    }
}
