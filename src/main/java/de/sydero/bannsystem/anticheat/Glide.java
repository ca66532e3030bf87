/*
 * Cancels a move that sinks less than 0.1 blocks by a player who has already fallen some distance
 * and is still off the ground. Riders and creative players are skipped. A move from y 63.4 to
 * 63.35 drops 0.05 and is cancelled. Any rise gives a negative drop, so it is cancelled as well.
 */
package de.sydero.bannsystem.anticheat;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerMoveEvent;

public class Glide implements Listener {
	
	@EventHandler
	public void onMove(PlayerMoveEvent e){
		
		Player p = e.getPlayer();
		
		Location from = e.getFrom().clone();
		Location to = e.getTo().clone();
		
		double drop = from.getY() - to.getY();
		
		if (p.getGameMode().equals(GameMode.CREATIVE))
		{
			return;
		}
		
		if (p.getVehicle() != null)
		{
			return;
		}
		
		// Already falling, still in the air, but sinking by less than 0.1 blocks in this move
		if (p.getFallDistance() > 0F && !p.isOnGround() && drop < 0.1)
		{
			e.setCancelled(true);
			
			System.out.println("ANTICHEAT: " + p.getName() + " was gliding");
		}
		
	}

}
