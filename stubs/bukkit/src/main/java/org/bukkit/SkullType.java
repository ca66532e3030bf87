// Stand-in for Bukkit's SkullType: the plug-in uses the player's head only, whose ordinal is the
// item's data value 3.
package org.bukkit;

public enum SkullType {
	SKELETON, WITHER, ZOMBIE, PLAYER
}
