// Stand-in for the game's BlockState (class_2680): a block in one of its states.
package net.minecraft;

public class class_2680 {
}
