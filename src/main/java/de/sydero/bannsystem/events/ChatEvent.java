/*
 * Blocks chat messages from muted players and tells them why. For each chat message it builds a
 * MuteList for the sender. If a mute is active, it cancels the message and sends either a
 * permanent-mute notice or one giving the length and the expiry as dd.MM.yyyy HH:mm. A
 * MultipleBansActiveException from any lookup also cancels the message and points the player to
 * support.
 */
package de.sydero.bannsystem.events;

import de.sydero.bannsystem.BannSystem;
import de.sydero.bannsystem.exceptions.MultipleBansActiveException;
import de.sydero.bannsystem.modules.MuteList;
import de.sydero.bannsystem.modules.Playername;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;

public class ChatEvent implements Listener {

	private BannSystem main;
	
	public ChatEvent(BannSystem main) {
		this.main = main;
	}
	
	/**
	 * HIGHEST runs after all lower priorities, so their handlers cannot undo the cancel made here.
	 */
	@EventHandler(priority = EventPriority.HIGHEST)
	public void onChat(AsyncPlayerChatEvent e) {
		Player p = e.getPlayer();
		// A new MuteList is built for every message, so this listener keeps no mute state between
		// messages.
		MuteList list = new MuteList(this.main, new Playername(p.getName(), this.main));
		try {
			if(list.isMuted()) {
				e.setCancelled(true);
				if(list.isPerma()) {
					p.sendMessage("§cBannSystem "+"§8| "+"§7Du bist permanent gemutet. \n"+"§3Grund: "+"§c"+list.getReason()+"\n \n"+"§eDeine Mute-ID: "+"§a#"+list.getId());
				} else {
					Date expires = new Date(list.getExpires());
					// A new SimpleDateFormat on each call matters here, because this chat event
					// runs off the main thread and SimpleDateFormat is not thread-safe.
					SimpleDateFormat expiresFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm");
					String format = expiresFormat.format(expires);
					String length = list.getLength();
					p.sendMessage("§cBannSystem "+"§8| "+"§7Du bist für "+length+" gemutet. \n"+"§3Grund§8: "+"§c"+list.getReason()+" \n"+"§6Du bist bis zum "+"§e"+format+" "+"§6gemutet. \n \n"+"§eDeine Mute-ID: "+"§a#"+list.getId());
				}
			}
		} catch (MultipleBansActiveException ex) {
			e.setCancelled(true);
			p.sendMessage("§cBannSystem "+"§8| "+"§7Aufgrund eines serverseitigen Fehlers hast du mehrere aktive Mutes. \n \n"+"§eBitte wende dich an den "+"§e§lSupport");
		}
	}
	
}
