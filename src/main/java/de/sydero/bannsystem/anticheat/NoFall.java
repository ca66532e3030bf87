/*
 * Watches player moves for a step that does not rise, covers more than 0.79 blocks, is taken on
 * the ground and has no recorded fall distance. For such a step it cancels the move and takes 5
 * health from the player.
 */
package de.sydero.bannsystem.anticheat;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerMoveEvent;

public class NoFall implements Listener {
	
	@EventHandler
	public void onMove(PlayerMoveEvent e){
		
		Player p = e.getPlayer();
		
		Location from = e.getFrom().clone();
        Location to = e.getTo().clone();

        // Full 3D distance, so a flat step with a horizontal length of 0.8 and no Y change also
        // passes the 0.79 test below.
        double distance = to.toVector().distance(from.toVector());

        if (from.getY() < to.getY())
        {
            return;
        }
        
        if (distance == 0)
        {
            return;
        }
        
        // Creative players are skipped here.
        if (p.getGameMode().equals(GameMode.CREATIVE) && !p.getGameMode().equals(GameMode.SPECTATOR))
        {
            return;
        }

        if (p.getVehicle() != null)
        {
            return;
        }
        
        if (p.getFallDistance() != 0F)
        {
            return;
        }
        
        // A large downward step on the ground without any recorded fall distance
        if (distance > 0.79 && p.isOnGround())
        {
            e.setCancelled(true);
            
            try{
            	// Bukkit rejects health below zero with IllegalArgumentException, so a player at 3
            	// health would get -2 and the catch sets 0 instead.
            	p.setHealth(p.getHealth() - 5D);
            } catch (IllegalArgumentException ex){
            	p.setHealth(0D);
            }
            
            System.out.println("ANTICHEAT: " + p.getName() + " took fall damage");
        }
		
	}

}
