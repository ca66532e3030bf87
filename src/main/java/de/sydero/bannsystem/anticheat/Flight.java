/*
 * Cancels a move that rises more than half a block while the player is off the ground, and prints
 * the player's name to standard output. Creative players, riders and players allowed to fly are
 * skipped. Going from y 64 to 65 in the air is a rise of 1.0 and is cancelled. Going from 64 to
 * 64.4 is a rise of 0.4 and passes.
 */
package de.sydero.bannsystem.anticheat;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerMoveEvent;

public class Flight implements Listener {
	
	@EventHandler
	public void onMove(PlayerMoveEvent e){
		
		Player p = e.getPlayer();
		
		Location from = e.getFrom().clone();
		Location to = e.getTo().clone();
		
		double rise = to.getY() - from.getY();
		
		if (p.getGameMode().equals(GameMode.CREATIVE))
		{
			return;
		}
		
		if (p.getVehicle() != null || p.getAllowFlight())
		{
			return;
		}
		
		// Rising more than 0.5 blocks in a single move without standing on the ground
		if (rise > 0.5 && !p.isOnGround())
		{
			e.setCancelled(true);
			
			System.out.println("ANTICHEAT: " + p.getName() + " was flying");
		}
		
	}

}
