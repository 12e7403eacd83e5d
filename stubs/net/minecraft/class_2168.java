// Stand-in for the game's ServerCommandSource (class_2168): who runs a command, at which permission
// level, and where its feedback goes.
package net.minecraft;

import java.util.function.Consumer;
import java.util.function.Supplier;

public class class_2168 {
    private final int level;
    private final Consumer<class_2561> output;

    public class_2168(int level, Consumer<class_2561> output) {
        this.level = level;
        this.output = output;
    }

    public boolean method_9259(int level) {
        return this.level >= level;
    }

    public void method_9226(Supplier<class_2561> feedback, boolean broadcastToOps) {
        output.accept(feedback.get());
    }
}
