/*
 * Applies a numbered penalty reason to a named player, as either a permanent ban, a timed ban, a
 * timed mute or a ban plus a mute. onCommand checks the command name, the permission and that
 * exactly two arguments are given. It then turns the reason ID into ban or mute calls on the lists
 * taken from a Playername built for the target. Most bans are confirmed to the sender through
 * banned, while ID 0 and unknown IDs print the bannIds reason table.
 */
package de.sydero.bannsystem.commands;

import de.sydero.bannsystem.BannSystem;
import de.sydero.bannsystem.annotations.Nullable;
import de.sydero.bannsystem.modules.BanList;
import de.sydero.bannsystem.modules.MuteList;
import de.sydero.bannsystem.modules.Playername;

import java.util.Calendar;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;

/**
 * Handles the strafe command
 */
public class CMD_strafe implements CommandExecutor {

    /**
     * Plugin instance, handed to every Playername this executor builds.
     */
    private BannSystem main;

    /**
     * Constructor of the CommandExecutor
     * @param main The instance of the plugin
     */
    public CMD_strafe (BannSystem main) {
        this.main = main;
    }

    /**
     * Reason table shown for ID 0 and for unknown IDs. It leaves out ID 5, which only the console
     * may use.
     */
    private String bannIds =
            "§c1 §7-> §eUnerlaubte Clientmodifikationen \n" +
                    "§c2 §7-> §eBeleidigungen \n" +
                    "§c3 §7-> §eSchwere Beleidigungen \n" +
                    "§c4 §7-> §eBannumgehung \n" +
                    "§c6 §7-> §eWerbung \n" +
                    "§c7 §7-> §eUnangemessenes Chatverhalten (Spam, CAPS, Zeichenspam, etc.) \n" +
                    "§c8 §7-> §eVerbreitung persöhnlicher Daten \n" +
                    "§c9 §7-> §eNationalsozialistische Äußerungen oder Bauten \n" +
                    "§c10 §7-> §eRassismus \n" +
                    "§c11 §7-> §eSexismus \n" +
                    "§c12 §7-> §eUnangebrachte Bauten \n" +
                    "§c13 §7-> §eName \n" +
                    "§c14 §7-> §eSkin \n" +
                    "§c15 §7-> §eBugusing \n" +
                    "§c16 §7-> §eStatsboosting \n" +
                    "§c17 §7-> §eTrolling \n" +
                    "§c18 §7-> §eTeaming \n" +
                    "§c19 §7-> §eSpawntrapping";

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // For any other command name nothing is sent, and the method still returns true.
        if (command.getName().equalsIgnoreCase("strafe")) {
            if (sender.hasPermission("bansystem.strafe")) {
                if (args.length==2) {
                    // Only digit strings pass this check. Any other second argument does nothing,
                    // and one beyond the int range becomes -1, an unknown ID.
                    if (StringUtils.isNumeric(args[1])) {
                        // Ban and mute state for the target come from this Playername, through
                        // getBanList and getMuteList.
                        Playername name = new Playername(args[0], main);
                        int reasonId = NumberUtils.toInt(args[1], -1);
                        String source = sender.getName();
                        BanList blist = name.getBanList();
                        MuteList mlist = name.getMuteList();
                        // Starts at the current time. Each timed case adds its own offset and
                        // passes the result in milliseconds as the end time, next to a readable
                        // length. For example, ID 2 adds 7 days, so the mute ends one week from
                        // now and is labelled "7 Tage".
                        Calendar cal = Calendar.getInstance();

                        // Two-argument ban calls have no end time, and the confirmation calls them
                        // permanent. The mute-only IDs 2, 6, 7 and 8 send the sender no message
                        // from this class.
                        switch (reasonId) {
                            case 0: {
                                sender.sendMessage("§cBannSystem §8| §7Hier sind alle möglichen Grund-ID's: \n" +
                                        bannIds);
                                break;
                            }
                            case 1: {
                                blist.ban("Unerlaubte Clientmodifikationen", source);
                                banned(sender,name,null,"Unerlaubte Clientmodifikationen");
                                break;
                            }
                            case 2: {
                                cal.add(Calendar.DATE, 7);
                                mlist.mute("Beleidigungen",source,cal.getTimeInMillis(),"7 Tage");
                                break;
                            }
                            case 3: {
                                cal.add(Calendar.DATE,7);
                                blist.ban("Schwere Beleidigungen", source, cal.getTimeInMillis(), "7 Tage");

                                // A second Calendar is needed because cal has already moved 7 days
                                // ahead. Adding 30 days to cal would end the mute 37 days from now
                                // instead of 30.
                                Calendar muteCal = Calendar.getInstance();
                                muteCal.add(Calendar.DATE,30);
                                mlist.mute("Schwere Beleidigungen",source,muteCal.getTimeInMillis(),"30 Tage");
                                banned(sender,name,"7 Tage", "Schwere Beleidigungen");
                                break;
                            }
                            case 4: {
                                blist.ban("Bannumgehung", source);
                                banned(sender,name,null,"Bannumgehung");
                                break;
                            }
                            case 5: {
                                // Only the console may issue ID 5. The autoban gets null where
                                // other bans get the sender's name, and it ends 6 days from now.
                                // No confirmation is sent.
                                if (sender instanceof ConsoleCommandSender) {
                                    cal.add(Calendar.DATE,6);
                                    blist.autoban("Bannumgehung", cal.getTimeInMillis(), null, "6 Tage");
                                } else {
                                    sender.sendMessage("§cBannSystem §8| §7Die Grund-ID 5 ist ein AutoBann-Grund und als solche nicht vom Spieler zu verwenden.");
                                }
                                break;
                            }
                            case 6: {
                                // Adding 24 to HOUR_OF_DAY rolls over into the next day, so the
                                // mute ends exactly 24 hours from now. ID 7 does the same with 12
                                // hours.
                                cal.add(Calendar.HOUR_OF_DAY, 24);
                                mlist.mute("Werbung", source, cal.getTimeInMillis(), "24 Stunden");
                                break;
                            }
                            case 7: {
                                cal.add(Calendar.HOUR_OF_DAY,12);
                                mlist.mute("Unangemessenes Chatverhalten",source,cal.getTimeInMillis(),"12 Stunden" );
                                break;
                            }
                            case 8: {
                                cal.add(Calendar.DATE,60);
                                mlist.mute("Verbreitung persöhnlicher Daten",source,cal.getTimeInMillis(),"60 Tage");
                                break;
                            }
                            case 9: {
                                blist.ban("Nationalsozialistische Äußerungen oder Bauten",source);
                                // The confirmation shows a shorter reason than the text stored
                                // with the ban.
                                banned(sender,name,null,"Nationalsozialimus");
                                break;
                            }
                            case 10: {
                                blist.ban("Rassismus", source);
                                banned(sender,name,null,"Rassismus");
                                break;
                            }
                            case 11: {
                                blist.ban("Sexismus", source);
                                banned(sender,name,null,"Sexismus");
                                break;
                            }
                            case 12: {
                                cal.add(Calendar.DATE,30);
                                blist.ban("Unangebrachte Bauten",source,cal.getTimeInMillis(),"30 Tage");
                                banned(sender,name,"30 Tage","Unangebrachte Bauten");
                                break;
                            }
                            case 13: {
                                // The stored reason also tells the player to change the name and
                                // report to support. ID 14 does the same for the skin.
                                blist.ban("Name (Ändern und beim Support melden)",source);
                                banned(sender,name,null,"Name");
                                break;
                            }
                            case 14: {
                                blist.ban("Skin (Ändern und beim Support melden)",source);
                                banned(sender,name,null,"Skin");
                                break;
                            }
                            case 15: {
                                cal.add(Calendar.DATE,15);
                                blist.ban("Bugusing",source,cal.getTimeInMillis(),"15 Tage");
                                banned(sender,name,"15 Tage","Bugusing");
                                break;
                            }
                            case 16: {
                                cal.add(Calendar.DATE,3);
                                blist.ban("Statsboosting",source,cal.getTimeInMillis(),"3 Tage");
                                banned(sender,name,"3 Tage","Statsboosting");
                                break;
                            }
                            case 17: {
                                cal.add(Calendar.DATE,15);
                                blist.ban("Trolling",source,cal.getTimeInMillis(),"15 Tage");
                                banned(sender,name,"15 Tage","Trolling");
                                break;
                            }
                            case 18: {
                                cal.add(Calendar.DATE,7);
                                blist.ban("Teaming",source,cal.getTimeInMillis(),"7 Tage");
                                banned(sender,name,"7 Tage","Teaming");
                                break;
                            }
                            case 19: {
                                cal.add(Calendar.DATE,2);
                                blist.ban("Spawntrapping",source,cal.getTimeInMillis(),"2 Tage");
                                banned(sender,name,"2 Tage","Spawntrapping");
                                break;
                            }
                            default: {
                                sender.sendMessage("§cBannSystem §8| §7Das ist keine mögliche Bann-ID. Bitte wähle eine der folgenden: \n" +
                                        bannIds);
                                break;
                            }

                        }

                    }
                } else {
                    // Reached when the argument count is not exactly two.
                    sender.sendMessage(BannSystem.WRONGSYNTAX("strafe <Name> <Grund-ID>"));
                }
            } else {
                sender.sendMessage("§cBannSystem §8| §7Du hast leider keine Berechtigung diesen Befehl auszuführen.");
            }
        }
        // True, so Bukkit adds no usage text to the command's own messages.
        return true;
    }

    /**
     * Only sends the confirmation and bans no one. The caller must already have called ban. A null
     * length picks the "permanent" wording. Otherwise the length text, such as "15 Tage", is
     * placed into the message unchanged.
     */
    private void banned(CommandSender sender, Playername name, @Nullable String length, String reason) {
        if (length == null)
            sender.sendMessage("§cBannSystem §8| §7Du hast §e" + name.getName() + " §6permanent §7gebannt. \n" +
                    " \n" +
                    "§3Grund§8: §c" + reason);
        else
            sender.sendMessage("§cBannSystem §8| §7Du hast §e" + name.getName() + " §7für §6" + length + " §7gebannt. \n" +
                    " \n" +
                    "§3Grund§8: §c" + reason);
    }
}
