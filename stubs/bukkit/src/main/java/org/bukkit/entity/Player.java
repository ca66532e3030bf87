// Stand-in for Bukkit's Player: what a player receives is printed on the server's console, one
// message a line; the public fields are the state that the stand-in server keeps for the player.
package org.bukkit.entity;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class Player implements CommandSender {

	private final String name;
	private double health = 20;
	public boolean op;
	public Location location = new Location(0, 64, 0);
	public boolean onGround = true;
	public float fallDistance;
	public Inventory openInventory;

	public Player(String name) {
		this.name = name;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void sendMessage(String message) {
		System.out.println("[" + name + "] " + message);
	}

	/** Players who are op have every permission, the others none. */
	@Override
	public boolean hasPermission(String permission) {
		return op;
	}

	public void kickPlayer(String message) {
		System.out.println("[" + name + " kicked] " + message);
		openInventory = null;
		Bukkit.getOnlinePlayers().remove(this);
	}

	public void openInventory(Inventory inventory) {
		openInventory = inventory;
		System.out.println("[" + name + " opens] " + inventory.getName());
		for (int slot = 0; slot < inventory.getSize(); slot++) {
			ItemStack item = inventory.getItem(slot);
			if (item != null) {
				ItemMeta meta = item.getItemMeta();
				List<String> lore = meta.getLore();
				System.out.println(slot + " " + item.getType() + " " + meta.getDisplayName() + (lore == null ? "" : " " + lore));
			}
		}
	}

	public void closeInventory() {
		if (openInventory != null) {
			openInventory = null;
			System.out.println("[" + name + " closes inventory]");
		}
	}

	public boolean teleport(Player destination) {
		location = destination.location.clone();
		System.out.println("[" + name + " teleports to " + destination.getName() + "]");
		return true;
	}

	/** The stand-in server draws no players, so there is nothing to hide. */
	public void hidePlayer(Player player) {
	}

	public GameMode getGameMode() {
		return GameMode.SURVIVAL;
	}

	/** No vehicles in the stand-in server. */
	public Object getVehicle() {
		return null;
	}

	public boolean getAllowFlight() {
		return false;
	}

	public boolean isOnGround() {
		return onGround;
	}

	public float getFallDistance() {
		return fallDistance;
	}

	public double getHealth() {
		return health;
	}

	public void setHealth(double health) {
		if (health < 0) {
			throw new IllegalArgumentException("Health must be between 0 and 20");
		}
		this.health = health;
	}
}
