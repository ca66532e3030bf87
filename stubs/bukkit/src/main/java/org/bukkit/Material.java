// Stand-in for Bukkit's Material: the item types the plug-in's menus use.
package org.bukkit;

public enum Material {
	BED, BOOK_AND_QUILL, BUCKET, DIAMOND_SWORD, ENDER_PEARL, GOLD_INGOT, GOLDEN_APPLE, IRON_SWORD, LAVA_BUCKET,
	NAME_TAG, NETHER_STAR, PISTON_BASE, SKULL_ITEM, STAINED_CLAY, WATER_BUCKET, WOOD
}
