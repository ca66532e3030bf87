/*
 * Lets a player report another online player through two chest menus: the report command opens a
 * reason menu, a click on a reason closes it and a few ticks later opens a confirm menu, and a
 * click on its yes slot files the report. No state is kept between the steps; each menu carries
 * what the next step needs in its items, the reported name in a head's display name and the reason
 * in that head's lore. The click handler recognises each menu by its title. Reason texts are
 * wrapped into lore lines of four words each.
 */
package de.sydero.bannsystem.commands;

import de.sydero.bannsystem.BannSystem;
import de.sydero.bannsystem.modules.Playername;
import de.sydero.bannsystem.modules.Reports;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.DyeColor;
import org.bukkit.Material;
import org.bukkit.SkullType;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;

/**
 * Has to be registered both as the command's executor and as an event listener, since clicks in
 * the menus it opens arrive only through onInventoryClick.
 */
public class CMD_report implements CommandExecutor, Listener {

    /**
     * Plugin instance, passed to each Playername and used as the owner of the delayed task that
     * opens the confirm menu.
     */
    private BannSystem main;

    public CMD_report(BannSystem main){
        this.main = main;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command,String label, String[] args) {

        if (sender instanceof Player) {
            // Nur Spieler
            if (args.length == 1) {
                // <Name> angegeben
                Player p = (Player) sender;
                Playername pname = new Playername(args[0], main);
                // Ist der Name online
                if (pname.isOnline()) {
                    Inventory inv = selectReason(p, pname);
                    p.openInventory(inv);
                } else {
                    // Nicht online, also nicht auswahlbereit :(
                    p.sendMessage("§cBannSystem §8| §7Dieser Spieler ist nicht online!");
                }
            } else {
                // Fehlerhafter Syntax O.o
                sender.sendMessage(BannSystem.WRONGSYNTAX("report <Name>"));
            }
        } else {
            // Nicht von Konsole aus :eyes:
            sender.sendMessage("§cBannSystem §8| §7Dieser Befehl kann nur von einem Spieler ausgeführt werden.");
        }
    // Every branch has sent its own message, so true keeps Bukkit from adding the usage text.
    return true;
    }

    /**
     * Builds the nine-slot confirm menu: red clay for no in slot 0, the reported player's head in
     * slot 4, green clay for yes in slot 8. The click handler reads slot 4 back, so the head's
     * display name and lore layout are what carry the name and reason into the report.
     */
    private Inventory reportConfirmInv(Player p, Playername pname, String reason) {
        // Inventory erstellen
        Inventory inv = Bukkit.createInventory(p, 9, "§4Report abschließen?");

        ItemStack no = new ItemStack(Material.STAINED_CLAY, 1, DyeColor.RED.getData());
        ItemMeta noMeta = no.getItemMeta();

        ItemStack yes = new ItemStack(Material.STAINED_CLAY, 1, DyeColor.GREEN.getData());
        ItemMeta yesMeta = yes.getItemMeta();

        // The damage value of the player skull type gives a player head rather than a skeleton
        // skull, which setOwner needs in order to show a skin.
        ItemStack infos = new ItemStack(Material.SKULL_ITEM, 1, (short) SkullType.PLAYER.ordinal());
        SkullMeta infosMeta = (SkullMeta) infos.getItemMeta();


        // Name setzen, Style zuweisen
        noMeta.setDisplayName("§cNein, nicht reporten.");
        // Item überschreiben
        no.setItemMeta(noMeta);

        // Name setzen, Style zuweisen
        yesMeta.setDisplayName("§aJa, " + pname.getName() + " reporten.");
        // Leuchteffekt ohne sichtbare Verzauberung
        yesMeta.addEnchant(Enchantment.LUCK, 10, true);
        yesMeta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
        yes.setItemMeta(yesMeta);

        // Neue Liste von Lores erstellen
        List<String> lore = new ArrayList<String>();
        // Inhalte der Lore erstellen
        lore.add("§2Name: §e" + pname.getName());
        // Index 1 of this lore is read back in onInventoryClick, which drops the first 11
        // characters, exactly the prefix §2Grund: §e, so this line's position and prefix must
        // stay; e.g. §2Grund: §eChat yields Chat.
        lore.add("§2Grund: §e" + reason);
        lore.add(" ");
        lore.add("§cMissbrauch des Report-Systems wird bestraft.");
        // Items zuweisen
        infosMeta.setOwner(pname.getName());
        // The §e prefix is two characters long, which the click handler strips with substring(2)
        // to get the name back.
        infosMeta.setDisplayName("§e" + pname.getName());

        infosMeta.setLore(lore);

        infos.setItemMeta(infosMeta);

        // Inhalte einsetzen
        inv.setItem(0, no);
        inv.setItem(4, infos);
        inv.setItem(8, yes);

        // Inhalte zurückgeben
        return inv;
    }

