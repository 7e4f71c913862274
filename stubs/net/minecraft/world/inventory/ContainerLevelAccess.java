// Stand-in for Minecraft 1.20.1.
package net.minecraft.world.inventory;

import java.util.function.BiFunction;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

public record ContainerLevelAccess(Level level, BlockPos pos) {
	public static ContainerLevelAccess m_39289_(Level level, BlockPos pos) {
		return new ContainerLevelAccess(level, pos);
	}

	public <T> T m_39299_(BiFunction<Level, BlockPos, T> function, T fallback) {
		return level == null ? fallback : function.apply(level, pos);
	}
}
