/*
 * Shows ban details for a player name or for a ban ID, depending on the first of exactly two
 * arguments. For a player it reads the player's BanList and formats the creation time, and for
 * timed bans also the expiry, as day.month.year hour:minute. For an ID it builds a BanList without
 * a player and sends the text that getInformationByID returns. Unlike the ban command, it does not
 * check the command name or the license flag.
 */
package de.sydero.bannsystem.commands;

import de.sydero.bannsystem.BannSystem;
import de.sydero.bannsystem.modules.BanList;
import de.sydero.bannsystem.modules.Playername;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

public class CMD_info implements CommandExecutor {
	
	private BannSystem main;
	
	public CMD_info(BannSystem main) {
		this.main = main;
	}

	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		
		Playername name;
		BanList list;
		
		if (sender.hasPermission("bansystem.info")){
			// "player" and "id" are matched case-insensitively; any other argument count gets the
			// syntax message.
			if (args.length == 2){
				if (args[0].equalsIgnoreCase("player")){
					
					name = new Playername(args[1], main);
					list = name.getBanList();
					
					if(list.isBanned()){
						
						String reason = list.getReason();
						String source = list.getSource();
						int id = list.getId();
						
						// getCreated is taken as epoch milliseconds.
						Date dateCreated = new Date(list.getCreated());
						 
						// Formats in the server's default time zone.
						SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy HH:mm");
						
						String datecreated = sdf.format(dateCreated);
						
						// Permanent bans have no expiry, so only the timed branch reads getExpires
						// and getLength.
						if(list.isPerma()){
							
							sender.sendMessage("\n \n§cBannSystem §8| §7Banninformationen zu §e" + name.getName() + ": \n \n"
									+ "§cID: §a#" + id + " \n"
									+ "§cGrund: §a" + reason + " \n"
									+ "§cGebannt von: §a" + source + " \n"
									+ "§cGebannt am: §a" + datecreated + " \n"
									+ "§cDies ist ein §c§lpermanenter §cBann. \n"
									+ "\n \n");
							
						} else {
							
							Date dateExpired = new Date(list.getExpires());
							String dateexpires = sdf.format(dateExpired);
							String length = list.getLength();
							
							sender.sendMessage("\n \n§cBannSystem §8| §7Banninformationen zu §e" + name.getName() + ": \n \n"
									+ "§cID: §a#" + id + " \n"
									+ "§cGrund: §a" + reason + " \n"
									+ "§cGebannt von: §a" + source + " \n"
									+ "§cGebannt am: §a" + datecreated + " \n"
									+ "§cfür: §a" + length + " \n"
									+ "§cEntbann am: §a" + dateexpires + " \n"
									+ "\n \n");
							
						}
						
					} else {
						
						sender.sendMessage("\n \n§cBannSystem §8| §7Banninformationen zu §e" + name.getName() + "§7: \n \n"
								+ "§cDer Spieler ist aktuell nicht gebannt. \n \n");
						
					}
				} else if (args[0].equalsIgnoreCase("id")){
					
					// No player is given, since the lookup goes by ban ID; args[1] is passed on as
					// raw text without a numeric check.
					list = new BanList(null, main);
					
					String information = list.getInformationByID(args[1]);
					
					sender.sendMessage("\n \n§cBannSystem §8| §7 \n" + information + " \n \n");
					
				} else {
					
					sender.sendMessage(BannSystem.WRONGSYNTAX("info <\"Player\" / \"ID\"> <Playername / Ban ID>"));
					
				}
			} else {
				sender.sendMessage(BannSystem.WRONGSYNTAX("info <\"Player\" / \"ID\"> <Playername / Ban ID>"));
			}
		} else {
			
			sender.sendMessage("§cBannSystem §8| §7Du hast leider keine Berechtigung diesen Befehl auszuführen.");
			
		}
		

		// Returns true on every path, as each has sent its own message.
		return true;
		
	}

}
