// Stand-in for Forge 47.
package net.minecraftforge.event.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.eventbus.api.Event;

public class BlockEvent extends Event {
	private final BlockPos pos;

	public BlockEvent(BlockPos pos) {
		this.pos = pos;
	}

	public BlockPos getPos() {
		return pos;
	}

	/** Posted after an entity placed a block; the host takes the block back when it is cancelled. */
	public static class EntityPlaceEvent extends BlockEvent {
		private final BlockState placed;
		private final Entity entity;

		public EntityPlaceEvent(BlockPos pos, BlockState placed, Entity entity) {
			super(pos);
			this.placed = placed;
			this.entity = entity;
		}

		public BlockState getPlacedBlock() {
			return placed;
		}

		public Entity getEntity() {
			return entity;
		}
	}

	public static class BreakEvent extends BlockEvent {
		private final Player player;

		public BreakEvent(BlockPos pos, Player player) {
			super(pos);
			this.player = player;
		}

		public Player getPlayer() {
			return player;
		}
	}
}
