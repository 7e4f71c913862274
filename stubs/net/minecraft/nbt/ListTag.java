// Stand-in for Minecraft 1.20.1.
package net.minecraft.nbt;

import java.util.ArrayList;

public class ListTag extends ArrayList<Tag> implements Tag {
	@Override
	public int id() {
		return 9;
	}

	public CompoundTag m_128728_(int index) {
		// An index out of range throws here; Minecraft returns an empty compound.
		return get(index) instanceof CompoundTag compound ? compound : new CompoundTag();
	}
}
