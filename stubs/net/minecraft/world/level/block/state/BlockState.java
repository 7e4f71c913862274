// Stand-in for Minecraft 1.20.1.
package net.minecraft.world.level.block.state;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.Property;

public record BlockState(Block block, Map<Property<?>, Object> values) {
	public BlockState(Block block) {
		this(block, Map.of());
	}

	public Block m_60734_() {
		return block;
	}

	public float m_60800_(Level level, BlockPos pos) {
		return block.hardness;
	}

	@SuppressWarnings("unchecked")
	public <T> T m_61143_(Property<T> property) {
		if (!values.containsKey(property)) throw new IllegalArgumentException("No " + property.name() + " on " + block);
		return (T) values.get(property);
	}
}
