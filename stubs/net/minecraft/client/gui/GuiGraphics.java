// Game stand-in: draws the GUI of one frame; the stand-in keeps the text drawn.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

public class GuiGraphics {
    private final int width;
    private final int height;
    private final List<String> drawnText = new ArrayList<>();

    public GuiGraphics(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int guiWidth() {
        return width;
    }

    public int guiHeight() {
        return height;
    }

    public void fill(int minX, int minY, int maxX, int maxY, int color) {
    }

    /**
     * Records the text instead of drawing it; font, x, y and color are ignored.
     */
    public void drawCenteredString(Font font, Component text, int x, int y, int color) {
        drawnText.add(text.getString());
    }

    public List<String> drawnText() {
        return drawnText;
    }
}
