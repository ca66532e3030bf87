/*
 * Handles the ban command after a license flag and a permission check. A non-numeric second
 * argument makes a permanent ban, with the rest of the arguments as the reason. Digits followed by
 * a unit and a reason make a timed ban: the expiry is computed as epoch millis from the current
 * time, with a German length label. Both kinds are stored through the BanList of the named player.
 */
package de.sydero.bannsystem.commands;

import de.sydero.bannsystem.BannSystem;
import de.sydero.bannsystem.modules.Playername;

import java.util.Calendar;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

public class CMD_ban implements CommandExecutor {
	
	private BannSystem main;
	
	public CMD_ban(BannSystem main) {
		this.main = main;
	}

	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		
		// Returning false here makes Bukkit also show the command's usage text after this message.
		if (!BannSystem.license){
			
			sender.sendMessage("§cBannSystem §8| §7Es wurde keine Lizenz für das BannSystem gefunden. \n \n§eBitte den Serveradministrator darum, dass BannSystem zu deinstallieren, oder eine Lizenz zu kaufen.");
			return false;
			
		}
		
		Playername name;
		String reason;
		
		// Any other command name reaching this executor falls through and returns true without a
		// message.
		if (command.getName().equalsIgnoreCase("ban")){
			if (sender.hasPermission("bansystem.ban")){
				if (args.length >= 2){
					// isNumeric accepts digits only, so "-5" or "10m" goes down the permanent path
					// as the first word of the reason; with exactly two arguments a numeric second
					// one falls through to the syntax message.
					if (!StringUtils.isNumeric(args[1])){
						reason = "";
						// Each word gets a trailing space, so "Hacking Fly" is stored as "Hacking
						// Fly ".
						for (int i = 1; i < args.length; i++){
							reason = reason + args[i] + " ";
						}
						name = new Playername(args[0], main);
						name.getBanList().ban(reason, sender.getName());
						sender.sendMessage("§cBannSystem §8| §7Du hast den Spieler §e" + name.getName() + " §7für §6" + reason + " §7 permanent gebannt.");
					} else if (args.length >= 4){
						// A digits-only value beyond the int range becomes 0 and is refused below.
						int time = NumberUtils.toInt(args[1]);
						String timeformat = args[2];
						name = new Playername(args[0], main);
						reason = "";
						Long unban = null;
						String length = null;
						for (int i = 3; i < args.length; i++){
							reason = reason + args[i] + " ";
						}
						
						// Catches both "0" and digit strings that NumberUtils could not fit into
						// an int.
						if (time == 0){
							sender.sendMessage("§cBannSystem §8| §7Die Länge " + args[1] + " ist nicht als Bannlänge möglich!");
							return false;
						}
						
						// Calendar.add keeps month lengths and calendar rules, so adding one month
						// to the 31st lands on the last day of the next month.
						Calendar cal = Calendar.getInstance();
						
						// Units are lowercased first, so "MIN" works; "m" means months, while
						// minutes need "min".
						switch(timeformat.toLowerCase()){
							case "sek":
								cal.add(Calendar.SECOND, time);
								unban = cal.getTimeInMillis();
								if (time == 1){
									length = "eine Sekunde";
								} else {
									length = time + " Sekunden";
								}
								break;
							case "min":
								cal.add(Calendar.MINUTE, time);
								unban = cal.getTimeInMillis();
								if (time == 1){
									length = "eine Minute";
								} else {
									length = time + " Minuten";
								}
								break;
							case "h":
								cal.add(Calendar.HOUR_OF_DAY, time);
								unban = cal.getTimeInMillis();
								if (time == 1){
									length = "eine Stunde";
								} else {
									length = time + " Stunden";
								}
								break;
							case "d":
								cal.add(Calendar.DATE, time);
								unban = cal.getTimeInMillis();
								if (time == 1){
									length = "einen Tag";
								} else {
									length = time + " Tage";
								}
								break;
							case "m":
								cal.add(Calendar.MONTH, time);
								unban = cal.getTimeInMillis();
								if (time == 1){
									length = "einen Monat";
								} else {
									length = time + " Monate";
								}
								break;
							case "y":
								cal.add(Calendar.YEAR, time);
								unban = cal.getTimeInMillis();
								if (time == 1){
									length = "ein Jahr";
								} else {
									length = time + " Jahre";
								}
								break;
							default:
								sender.sendMessage("§cBannSystem §8| §7Bitte verwende eines der folgenden Zeitformate: \n§csek §7-> §eSekunden \n§cmin §7-> §eMinuten \n§ch §7-> §eStunden \n§cd §7-> §eTage \n§cm §7-> §eMonate \n§cy §7-> §eJahre");
								return false;
						}
						// The default case returns, so every path reaching this call has set both
						// unban and length.
						name.getBanList().ban(reason, sender.getName(), unban, length);
						sender.sendMessage("§cBannSystem §8| §7Du hast den Spieler §e" + name.getName() + " §7für §6" + reason + " §7gebannt.");
					} else {
						sender.sendMessage(BannSystem.WRONGSYNTAX("ban <Name> <Grund> §7oder §e/ban <Name> <Zeit> <Zeitformat> <Grund>"));
					}
				} else {
					sender.sendMessage(BannSystem.WRONGSYNTAX("ban <Name> [Zeit] [Zeitformat] <Grund>"));
				}
				
			} else {
				sender.sendMessage("§cBannSystem §8| §7Du hast leider keine Berechtigung diesen Befehl auszuführen.");
			}
			
		}
		
		// Returns true, as the command has sent its own message.
		return true;
		
	}

}
