// Stand-in for Bukkit's SkullType: the plug-in uses the player's head only.
package org.bukkit;

public enum SkullType {
	PLAYER
}
