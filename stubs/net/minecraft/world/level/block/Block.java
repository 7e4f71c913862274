// Stand-in for Minecraft 1.20.1.
package net.minecraft.world.level.block;

public class Block {
	public static final Block AIR = new Block(0.0F, false);

	/** Negative for a block that cannot be broken. */
	public final float hardness;
	public final boolean requiresTool;

	public Block(float hardness, boolean requiresTool) {
		this.hardness = hardness;
		this.requiresTool = requiresTool;
	}
}
