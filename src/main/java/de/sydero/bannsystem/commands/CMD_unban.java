/*
 * Lifts a player's ban from two separate places: the plugin's own ban list, reached through
 * Playername, and Bukkit's name ban list. The sender gets a message for each list the player was
 * removed from, or a single "not banned" message if the player was on neither. A permission check
 * and a one-argument syntax check come first.
 */
package de.sydero.bannsystem.commands;

import de.sydero.bannsystem.BannSystem;
import de.sydero.bannsystem.language.Language;
import de.sydero.bannsystem.modules.Playername;

import org.bukkit.BanList;
import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Handles the unban command
 */
public class CMD_unban implements CommandExecutor {

    /**
     * Plugin instance, passed to each Playername and Language built here.
     */
    private BannSystem main;

    /**
     * Constructor of the CommandExecutor
     *
     * @param main The instance of the plugin
     */
    public CMD_unban(BannSystem main) {
        this.main = main;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        //Looks up a localised message for players; the result is not used
        if (sender instanceof Player) {
            new Language(new Playername(sender.getName(),main),main).getMessage("hello");
        }
        if (sender.hasPermission("bansystem.unban")) {
            if (args.length == 1) {
                // Set by either removal, so the "not banned" message only appears when both lists
                // were clear.
                boolean wasBanned = false;
                Playername name = new Playername(args[0], main);
                if (name.getBanList().isBanned()) {
                    name.getBanList().unban();
                    sender.sendMessage("§cBannSystem §8| " +
                            "§7Du hast den Spieler §e" + name.getName() + " §7entbannt.");
                    wasBanned = true;
                }
                // Checked independently of the plugin's own list. A player on both lists is
                // removed from each and gets two messages.
                if (Bukkit.getBanList(BanList.Type.NAME).isBanned(name.getName())) {
                    Bukkit.getBanList(BanList.Type.NAME).pardon(name.getName());
                    sender.sendMessage("§cBannSystem §8| " +
                            "§7Du hast den Spieler §e" + name.getName() + " §7von der §6Bukkit-Bannliste §7entbannt.");
                    wasBanned = true;
                }
                if (!wasBanned) {
                    sender.sendMessage("§cBannSystem §8| " +
                            "§7Der Spieler §e" + name.getName() + " §7war nicht gebannt.");
                }
            } else {
                sender.sendMessage(BannSystem.WRONGSYNTAX("unban <Spieler>"));
            }
        } else {
            sender.sendMessage("§cBannSystem §8| §7Du hast leider keine Berechtigung diesen Befehl auszuführen.");
        }

        // Always true: each path has sent its own message, so Bukkit's usage text is not needed.
        return true;
    }

}
