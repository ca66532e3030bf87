/*
 * Lets team members list, claim and close player reports through three chest menus. The reports
 * command builds a 54-slot list of player heads. Clicking a head claims that report in the
 * database and, two ticks later, opens a 9-slot overview built by createStartsite. From the
 * overview the member can teleport to the reported player, release the report, or go to the
 * closing page built by createAbschlussseite, where the outcome is chosen. The click handler tells
 * the menus apart by title and reads report and ban ids back out of item lore, so the titles and
 * lore layouts built here must match the offsets it parses.
 */
package de.sydero.bannsystem.commands;

import de.sydero.bannsystem.BannSystem;
import de.sydero.bannsystem.modules.Playername;
import de.sydero.bannsystem.modules.Report;
import de.sydero.bannsystem.modules.ReportStatus;
import de.sydero.bannsystem.modules.Reports;
import de.sydero.bannsystem.utils.MySQL;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.bukkit.Bukkit;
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
 * Acts both as a command executor and as an event listener; the menus opened by onCommand and the
 * two builders are handled by its own click handler, matched by exact title.
 */
public class CMD_reports implements CommandExecutor, Listener{

	/**
	 * Plugin instance handed to every Reports, MySQL and Playername built here, and used to
	 * schedule the delayed menu openings.
	 */
	private BannSystem main;
	
	public CMD_reports(BannSystem main) {
		this.main = main;
	}

	@Override
	public boolean onCommand(CommandSender sender, Command command,
			String label, String[] args) {
		// Only players get a menu; other senders get a message and the method returns false.
		if(sender instanceof Player){
			Player p = (Player) sender;
			// Without the permission, or with any argument, control falls through to return false,
			// which Bukkit answers with the command's usage text.
			if(p.hasPermission("bansystem.reports") && args.length == 0){
				Inventory inv = Bukkit.createInventory(p, 54, "§cAlle Reports");
				// Every report is fetched; which ones appear is decided by the filters after each
				// item is built.
				List<Report> reports = new Reports(null, main).getReports();
				for(int i = 0; i < reports.size(); i++){
					Playername name = reports.get(i).getName();
					String reason = reports.get(i).getReason();
					int id = reports.get(i).getId();
					String source = reports.get(i).getSource();
					Integer statusInt = reports.get(i).getStatus();
					Long created = reports.get(i).getCreated();
					String supporter = reports.get(i).getSupporter();
					
					// created holds epoch milliseconds, formatted in the server's default time
					// zone as day, month, year, hour and minute.
					Date date = new Date(created);
					SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy HH:mm");
					String createdString = sdf.format(date);
					
					String status = "";
					// Maps the stored status code 0, 1 or 2 to a coloured label; statusInt is
					// unboxed here.
					switch (statusInt) {
					case 0:
						status = "§aOffen";
						break;
					case 1:
						status = "§eWird Bearbeitet";
						break;
					case 2:
						status = "§cAbgeschlossen";
						break;
					default:
						status = "§c--- §4§lKritischer Fehler §c---";
						break;
					}
					
					// The lore below has a fixed layout that onInventoryClick parses: index 1
					// holds the id and, when present, index 7 holds the supporter.
					ItemStack skull = new ItemStack(Material.SKULL_ITEM, 1, (short) SkullType.PLAYER.ordinal());
					SkullMeta skullMeta = (SkullMeta) skull.getItemMeta();
					skullMeta.setOwner(name.getName());
					skullMeta.setDisplayName("§e"+name.getName());
					List<String> lore = new ArrayList<>();
					lore.add("§cGrund: §e"+reason);
					lore.add("§cReport-ID: §e"+id);
					lore.add("§cGemeldet von: §e"+source);
					lore.add(" ");
					lore.add("§cGemeldet am: §e"+createdString);
					lore.add(" ");
					lore.add("§cStatus: "+status);
					// Only non-open reports with a supporter get the eighth line naming that
					// supporter; open ones keep exactly seven lines.
					if(!(statusInt == 0)){
						if(supporter != null){
							lore.add("§cvon: §e"+supporter);
						}
					}
					skullMeta.setLore(lore);
					lore.clear();
					skull.setItemMeta(skullMeta);
					
					// The filters keep two kinds of heads: open reports whose reported player is
					// online, and in-progress reports claimed by the viewing player. For example,
					// status 1 with another member as supporter is skipped at the fourth check,
					// and status 0 with the target offline at the last one.
					if(!(statusInt == 0) && !(statusInt == 1) && !(statusInt == 2)){
						continue;
					}
					if(statusInt == 2){
						continue;
					}
					if(statusInt == 1 && supporter == null){
						continue;
					}
					// Reached only with a non-null supporter, since the check above already
					// skipped status 1 without one.
					if(statusInt == 1 && !supporter.equalsIgnoreCase(p.getName())){
						continue;
					}
					if(!name.isOnline() && !(statusInt == 1)){
						continue;
					}
					
					// addItem fills the first empty slot, so items pack from slot 0 onward;
					// anything beyond the 54 slots does not fit and stays out of the menu.
					inv.addItem(skull);
				}
				// Because items pack from slot 0, an empty slot 0 means no report passed the
				// filters.
				if(!(inv.getItem(0) == null)){
					p.openInventory(inv);
				}else{
					p.sendMessage("§cBannSystem §8| §7Es gibt keine offenen Reports.");
				}
				// Returning true covers both the opened menu and the no-reports message, so Bukkit
				// shows no usage text.
				return true;
			}
		}else{
			sender.sendMessage("§cBannSystem §8| §7Dieser Befehl kann nur von Spieler verwendet werden.");
		}
		return false;
	}
	
