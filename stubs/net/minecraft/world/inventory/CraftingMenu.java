// Stand-in for Minecraft 1.20.1.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;

public abstract class CraftingMenu {
	protected CraftingMenu(int containerId, Inventory playerInventory, ContainerLevelAccess access) {
	}

	/**
	 * Abstract here, implemented in Minecraft.
	 */
	public abstract boolean m_6875_(Player player);
}
