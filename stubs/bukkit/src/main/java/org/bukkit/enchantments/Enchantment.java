// Stand-in for Bukkit's Enchantment: the two the plug-in adds for a glow.
package org.bukkit.enchantments;

public enum Enchantment {
	LUCK, PROTECTION_ENVIRONMENTAL
}