	/**
	 * Handles clicks in all three report menus; every click in them is cancelled so items cannot
	 * be taken out.
	 */
	@EventHandler
	public void onInventoryClick(InventoryClickEvent e){
		if(e.getWhoClicked() instanceof Player){
			Player p = (Player) e.getWhoClicked();
			if(e.getInventory().getName().equalsIgnoreCase("§cAlle Reports")){
				e.setCancelled(true);
				ItemStack clicked = null;
				// When getItem throws for a raw slot out of range, the view is closed instead of
				// acting on the click.
				try{
					clicked = e.getInventory().getItem(e.getRawSlot());
				}catch(ArrayIndexOutOfBoundsException ex){
					p.closeInventory();
					return;
				}
				if(clicked == null){
					return;
				}
				// the second lore line carries the report id behind its colour-coded prefix
				if(StringUtils.isNumeric(clicked.getItemMeta().getLore().get(1).substring(15))){
					// The prefix "§cReport-ID: §e" is 15 characters (two colour codes of two
					// characters each, "Report-ID:" and a space), so substring(15) leaves only the
					// number.
					int id = Integer.parseInt(clicked.getItemMeta().getLore().get(1).substring(15));
					MySQL mySQL = new MySQL(main);
					// One row counts as an existing entry for this member and zero rows as a first
					// claim; the busy row's status is 1 while the member handles a report.
					List<Object[]> busyStatus = mySQL.connect("SELECT status FROM busyteammembers WHERE `username` = '"+p.getName()+"';");
					if(busyStatus.size() == 1){
						String statusString = (String) busyStatus.get(0)[0];
						try{
							int status = Integer.parseInt(statusString);
							// A busy member may only click a report they already hold; the
							// supporter line checked below exists only on reports with a
							// supporter.
							if(status == 1){
								System.out.println(clicked.getItemMeta().getLore().size());
								if(clicked.getItemMeta().getLore().size() < 8){
									p.sendMessage("§cBannSystem §8| §7Du behandelst bereits einen Report. \nBitte bring diesen erst zu Ende.");
									return;
								}
								// "§cvon: §e" is 9 characters, so substring(9) leaves the
								// supporter's name to compare with the clicker.
								String supp = clicked.getItemMeta().getLore().get(7).substring(9);
								System.out.println("Supporter: " + supp);
								if(!supp.equalsIgnoreCase(p.getName())){
									p.sendMessage("§cBannSystem §8| §7Du behandelst bereits einen Report. \nBitte bring diesen erst zu Ende.");
									return;
								}
							}
						}catch(NumberFormatException ex){
							// An unparsable busy status is only logged, and the claim goes ahead
							// as if the member were free.
							ex.printStackTrace();
						}
					}
					System.out.println(id);
					String statementReportStatus = "UPDATE reports SET `status` = 1 WHERE `id` = "+id+";";
					String statementReportSupporter = "UPDATE reports SET `supporter` = '"+p.getName()+"' WHERE `id` = "+id+";";
					String statementBusyTeammember = "";
					// A member with no busyteammembers row gets one inserted; otherwise the
					// existing row is set to busy.
					if(busyStatus.size() == 0){
						statementBusyTeammember = "INSERT INTO busyteammembers (`username`, `status`) VALUES ('"+p.getName()+"', 1)";
					}else{
						statementBusyTeammember = "UPDATE busyteammembers SET `status` = 1 WHERE `username` = '"+p.getName()+"';";
					}
					// Re-reads the report from the store instead of trusting the menu item, since
					// another member may have claimed it after the list was opened; the clicker
					// then gets a fresh list through the reports command.
					if(!(new Reports(null, main).getReport(id).getStatus() == 0) && !(new Reports(null, main).getReport(id).getSupporter().equalsIgnoreCase(p.getName()))){
						p.sendMessage("§cBannSystem §8| §7Dieser Report wurde bereits von einem anderen Supporter angenommen.");
						p.closeInventory();
						Bukkit.dispatchCommand(p, "reports");
						return;
					}
					// The three writes run in order: status 1, supporter name, then the member's
					// busy flag.
					mySQL.insert(statementReportStatus);
					mySQL.insert(statementReportSupporter);
					mySQL.insert(statementBusyTeammember);
					List<Object[]> newBusyStatus = mySQL.connect("SELECT status FROM busyteammembers WHERE `username` = '"+p.getName()+"';");
					System.out.println(newBusyStatus.get(0)[0]);
					p.closeInventory();
					// The overview opens two ticks later from the scheduler, after the click event
					// and the close above are done, instead of inside the handler.
					Bukkit.getScheduler().runTaskLater(main, new Runnable() {

						@Override
						public void run() {
							Inventory inventory = createStartsite(id);
							p.openInventory(inventory);
						}
					}, 2L);
				}
			}else if(e.getInventory().getName().equalsIgnoreCase("§cReport-Overview")){
				e.setCancelled(true);
				ItemStack clicked = null;
				try{
					clicked = e.getInventory().getItem(e.getRawSlot());
				}catch(ArrayIndexOutOfBoundsException ex){
					p.closeInventory();
					return;
				}
				if(clicked == null){
					return;
				}
				// The overview keeps the report id in the lore of the head in slot 4, behind the
				// same 15-character prefix as the list.
				String idString = e.getInventory().getItem(4).getItemMeta().getLore().get(1).substring(15);
				System.out.println(idString);
				if(StringUtils.isNumeric(idString)){
					int id = Integer.parseInt(idString);
					Report report = new Reports(null, main).getReport(id);
					Playername target = report.getName();
					// The clicked material selects the action and must match the items placed by
					// createStartsite.
					if(clicked.getType().equals(Material.ENDER_PEARL)){
						if(target.isOnline()){
							// Hides the clicking member from every online player before
							// teleporting them to the reported player.
							for(Player all : Bukkit.getOnlinePlayers()){
								all.hidePlayer(p);
							}
							p.teleport(target.getPlayer());
							p.sendMessage("§cBannSystem §8| §7Du bist jetzt bei §e"+target.getName());
						}else{
							p.sendMessage("§cBannSystem §8| §7Der Spieler ist nicht online.");
						}
					}else if(clicked.getType().equals(Material.WATER_BUCKET)){
						// Releasing clears the supporter, sets the report to ACTIVE and marks the
						// member as no longer busy.
						String statementReportSupporter = "UPDATE reports SET `supporter` = null WHERE `id` = "+id+";";
						String statementBusyTeammember = "UPDATE busyteammembers SET `status` = 0 WHERE `username` = '"+p.getName()+"';";
						MySQL mySQL = new MySQL(main);
						report.setStatus(ReportStatus.ACTIVE);
						mySQL.insert(statementReportSupporter);
						mySQL.insert(statementBusyTeammember);
						p.closeInventory();
						p.sendMessage("§cBannSystem §8| §7Du hast den Report erfolgreich freigegeben.");
					}else if(clicked.getType().equals(Material.LAVA_BUCKET)){
						p.closeInventory();
						// Opens the closing page one tick after closing the overview, outside the
						// click event.
						Bukkit.getScheduler().runTaskLater(main, new Runnable() {
							
							@Override
							public void run() {
								Inventory inventory = createAbschlussseite(id);
								p.openInventory(inventory);
							}
						}, 1L);
						
					}
				}
			}else if(e.getInventory().getName().equalsIgnoreCase("§cReport abschließen")){
				e.setCancelled(true);
				ItemStack clicked = null;
				try{
					clicked = e.getInventory().getItem(e.getRawSlot());
				}catch(ArrayIndexOutOfBoundsException ex){
					p.closeInventory();
					return;
				}
				if(clicked == null){
					return;
				}
				// The closing page carries no report id; the report is found as the first report
				// in progress whose supporter is the clicker.
				String stmt = "SELECT * FROM reports WHERE `supporter` = '"+p.getName()+"' AND `status` = 1;";
				MySQL mySQL = new MySQL(main);
				List<Object[]> result = mySQL.connect(stmt);
				Object[] infos = result.get(0);
				// Column 0 of that row is read as a string and used as the report id.
				if(StringUtils.isNumeric((String) infos[0])){
					int id = Integer.parseInt((String) infos[0]);
					Report report = new Reports(null, main).getReport(id);
					Playername name = report.getName();
					// The nether star returns to the overview; the other materials settle the
					// report and match the items of createAbschlussseite.
					if(clicked.getType().equals(Material.NETHER_STAR)){
						p.closeInventory();
						Bukkit.getScheduler().runTaskLater(main, new Runnable() {
							
							@Override
							public void run() {
								Inventory inventory = createStartsite(id);
								p.openInventory(inventory);
							}
						}, 1L);
					}else if(clicked.getType().equals(Material.GOLDEN_APPLE)){
						// Acquittal marks the report FINISHED and frees the member's busy flag.
						report.setStatus(ReportStatus.FINISHED);
						mySQL.insert("UPDATE busyteammembers SET `status` = 0 WHERE `username` = '"+p.getName()+"';");
						p.closeInventory();
						p.sendMessage("§cBannSystem §8| §7Du hast den Spieler §e"+name.getName()+" §7freigesprochen.");
					}else if(clicked.getType().equals(Material.LAVA_BUCKET)){
						// The auto-ban item's last line starts with "§cBann-ID: §e", which is 13
						// characters, so substring(13) below leaves the id.
						if(clicked.getItemMeta().getLore().size() >= 4){
							System.out.println("Bin hier");
							// the ban id is always the last lore line of the auto-ban item
							String idString = clicked.getItemMeta().getLore().get(clicked.getItemMeta().getLore().size() - 1).substring(13);
							System.out.println("ID-String: " + idString);
							if(StringUtils.isNumeric(idString)){
								System.out.println("Und hier");
								// Hands the punishment to the strafe command as the clicking
								// player; a Skin report, for example, runs strafe with the
								// reported name and 14.
								Bukkit.dispatchCommand(p, "strafe "+name.getName()+" "+idString);
								p.closeInventory();
								p.sendMessage("§cBannSystem §8| §7Du hast den Report abgeschloßen.");
							}
						}
					}else if(clicked.getType().equals(Material.IRON_SWORD)){
						// Mutes the reported player with the report's reason, recording the
						// clicker as the one who muted.
						name.getMuteList().mute(report.getReason(), p.getName());
						p.closeInventory();
						p.sendMessage("§cBannSystem §8| §7Du hast den Report abgeschloßen.");
					}else if(clicked.getType().equals(Material.DIAMOND_SWORD)){
						// Bans the reported player the same way, with the report's reason and the
						// clicker's name.
						name.getBanList().ban(report.getReason(), p.getName());
						p.closeInventory();
						p.sendMessage("§cBannSystem §8| §7Du hast den Report abgeschloßen.");
					}
				}
			}
		}
	}
	
