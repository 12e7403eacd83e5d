// Stand-in for the game's BlockHitResult (class_3965): where a player's use hit a block.
package net.minecraft;

public class class_3965 {
}