    /**
     * Builds the 27-slot reason menu: eight reason items spread over the three rows and the
     * reported player's head in slot 22. A clicked reason item's display name, minus its colour
     * prefix, becomes the report reason.
     */
    private Inventory selectReason(Player p, Playername pname) {
        // Inventory erstellen
        Inventory inv = Bukkit.createInventory(p, 27, "§4Grund auswählen");

        // Item 1 + Meta
        ItemStack hacking =                 createItem("Hacking", "Ein Spieler verschafft sich einen unfairen Vorteil gegenüber anderen, indem er unerlaubte Clientmodifikationen verwendet.", Material.IRON_SWORD);
        // Item 2 + Meta
        ItemStack chat =                    createItem("Chat", "Ein Spieler verhält sich im Chat unangemessen. Darunter fallen Beleidigungen, Spam, CAPS, Werbung und weitere Chatvergehen.", Material.BOOK_AND_QUILL);
        // Item 3 + Meta
        ItemStack skin =                    createItem("Skin", "Ein Spieler verwendet einen Skin mit anstößigen, beleidigenden, nationalsozialistischen, oder anderen nicht vertretbaren Konturen", Material.SKULL_ITEM);
        // Item 4 + Meta
        ItemStack name =                    createItem("Name", "Ein Spieler besitzt einen unangebrachten Namen, der beleidigend, nationalsozialistisch, oder andersweitig anstößig ist, oder der einer bekannten Person (insbesondere YouTubern) sehr ähnlich ist.", Material.NAME_TAG);
        // Item 5 + Meta
        ItemStack building =                createItem("Unangebrachte Bauwerke", "Ein Spieler baut unangebrachte Bauwerke (z.B. Hakenkreuze)", Material.WOOD);
        // Item 6 + Meta
        ItemStack statsboosting =           createItem("Statsboosting", "Ein Spieler manipuliert seine Statistiken, indem er z.B. mehrere abwesende Spieler tötet.", Material.GOLD_INGOT);
        // Item 7 + Meta
        ItemStack trolling =                createItem("Trolling", "Ein Spieler spielt gegen seine Teammitglieder, indem er z.B. unter ihnen Blöcke abbaut", Material.BED);
        // Item 8 + Meta
        ItemStack bugusing =                createItem("Bugusing", "Ein Spieler verschafft sich einen unfairen Vorteil gegenüber anderen, indem er geziehlt einen Bug ausnutzt.", Material.PISTON_BASE);
        // Item 9 + Meta
        ItemStack infos =                   createItem(pname.getName(), "Du reportest " + pname.getName(), Material.SKULL_ITEM);
        // Meta überschreiben
        SkullMeta sm = (SkullMeta) infos.getItemMeta();
        // Shows the reported player's skin on the head, which must be a player head.
        infos.setDurability((short) SkullType.PLAYER.ordinal());
        sm.setOwner(pname.getName());
        infos.setItemMeta(sm);

        // Inhalte einsetzen
        inv.setItem(4, hacking);
        inv.setItem(10, chat);
        inv.setItem(13, skin);
        inv.setItem(16, name);
        inv.setItem(18, building);
        inv.setItem(21, statsboosting);
        // Slot 22 is where the click handler looks for the head, both to skip clicks on it and to
        // read the reported name.
        inv.setItem(22, infos);
        inv.setItem(23, trolling);
        inv.setItem(26, bugusing);

        // Inhalte zurückgeben
        return inv;
    }

    /**
     * Makes a single item with a yellow display name and the description wrapped by splitString
     * into grey lore lines.
     */
    private ItemStack createItem(String displayName, String loreName, Material material) {
        // Neuen Stack erstellen
        ItemStack is = new ItemStack(material);
        // Stackmeta erstellen
        ItemMeta itemMeta = is.getItemMeta();
        // Itemmeta zuweisen
        itemMeta.setDisplayName("§e" + displayName);
        // Lore erstellen
        List<String> lore = splitString(loreName);
        // Lore zuweisen
        itemMeta.setLore(lore);
        lore.clear();
        // Item überschreiben
        is.setItemMeta(itemMeta);
        // Item zurückgeben
        return is;
    }

