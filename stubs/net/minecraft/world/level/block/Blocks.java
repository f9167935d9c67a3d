// Game stand-in.
package net.minecraft.world.level.block;

public final class Blocks {
    public static final Block MOSSY_STONE_BRICKS = new Block();
    public static final Block DEEPSLATE_TILES = new Block();
}
