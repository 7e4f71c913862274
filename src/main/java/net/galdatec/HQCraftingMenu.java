/*
 * Crafting-table menu opened from an HQ banner. It stays open only while a banner still occupies
 * the accessed position and the player stays near it.
 */
package net.galdatec;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.CraftingMenu;
import net.minecraft.world.level.block.AbstractBannerBlock;
import net.minecraft.world.phys.Vec3;

public class HQCraftingMenu extends CraftingMenu {
	private final ContainerLevelAccess access;

	public HQCraftingMenu(int containerId, Inventory playerInventory, ContainerLevelAccess access) {
		super(containerId, playerInventory, access);
		this.access = access;
	}

	// Valid while the banner still stands and the player is within 8 blocks of it.
	@Override
	public boolean m_6875_(Player player) {
		// m_20238_ is compared against 64.0, which is 8 squared, hence the 8-block limit. The
		// trailing true is the result used when the access has no level to evaluate.
		return this.access.m_39299_((level, pos) ->
			level.m_8055_(pos).m_60734_() instanceof AbstractBannerBlock
				&& player.m_20238_(Vec3.m_82512_(pos)) <= 64.0, true);
	}
}
