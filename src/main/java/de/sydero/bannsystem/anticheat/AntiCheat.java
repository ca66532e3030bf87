/*
 * Registers four movement-check listeners with the server's plugin manager, bound to the plugin
 * instance, then prints a load notice to the console.
 */
package de.sydero.bannsystem.anticheat;

import de.sydero.bannsystem.BannSystem;

import org.bukkit.plugin.PluginManager;

public class AntiCheat {
	
	private BannSystem main;
	/**
	 * Colored chat prefix; protected static so classes in this package can share it.
	 */
	protected static final String PREFIX = "§cAntiCheat §8| §7";
	
	public AntiCheat(BannSystem main){
		
		this.main = main;
		
	}
	
	public void registerAntiCheat(PluginManager pm){
		
		pm.registerEvents(new Glide(), main);
		pm.registerEvents(new NoFall(), main);
		pm.registerEvents(new Flight(), main);
		pm.registerEvents(new Speed(), main);
		
		BannSystem.CONSOLE.sendMessage(PREFIX + "§aWurde geladen.");
		
	}

}
