// Stand-in for the game's CommandRegistryAccess (class_7157): the registries commands may read.
package net.minecraft;

public interface class_7157 {
}
