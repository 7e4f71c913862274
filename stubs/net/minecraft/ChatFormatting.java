// Stand-in for Minecraft 1.20.1.
package net.minecraft;

public enum ChatFormatting { YELLOW, GOLD, RED, DARK_RED, GREEN, GRAY, BOLD }
