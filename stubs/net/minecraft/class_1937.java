// Stand-in for the game's World (class_1937): the block entities by position.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_1937 {
    private final Map<class_2338, class_2586> blockEntities = new HashMap<>();

    public void method_8438(class_2586 blockEntity) {
        blockEntity.world = this;
        // An entity already at this position is dropped unmarked here; the game marks it removed.
        blockEntities.put(blockEntity.method_11016(), blockEntity);
    }

    public class_2586 method_8321(class_2338 pos) {
        return blockEntities.get(pos);
    }

    public void method_8544(class_2338 pos) {
        class_2586 blockEntity = blockEntities.remove(pos);
        if (blockEntity != null) {
            blockEntity.removed = true;
        }
    }
}
