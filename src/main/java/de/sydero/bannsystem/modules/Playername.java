/*
 * Wraps a player name and hands out BanList, Reports and MuteList objects bound to it and the
 * plugin. The online check compares the name case-insensitively against every online player.
 */
package de.sydero.bannsystem.modules;

import de.sydero.bannsystem.BannSystem;
import de.sydero.bannsystem.exceptions.PlayerNotOnlineException;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class Playername {

	private BannSystem main;

	private String name;

	public Playername(String name, BannSystem main) {
		this.name = name;
		this.main = main;
	}

	public String getName() {
		return name;
	}

	public BanList getBanList() {
		return new BanList(this, main);
	}

	public boolean isOnline() {
		for (Player all : Bukkit.getOnlinePlayers()) {
			if (all.getName().equalsIgnoreCase(name)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Throws PlayerNotOnlineException when no online player has this name; otherwise it looks the
	 * player up through Bukkit.
	 */
	public Player getPlayer() {
		if (isOnline()) {
			return Bukkit.getPlayer(name);
		}
		throw new PlayerNotOnlineException();
	}

	public Reports getReports() {
		return new Reports(this, main);
	}

	public MuteList getMuteList() {
		return new MuteList(main, this);
	}

}
