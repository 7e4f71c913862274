// Stand-in for Minecraft 1.20.1.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class Entity {
	private final UUID uuid;
	public Level level;
	public double x;
	public double y;
	public double z;
	public boolean sneaking;

	public Entity(Level level, UUID uuid) {
		this.level = level;
		this.uuid = uuid;
	}

	public UUID m_20148_() {
		return uuid;
	}

	public Level m_9236_() {
		return level;
	}

	public boolean m_6144_() {
		return sneaking;
	}

	public double m_20238_(Vec3 target) {
		double dx = x - target.x(), dy = y - target.y(), dz = z - target.z();
		return dx * dx + dy * dy + dz * dz;
	}

	/**
	 * Only sets coordinates; Minecraft's setPos also moves the bounding box.
	 */
	public void m_6027_(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}
}
