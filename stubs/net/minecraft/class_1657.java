// Stand-in for the game's PlayerEntity (class_1657): an offline player, whose UUID comes from the
// name, and the messages shown to them.
package net.minecraft;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class class_1657 {
    public final String name;
    public final List<String> messages = new ArrayList<>();
    private final UUID uuid;
    private final class_1661 inventory = new class_1661();

    public class_1657(String name) {
        this.name = name;
        this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    public boolean method_7325() {
        return false;
    }

    public String method_5845() {
        return uuid.toString();
    }

    public class_1661 method_31548() {
        return inventory;
    }

    public void method_43496(class_2561 message) {
        messages.add(message.method_10851());
        System.out.println("[" + name + "] " + message.method_10851());
    }
}
