// Stand-in for Minecraft 1.20.1.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.properties.Property;

/** A banner hanging on the block behind it, facing away from that block. */
public class WallBannerBlock extends AbstractBannerBlock {
	public static final Property<Direction> f_57916_ = new Property<>("facing");
}
