// Stand-in for the game's Item (class_1792): registers itself under its id; its toString
// gives the id's path, without the namespace, as the game's does.
package net.minecraft;

public class class_1792 {
    private final class_2960 id;

    public class_1792(String id) {
        this.id = class_2960.method_60654(id);
        class_7923.field_41178.register(this.id, this);
    }

    @Override
    public String toString() {
        return id.method_12832();
    }
}
