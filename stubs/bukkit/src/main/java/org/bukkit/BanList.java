// Stand-in for Bukkit's BanList: the server's own list of banned names, kept in memory.
package org.bukkit;

import java.util.HashSet;
import java.util.Set;

public class BanList {

	public enum Type {
		NAME
	}

	private final Set<String> names = new HashSet<>();

	public boolean isBanned(String target) {
		return names.contains(target.toLowerCase());
	}

	public void addBan(String target) {
		names.add(target.toLowerCase());
	}

	public void pardon(String target) {
		names.remove(target.toLowerCase());
	}
}