	/**
	 * Builds the 9-slot overview for one report: pearl in slot 0, the reported player's head with
	 * the id in slot 4, release bucket in slot 7 and closing bucket in slot 8.
	 */
	private Inventory createStartsite(int id){
		Report report = new Reports(null, main).getReport(id);
		Playername pname = new Playername(report.getSupporter(), main);
		String reason = report.getReason();
		String source = report.getSource();
		Playername name = report.getName();
		Player p = pname.getPlayer();
		
		// The holder is the supporter stored on the report; both callers run only after the
		// clicker is stored as supporter.
		Inventory inv = Bukkit.createInventory(p, 9, "§cReport-Overview");
		ItemStack skull = new ItemStack(Material.SKULL_ITEM, 1, (short) SkullType.PLAYER.ordinal());
		SkullMeta skullMeta = (SkullMeta) skull.getItemMeta();
		skullMeta.setOwner(name.getName());
		skullMeta.setDisplayName("§e"+name.getName());
		
		List<String> lore = new ArrayList<>();
		lore.add("§cGrund: §e"+reason);
		lore.add("§cReport-ID: §e"+id);
		lore.add("§cGemeldet von: §e"+source);
		skullMeta.setLore(lore);
		lore.clear();
		skull.setItemMeta(skullMeta);
		// Slot 4 and its "§cReport-ID: §e" lore line must stay as they are, because the overview
		// click handler reads the id from there.
		inv.setItem(4, skull);
		
		ItemStack teleport = new ItemStack(Material.ENDER_PEARL);
		ItemMeta teleportMeta = teleport.getItemMeta();
		// An online target gets an enchantment with hidden enchants so the pearl glows; an offline
		// one gets a grey offline label, and clicking it only says the player is offline.
		if(name.isOnline()){
			teleportMeta.setDisplayName("§cZu §e"+name.getName()+" §cteleportieren");
			teleportMeta.addEnchant(Enchantment.PROTECTION_ENVIRONMENTAL, 10, true);
			teleportMeta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
		}else{
			teleportMeta.setDisplayName("§7--- §c"+name.getName()+" §eist offline! §7---");
		}
		// Hides attribute lines from the pearl's tooltip.
		teleportMeta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
		teleport.setItemMeta(teleportMeta);
		inv.setItem(0, teleport);
		
		ItemStack water = new ItemStack(Material.WATER_BUCKET);
		ItemMeta waterMeta = water.getItemMeta();
		waterMeta.setDisplayName("§cReport freigeben");
		lore.add("§7Den Report wieder freigeben,");
		lore.add("§7sodass ein anderes");
		lore.add("§7Teammitglied ihn übernehmen kann.");
		waterMeta.setLore(lore);
		lore.clear();
		water.setItemMeta(waterMeta);
		inv.setItem(7, water);
		
		ItemStack lava = new ItemStack(Material.LAVA_BUCKET);
		ItemMeta lavaMeta = lava.getItemMeta();
		lavaMeta.setDisplayName("§cReport abschließen");
		lore.add("§7Den Report abschließen,");
		lore.add("§7dass kann entweder");
		lore.add("§7mit einer Stafe enden,");
		lore.add("§7oder mit dem Freispruch.");
		lavaMeta.setLore(lore);
		lore.clear();
		lava.setItemMeta(lavaMeta);
		inv.setItem(8, lava);
		
		return inv;
	}
	
