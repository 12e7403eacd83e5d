// Stand-in for Brigadier's CommandSyntaxException (not served by any registry here): an unknown
// command, or one the source may not use.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    public CommandSyntaxException(String message) {
        super(message);
    }
}
