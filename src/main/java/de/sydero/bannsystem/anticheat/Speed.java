package de.sydero.bannsystem.anticheat;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerMoveEvent;

public class Speed implements Listener {
	
	@EventHandler
	public void onMove(PlayerMoveEvent e){
		
		Player p = e.getPlayer();
		
		Location from = e.getFrom().clone();
		Location to = e.getTo().clone();
		
		// Horizontal distance only, so falling and jumping do not count.
		double step = Math.hypot(to.getX() - from.getX(), to.getZ() - from.getZ());
		
		if (p.getGameMode().equals(GameMode.CREATIVE))
		{
			return;
		}
		
		if (p.getVehicle() != null || p.getAllowFlight())
		{
			return;
		}
		
		// More than 0.7 blocks in a single move
		if (step > 0.7)
		{
			e.setCancelled(true);
			
			System.out.println("ANTICHEAT: " + p.getName() + " moved too fast");
		}
		
	}

}
