// Stand-in for Minecraft 1.20.1.
package net.minecraft.world.level.block;

public abstract class AbstractBannerBlock extends Block {
	protected AbstractBannerBlock() {
		super(1.0F, false);
	}
}
