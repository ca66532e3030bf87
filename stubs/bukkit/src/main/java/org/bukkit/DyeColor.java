// Stand-in for Bukkit's DyeColor: the two colours the plug-in dyes its clay buttons with.
package org.bukkit;

public enum DyeColor {
	RED, GREEN;

	public byte getData() {
		return (byte) ordinal();
	}
}
