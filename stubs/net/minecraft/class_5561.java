// Stand-in for the game's ViewerCountManager (class_5561): how many players have a container open.
package net.minecraft;

public class class_5561 {
    private int viewerCount;

    public void method_31684(class_1657 player, class_1937 world, class_2338 pos, class_2680 state) {
        viewerCount++;
    }

    public void method_31685(class_1657 player, class_1937 world, class_2338 pos, class_2680 state) {
        viewerCount--;
    }

    public int method_31678() {
        return viewerCount;
    }
}
