// Stand-in for the game's CommandManager (class_2170): builds literal command nodes.
package net.minecraft;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;

public class class_2170 {
    public static LiteralArgumentBuilder<class_2168> method_9247(String literal) {
        return LiteralArgumentBuilder.literal(literal);
    }

    /**
     * RegistrationEnvironment: a dedicated server registers the dedicated commands.
     */
    public enum class_5364 {
        field_25420
    }
}