	/**
	 * Builds the 9-slot closing page: back in slot 0, acquittal in 1, auto-ban in 4, mute in 7 and
	 * ban in 8. The report reason picks the suggested ban id, for example "Hacking" gives 1 and
	 * "Chat" gives 7. Reasons with no match get a plain bucket with ban id 0, which matches no
	 * branch of the click handler, so clicking it does nothing.
	 */
	@SuppressWarnings("deprecation")
	private Inventory createAbschlussseite(int id){
		Report report = new Reports(null, main).getReport(id);
		Playername pname = new Playername(report.getSupporter(), main);
		String reason = report.getReason();
		Playername name = report.getName();
		Player p = pname.getPlayer();
		
		Inventory inv = Bukkit.createInventory(p, 9, "§cReport abschließen");
		
		ItemStack back = new ItemStack(Material.NETHER_STAR);
		ItemMeta backMeta = back.getItemMeta();
		backMeta.setDisplayName("§eSeite zurück");
		back.setItemMeta(backMeta);
		inv.setItem(0, back);
		
		ItemStack freispruch = new ItemStack(Material.GOLDEN_APPLE, 1, (short) 1);
		ItemMeta freispruchMeta = freispruch.getItemMeta();
		freispruchMeta.setDisplayName("§c"+name.getName()+" §efreisprechen.");
		freispruch.setItemMeta(freispruchMeta);
		inv.setItem(1, freispruch);
		
		// Stays 0 only in the default case.
		int ban_id = 0;
		
		ItemStack autoban = new ItemStack(Material.LAVA_BUCKET);
		ItemMeta autobanMeta = autoban.getItemMeta();
		autobanMeta.setDisplayName("§cAutoBan-System");
		
		List<String> lore = new ArrayList<>();
		lore.add("§7Lasse §e"+name.getName()+" §7vom AutoBan-System bannen.");
		
		// Matching is exact and case-sensitive on the stored reason text.
		switch(reason){
		case "Hacking":
			ban_id = 1;
			lore.add("§eGrund: §cUnerlaubte Clientmodifikation");
			break;
		case "Name":
			ban_id = 13;
			lore.add("§eGrund: §cName");
			break;
		case "Skin":
			ban_id = 14;
			lore.add("§eGrund: §cSkin");
			break;
		case "Unangebrachte Bauwerke":
			ban_id = 12;
			lore.add("§eGrund: §cUnangebrachte Bauwerke");
			lore.add(" ");
			lore.add("§4WICHTIG: §cEs könnte auch");
			lore.add("§cBann-ID 9 sein");
			break;
		case "Bugusing":
			ban_id = 15;
			lore.add("§eGrund: §cBugusing");
			break;
		case "Statsboosting":
			ban_id = 16;
			lore.add("§eGrund: §cStatsboosting");
			break;
		case "Chat":
			ban_id = 7;
			lore.add("§eGrund: §cUnangemessenes Chatverhalten");
			lore.add(" ");
			lore.add("§4WICHTIG: §cEs könnte auch");
			lore.add("§cBann-ID 2 (Beleidigungen) sein");
			break;
		case "Trolling":
			ban_id = 17;
			lore.add("§eGrund: §cTrolling");
			break;
		default:
			autoban.setType(Material.BUCKET);
			lore.clear();
			lore.add("§7Leider wurde kein");
			lore.add("Auto-Ban-Grund gefunden.");
			break;
		}
		
		// Appended in every case, so each auto-ban item has at least four lore lines and meets the
		// size check in the click handler.
		lore.add(" ");
		lore.add("§cBann-ID: §e"+ban_id);
		
		autobanMeta.setLore(lore);
		lore.clear();
		autoban.setItemMeta(autobanMeta);
		// Slot 4 holds the auto-ban item whose last lore line the click handler parses.
		inv.setItem(4, autoban);
		
		ItemStack mute = new ItemStack(Material.IRON_SWORD);
		ItemMeta muteMeta = mute.getItemMeta();
		muteMeta.setDisplayName("§c"+name.getName()+" §emuten.");
		mute.setItemMeta(muteMeta);
		inv.setItem(7, mute);
		
		ItemStack ban = new ItemStack(Material.DIAMOND_SWORD);
		ItemMeta banMeta = ban.getItemMeta();
		banMeta.setDisplayName("§c"+name.getName()+" §ebannen.");
		ban.setItemMeta(banMeta);
		inv.setItem(8, ban);
		
		return inv;
	}
}
