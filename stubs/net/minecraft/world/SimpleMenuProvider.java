// Stand-in for Minecraft 1.20.1.
package net.minecraft.world;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.CraftingMenu;

public record SimpleMenuProvider(Constructor constructor, Component title) {
	public interface Constructor {
		/**
		 * Minecraft allows any container menu here.
		 */
		CraftingMenu createMenu(int containerId, Inventory inventory, Player player);
	}
}