    /**
     * Package-private so the test can call it. Splits on single spaces and closes a line after
     * every fourth word; each word keeps a trailing space, so every line ends in a space. A
     * 15-word text gives lines of 4, 4, 4 and 3 words.
     */
    List<String> splitString(String loreName) {
        // Neue Liste erstellen, um sie dann zurückzugeben
        List<String> lore = new ArrayList<>();
        // String in String-Array splitten, damit Absätze eingefügt werden können
        String[] split = loreName.split(" ");
        StringBuilder sb = new StringBuilder();

        int i = 0;
        // Iteriere durch jedes String (aus dem String Array)
        for (String s : split) {
            // Schreibe das aktuelle String in den StringBuilder
            sb.append(s);
            // Schreibe ein Leerzeichen in den StringBuilder
            sb.append(" ");
            // Zähle hoch
            i++;
            // Wenn nun die Anzahl durch 4 Teilbar ist, dann hängen wir die aktuelle Lore an die Liste
            if (i % 4 == 0) {
                lore.add("§7" + sb.toString());
                // Gib dem Stringbuilder einen neuen Objekt, damit die bisherigen Inhalte vergessen wurden
                sb = new StringBuilder();
            }
        }
        // Adds the leftover words; when the word count is a multiple of four, e.g. 8, nothing is
        // left and this last entry is just §7, giving 3 entries in all.
        lore.add("§7" + sb.toString());
        return lore;
    }

    @EventHandler
    public void onInventoryClick(InventoryClickEvent e) {
        if (e.getWhoClicked() instanceof Player) {
            Player p = (Player) e.getWhoClicked();

            // Kontrolle, ob das InvName die zum Reporten ist
            if (e.getInventory().getName().equalsIgnoreCase("§4Grund auswählen")) {
                try {
                    // Cancelling keeps the clicked item from being taken or moved out of the menu.
                    e.setCancelled(true);

                    ItemStack infos = e.getInventory().getItem(22);
                    // Raw slots number the top inventory first, so a value within its 27 slots is
                    // the menu slot clicked; an empty slot gives null and is ignored below.
                    ItemStack clickedItem = e.getInventory().getItem(e.getRawSlot());
                    if (clickedItem != null) {
                        // Clicks on the head in slot 22 are ignored by comparing display names;
                        // any other item counts as a reason.
                        if (!clickedItem.getItemMeta().getDisplayName().equals(infos.getItemMeta().getDisplayName())) {
                            // Schließe das Inventar direkt
                            p.closeInventory();

                            // Grund holen
                            final String reason = clickedItem.getItemMeta().getDisplayName().substring(2);

                            System.out.println(e.getSlot());

                            // Öffne das Inventar neu
                            Bukkit.getScheduler().runTaskLater(main, new Runnable() {
                                // Runs five ticks later, after the reason menu has been closed;
                                // the name comes from the head's display name without its
                                // two-character §e prefix, e.g. §eAbc gives Abc, and the reason is
                                // the clicked item's name stripped the same way.
                                @Override
                                public void run() {
                                    // Inventar erstellen mit Grund und öffnen
                                    p.openInventory(reportConfirmInv(p, new Playername(infos.getItemMeta().getDisplayName().substring(2), main), reason));
                                }
                            }, 5L);
                        }
                    }
                } catch (ArrayIndexOutOfBoundsException ex) {
                    // Out-of-range slot indexes, such as raw slots past the top inventory, end
                    // here and simply close the menu.
                    p.closeInventory();
                }
            }
            // The confirm menu, recognised by the title reportConfirmInv gives it.
            if (e.getInventory().getName().equalsIgnoreCase("§4Report abschließen?")) {
                try {
                    e.setCancelled(true);

                    ItemStack infos = e.getInventory().getItem(4);
                    ItemStack clickedItem = e.getInventory().getItem(e.getRawSlot());

                    Playername pname = new Playername(infos.getItemMeta().getDisplayName().substring(2), main);
                    String reason = infos.getItemMeta().getLore().get(1).substring(11);

                    if (clickedItem != null) {
                        // Clicks on the head are ignored; of the other slots only 8 (yes) and 0
                        // (no) do anything.
                        if (!clickedItem.getItemMeta().getDisplayName().equalsIgnoreCase("§e" + pname.getName())) {


                            if (e.getRawSlot() == 8) {
                                System.out.println("jo, funktioniert!");
                                Reports reports = pname.getReports();

                                // The clicking player's name is stored with the reason as the
                                // reporter.
                                reports.createReport(reason, p.getName());

                                System.out.println("Report in Auftrag gegeben.");

                                // Spieler Benachrichtigen
                                p.sendMessage("§cBannSystem §8| §7Vielen Dank für deinen Report von §e" + pname.getName() + "\n§7Ein Teammitglied wird sich in kürze darum kümmern.");

                                p.closeInventory();
                            } else if(e.getRawSlot() == 0) {
                                // No just closes the menu without filing anything.
                                p.closeInventory();
                            }
                        }
                    }
                } catch (ArrayIndexOutOfBoundsException ex) {
                    p.closeInventory();
                }
            }
        }
    }
}
