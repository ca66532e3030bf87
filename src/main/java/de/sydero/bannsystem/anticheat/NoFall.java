package de.sydero.bannsystem.anticheat;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.util.Vector;

public class NoFall implements Listener {
	
	@EventHandler
	public void onMove(PlayerMoveEvent e){
		
		Player p = e.getPlayer();
		
		Location loc = e.getFrom().clone();
        Location to = e.getTo().clone();

        Vector vec = to.toVector();

        // Full 3D distance between the two positions, so horizontal movement counts as well as the
        // drop.
        double y2 = vec.distance(loc.toVector());

        // Only level or downward moves go on to the checks below.
        if (loc.getY() < to.getY())
        {
            return;
        }
        
        if (y2 == 0)
        {
            return;
        }
        
        if (p.getGameMode().equals(GameMode.CREATIVE) && !p.getGameMode().equals(GameMode.SPECTATOR))
        {
            return;
        }

        if (p.getVehicle() != null)
        {
            return;
        }
        
        // Only moves with no fall distance recorded yet are checked.
        if (p.getFallDistance() != 0F)
        {
            return;
        }
        
        // A large downward step on the ground without any recorded fall distance
        if (y2 > 0.79 && p.isOnGround())
        {
            e.setCancelled(true);
            
            // Negative health is rejected, so a player at 3 health (3 - 5 = -2) is set to 0 by the
            // catch instead.
            try{
            	p.setHealth(p.getHealth() - 5D);
            } catch (IllegalArgumentException ex){
            	p.setHealth(0D);
            }
            
            System.out.println("ANTICHEAT: " + p.getName() + " took fall damage");
        }
		
	}

}
