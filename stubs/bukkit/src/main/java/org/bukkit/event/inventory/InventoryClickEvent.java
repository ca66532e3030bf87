// Stand-in for Bukkit's InventoryClickEvent: a click on a raw slot of the view a player has open, the
// chest menu's slots first, then the player's own inventory below it (27 slots, then the hotbar).
package org.bukkit.event.inventory;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;

public class InventoryClickEvent {

	private final Player whoClicked;
	private final Inventory inventory;
	private final int rawSlot;
	private boolean cancelled;

	public InventoryClickEvent(Player whoClicked, Inventory inventory, int rawSlot) {
		this.whoClicked = whoClicked;
		this.inventory = inventory;
		this.rawSlot = rawSlot;
	}

	public Player getWhoClicked() {
		return whoClicked;
	}

	public Inventory getInventory() {
		return inventory;
	}

	/** The slot in the inventory clicked: in the player's own, the hotbar is 0 to 8, the rest 9 to 35. */
	public int getSlot() {
		if (rawSlot < inventory.getSize()) {
			return rawSlot;
		}
		int own = rawSlot - inventory.getSize();
		return own < 27 ? own + 9 : own - 27;
	}

	public int getRawSlot() {
		return rawSlot;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	public void setCancelled(boolean cancelled) {
		this.cancelled = cancelled;
	}
}
