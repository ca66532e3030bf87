/*
 * Refuses logins from banned players with a KICK_BANNED result whose message is built from their
 * ban record. A permanent ban shows the reason and ID. A temporary ban also shows its length and
 * the expiry as dd.MM.yyyy HH:mm in the JVM's default time zone, and logs that expiry to the
 * console. Several active bans also block the login, with a support notice.
 */
package de.sydero.bannsystem.events;

import de.sydero.bannsystem.BannSystem;
import de.sydero.bannsystem.exceptions.MultipleBansActiveException;
import de.sydero.bannsystem.modules.Playername;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerLoginEvent;

public class LoginEvent implements Listener {

	private BannSystem main;
	
	public LoginEvent(BannSystem main) {
		this.main = main;
	}
	
	@EventHandler(priority = EventPriority.HIGHEST)
	public void onLogin(PlayerLoginEvent e) {
		Playername name = new Playername(e.getPlayer().getName(), this.main);
		try {
			if(name.getBanList().isBanned()) {
				if(name.getBanList().isPerma()) {
					e.disallow(PlayerLoginEvent.Result.KICK_BANNED, "§cDu bist permanent vom Netzwerk gebannt. \n§3Grund§8: "+"§c"+name.getBanList().getReason()+" \n \n"+"§eDeine Bann-ID: §a#"+name.getBanList().getId());
				} else {
					Date expires = new Date(name.getBanList().getExpires());
					SimpleDateFormat expiresFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm");
					String format = expiresFormat.format(expires);
					String length = name.getBanList().getLength();
					e.disallow(PlayerLoginEvent.Result.KICK_BANNED, "§cDu bist für "+length+" vom Netzwerk gebannt. \n"+"§3Grund§8: "+"§c"+name.getBanList().getReason()+" \n"+"§6Du bist bis zum "+"§e"+format+" "+"§6gebannt."+"\n \n§eDeine Bann-ID: §a#"+name.getBanList().getId());
					// Logs the formatted expiry; getDifference adds the remaining time back onto
					// the current clock, so the printed value is the expiry date itself.
					System.out.println("Differenz: "+getDifference(name.getBanList().getExpires()));
				}
			}
		} catch (MultipleBansActiveException ex) {
			e.disallow(PlayerLoginEvent.Result.KICK_BANNED, "§cAufgrund eines serverseitigen Fehlers hast du mehrere aktive Banns. \n \n"+"§eBitte wende dich an den Support.");
		}
	}
	
	/**
	 * Returns the unban instant formatted as dd.MM.yyyy HH:mm, or an empty string when the value
	 * is null or not in the future. Example: an expiry 3 hours ahead gives a difference of 3
	 * hours, and now plus 3 hours formats as the expiry time.
	 */
	private String getDifference(Long unbanLong) {
		if(unbanLong != null) {
			Long now = System.currentTimeMillis();
			if(now < unbanLong) {
				long difference = unbanLong - now;
				Long differenceLong = System.currentTimeMillis() + difference;
				Date unban = new Date(differenceLong);
				SimpleDateFormat unbanFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm");
				return unbanFormat.format(unban);
			}
		}
		return "";
	}
	
}
