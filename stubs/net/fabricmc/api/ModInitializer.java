// Stand-in for the Fabric loader's ModInitializer (not served by any registry here): the main
// entrypoint a mod names in fabric.mod.json.
package net.fabricmc.api;

public interface ModInitializer {
    void onInitialize();
}
