/*
 * Handles the language command for players only; console senders get no reply. One argument logs
 * the language list to the console and sends the player's prefix and ban-information texts. "add"
 * or "remove" with a two-letter code creates or deletes languages/<code>.yml through Language,
 * each behind its own permission.
 */
package de.sydero.bannsystem.language;

import de.sydero.bannsystem.BannSystem;
import de.sydero.bannsystem.modules.Playername;

import java.io.IOException;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class CMD_language implements CommandExecutor {

	private BannSystem main;
	
	public CMD_language(BannSystem main) {
		this.main = main;
	}
	
	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		if(sender instanceof Player) {
			Player p = (Player) sender;
			// With one argument, its value is never read; only the count matters.
			if(args.length == 1) {
				Language language = new Language(new Playername(p.getName(), this.main), this.main);
				List<String> languages = language.getLanguages();
				for(int i = 0; i < languages.size(); i++) {
					System.out.println(languages.get(i));
				}
				p.sendMessage(language.getMessage("prefix")+language.getMessage("banInformation"));
			}
			if(args.length == 2) {
				if(args[0].equalsIgnoreCase("add")) {
					if(p.hasPermission("bansystem.languages.add")) {
						// StringUtils.length counts null as 0, so only codes of exactly two
						// characters, such as "en", pass.
						if(StringUtils.length(args[1]) == 2) {
							Language language = new Language(new Playername(p.getName(), this.main), this.main);
							try {
								if(language.createFile(args[1])) {
									p.sendMessage("§cBannSystem "+"§8| "+"§7Datei wurde erstellt.");
									// Sends the prefix as read through the player's own language
									// setting, after the new file exists.
									p.sendMessage(language.getMessage("prefix"));
								} else {
									p.sendMessage("§cBannSystem "+"§8| "+"§7Datei bereits vorhanden.");
								}
							} catch (IOException e) {
								// An IOException from creating the file is only printed to the
								// server log; the player gets no reply.
								e.printStackTrace();
							}
						} else {
							p.sendMessage("§cBannSystem "+"§8| "+"§7Bitte verwende die zweistellige Abkürzung");
						}
					} else {
						p.sendMessage("§cBannSystem "+"§8| "+"§7Du hast leider keine Berechtigung diesen Befehl auszuführen.");
					}
				} else if(args[0].equalsIgnoreCase("remove")) {
					if(p.hasPermission("bansystem.languages.remove")) {
						if(StringUtils.length(args[1]) == 2) {
							Language language = new Language(new Playername(p.getName(), this.main), this.main);
							if(language.deleteFile(args[1])) {
								p.sendMessage("§cBannSystem "+"§8| "+"§7Datei wurde gelöscht.");
							} else {
								p.sendMessage("§cBannSystem "+"§8| "+"§7Datei nicht vorhanden.");
							}
						}
					} else {
						p.sendMessage("§cBannSystem "+"§8| "+"§7Du hast leider keine Berechtigung diesen Befehl auszuführen.");
					}
				}
			}
		}
		// Returning true keeps Bukkit from also sending the command's usage text.
		return true;
	}

}
