// Stand-in for Minecraft 1.20.1.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {
	private final String text;
	/**
	 * Keeps every format in call order, repeats included; Minecraft merges them into one Style.
	 */
	public final List<ChatFormatting> styles = new ArrayList<>();

	public MutableComponent(String text) {
		this.text = text;
	}

	@Override
	public String getString() {
		return text;
	}

	public MutableComponent m_130940_(ChatFormatting style) {
		styles.add(style);
		return this;
	}

	public MutableComponent m_130944_(ChatFormatting... styles) {
		this.styles.addAll(Arrays.asList(styles));
		return this;
	}
}
