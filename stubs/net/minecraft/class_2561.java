// Stand-in for the game's Text (class_2561): a plain string shown to a player or a command source.
package net.minecraft;

public class class_2561 {
    private final String string;

    private class_2561(String string) {
        this.string = string;
    }

    public static class_2561 method_30163(String string) {
        return new class_2561(string);
    }

    public String method_10851() {
        return string;
    }
}
