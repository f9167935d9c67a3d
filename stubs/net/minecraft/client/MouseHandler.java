// Game stand-in: the mouse. There is no window to grab it in.
package net.minecraft.client;

public class MouseHandler {
    /**
     * Empty; Minecraft's grabMouse captures and hides the cursor when the window is focused.
     */
    public void grabMouse() {
    }
}
