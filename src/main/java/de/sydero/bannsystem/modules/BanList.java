package de.sydero.bannsystem.modules;

import de.sydero.bannsystem.BannSystem;
import de.sydero.bannsystem.exceptions.MultipleBansActiveException;
import de.sydero.bannsystem.exceptions.PlayerIsPermanentlyBannedException;
import de.sydero.bannsystem.exceptions.PlayerNotBannedException;
import de.sydero.bannsystem.utils.MySQL;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import de.sydero.bannsystem.annotations.Nullable;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;

/**
 * Manages the bans of a single player.
 */
public class BanList {
	private Playername name;
	private BannSystem main;
	
	public BanList(Playername name, BannSystem main) {
		this.name = name;
		this.main = main;
	
	}
	
	
	/**
	 * Ban a player.
	 * @param reason The reason of the ban.
	 * @param source The source of the ban. (The player who executed this command)
	 * @param time The time when it expires. (If null it is permanently)
	 * @param length The length of how long it lasts.
	 */
	public void ban(String reason, String source, @Nullable Long time, @Nullable String length) {
		// Get information to update the status of the reports.
		MySQL mySQL = new MySQL(main);
		List<String> teammembers =  new ArrayList<>();
		// Column 0 of each report row is the id read as a String. Non-numeric ids are skipped, so
		// those reports stay unchanged and their supporter is not freed.
		List<Object[]> result = mySQL.connect("SELECT * FROM reports WHERE `reported` = '" + escapeSql(this.name.getName()) + "';");
		for (int i=0;i<result.size();i++) {
			String idString = (String) result.get(i)[0];
			if (StringUtils.isNumeric(idString)) {
				int id = Integer.parseInt(idString);
				Report report = new Reports(this.name, this.main).getReport(id);
				report.setStatus(ReportStatus.FINISHED);
				teammembers.add(report.getSupporter());
			}
		}
		
		// Every supporter of a finished report is marked not busy. A supporter listed twice is
		// simply updated twice.
		for (int i=0;i<teammembers.size();i++) { // Set the team members free
			String teammember = teammembers.get(i);
			String stmt = "UPDATE busyteammembers SET `status` = 0 WHERE `username` = '" + escapeSql(teammember) + "';";
			mySQL.insert(stmt);
		}
		
		// Check if the ban is permanent or not!
		if (time == null) { // Permanent
			if (this.name.isOnline()) {
				this.name.getPlayer().kickPlayer("§cDu wurdest permanent vom Server gebannt. \n§3Grund§8: §e"+reason);
			}	
			long now = System.currentTimeMillis();
			// Insert the data into the MySQL database.
			String stmt = "INSERT INTO bans(`name`, `reason`, `source`, `created`, `active`) VALUES ('" + escapeSql(this.name.getName()) + "', '"+escapeSql(reason)+"', '"+escapeSql(source)+"', "+now+", 1)";
			System.out.println(stmt);
			// Update all the other bans.
			String ustmt = "UPDATE bans SET `active` = 0 WHERE `name` = '" + escapeSql(this.name.getName()) + "';";
			// Deactivate every existing ban before inserting, so the new row is the only active
			// one. Swapping these two calls would also deactivate the new ban.
			mySQL.insert(ustmt);
			mySQL.insert(stmt);
		} else { // Temp bann
			if (this.name.isOnline()) {
				// A null, empty or single-space length uses the message without a duration.
				if (length != null && !length.equals("") && !length.equals(" ")) {
					this.name.getPlayer().kickPlayer("§cDu wurdest für "+length+" vom Server gebannt. \n§3Grund§8: §e"+reason);
				} else {
					this.name.getPlayer().kickPlayer("§cDu wurdest vom Server gebannt. \n§3Grund§8: §e"+reason);
				}
			}
			long now = System.currentTimeMillis();
			// A null length is stored as the text 'null' because escapeSql returns null. The
			// expiry is written as a quoted string but compared numerically in isBanned.
			String stmt = "INSERT INTO bans(`name`, `reason`, `source`, `created`, `expires`, `active`, `length`) VALUES ('" + escapeSql(this.name.getName()) + "', '"+escapeSql(reason)+"', '"+escapeSql(source)+"', "+now+", '"+time+"', 1, '"+escapeSql(length)+"');";
			System.out.println(stmt);
			String ustmt = "UPDATE bans SET `active` = 0 WHERE `name` = '" + escapeSql(this.name.getName()) + "';";
			// Same order as the permanent branch: deactivating after the insert would switch off
			// the new ban too.
			mySQL.insert(ustmt);
			mySQL.insert(stmt);
		}
		
	}
	
	/**
	 * Escapes a value for use inside a quoted SQL string literal.
	 */
	private static String escapeSql(String value) {
		if (value == null) {
			return null;
		}
		// Backslashes are doubled and single quotes doubled, so a value cannot end the quoted
		// literal early, e.g. O'Neil becomes O''Neil. A null input returns null, which string
		// concatenation writes as the text null.
		return value.replace("\\", "\\\\").replace("'", "''");
	}
	
	/**
	 * Ban a player.
	 * @param reason The reason why the player is getting punished.
	 * @param source The source of the ban. (The player who executed this command)
	 */
	public void ban(String reason, String source) {
		this.ban(reason, source, null, null);
	}

	
	/**
	 * Ban a player.
	 * @param reason The reason of the ban.
	 * @param source The source of the ban. (The player who executed this command)
	 * @param time The time when it expires. (If null it is permanently)
	 * @param length The length of how long it lasts.
	 */
	public void autoban(String reason, Long time, @Nullable String source, @Nullable String length) {
		// The source argument is never used; the ban is always attributed to AutoBan-System.
		if (length == null) {
			this.ban(reason, "AutoBan-System", time, null);
		} else {
			this.ban(reason, "AutoBan-System", time, length);
		}

	}
	
	
	/**
	 * Ban a player.
	 * @param reason The reason why the player is getting punished.
	 * @param source The source of the ban. (The player who executed this command)
	 */
	public void autoban(String reason, @Nullable String source) {
		this.ban(reason, "AutoBan-System");
	}
	
	/**
	 * Mute a player.
	 * @param reason The reason why the player is getting muted.
	 * @param source The source of the ban. (The player who executed this command)
	 * @param time The time when it expires. (If null it is permanently)
	 */
	public void mute(String reason, String source, Long time) {
		if (time == null) { // Permanent mute
			if (this.name.isOnline()) {
				this.name.getPlayer().sendMessage("§cDu wurdest permanent gemutet. \n \n§3Grund§8: §e"+reason);
			}
		} else {
			if (this.name.isOnline()) {
				this.name.getPlayer().sendMessage("\n \n \n§cDu wurdest gemutet. \n \n§3Grund§8: §e"+reason+"\n \n \n");
			}
		}
	}
	
	
	
	/**
	 * Mute a player.
	 * @param reason The reason why the player is getting punished.
	 * @param source The source of the ban. (The player who executed this command)
	 */
	public void mute(String reason, String source) {
		this.mute(reason, source, null);
	}
	
	
	/**
	 * Get if a player is currently banned. Is already checks if there exists other bans for the same players. If there exists it throws a exception.
	 * @return Returns true when playername is in the ban-list - false if not.
	 */
	public boolean isBanned() {
		MySQL mySQL = new MySQL(main);
		// A ban counts only while active = 1 and its expiry is either NULL (permanent) or later
		// than now in epoch milliseconds, the same unit written to created and expires.
		String query = "SELECT * FROM bans WHERE `name` = '" + escapeSql(this.name.getName()) + "' AND `active` = 1 AND (`expires` IS NULL OR `expires` > " + new Date().getTime() + ");";
		System.out.println("Statement:"+query);
		List<Object[]> result = mySQL.connect(query);
		// More than one matching row breaks the one-active-ban rule kept by ban() and raises
		// MultipleBansActiveException.
		if (result.size() > 0) {
			if (result.size() == 1) {
				return true;
			} else {
				throw new MultipleBansActiveException();
			}
		}
		return false;
	}
	
	/**
	 * Get the reason for the ban of a player
	 * @return Returns the reason for the ban
	 */
	public String getReason() {
		if (isBanned()) {
			// The getters call isBanned first, so they throw PlayerNotBannedException when nothing
			// is active. Their own query ignores expiry and relies on ban() leaving at most one
			// active row.
			List<Object[]> result = new MySQL(this.main).connect("SELECT reason FROM bans WHERE `name` = '" + escapeSql(this.name.getName()) + "' AND `active` = 1");
			return result.get(0)[0].toString();
		} else {
			throw new PlayerNotBannedException();
		}
	}
	/**
	 * Gets the source of the ban. The source is the player who banned the target player.
	 * @return Returns the source of the ban.
	 */
	public String getSource() {
		if (isBanned()) {
			List<Object[]> result = new MySQL(this.main).connect("SELECT source FROM bans WHERE `name` = '" + escapeSql(this.name.getName()) + "' AND `active` = 1");
			return result.get(0)[0].toString();
		} else {
			throw new PlayerNotBannedException();
		}
	}
	
	/**
	 * Gets the created time of the ban
	 * @return Returns the created time of the ban
	 */
	public Long getCreated() {
		if (isBanned()) {
			List<Object[]> result = new MySQL(this.main).connect("SELECT created FROM bans WHERE `name` = '" + escapeSql(this.name.getName()) + "' AND `active` = 1");
			try {
				System.out.println(result.get(0)[0]);
				return new Long((String) result.get(0)[0]);

			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		throw new PlayerNotBannedException();
		
	}
	
	/**
	 * Gets the expire time of the ban. Throws exceptions if the player isnt banned, active or it is a permanent ban.
	 * @return Returns the expire time of the ban
	 */
	public Long getExpires() {
		if (isBanned()) {
			if (!isPerma()) {
				List<Object[]> result = new MySQL(this.main).connect("SELECT expires FROM bans WHERE `name` = '" + escapeSql(this.name.getName()) + "' AND `active` = 1");
				try {
					System.out.println(result.get(0)[0]);
					return new Long((String) result.get(0)[0]);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			} else {
				throw new PlayerIsPermanentlyBannedException();
			}

		} 
		throw new PlayerNotBannedException();
	}
	
	
	/**
	 * Get if this ban is permanently.
	 * @return Returns: True - if the field `expires` is set to null - false if there is a value for `expires`.
	 */
	public boolean isPerma() {
		if (isBanned()) {
			List<Object[]> result = new MySQL(this.main).connect("SELECT expires FROM bans WHERE `name` = '" + escapeSql(this.name.getName()) + "' AND `active` = 1");
			if (result.get(0)[0] == null) {
				return true;
			} else {
				return false;
			}
		} else {
			throw new PlayerNotBannedException();
		}
	}
	
	/**
	 * Get the id of the current active ban of a player.
	 * @return Returns the id.
	 */
	public int getId() {
		if (isBanned()) {
			List<Object[]> result = new MySQL(this.main).connect("SELECT id FROM bans WHERE `name` = '" + escapeSql(this.name.getName()) + "' AND `active` = 1");
			System.out.println(result.get(0)[0]);
			try {
				return Integer.parseInt(result.get(0)[0].toString());
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			
		} 
		throw new PlayerNotBannedException();
	}
	
	public String getLength() {
		if (isBanned()) {
			List<Object[]> result = new MySQL(this.main).connect("SELECT length FROM bans WHERE `name` = '" + escapeSql(this.name.getName()) + "' AND `active` = 1");
			return result.get(0)[0].toString();
		} 
		throw new PlayerNotBannedException();
	}
	
	
	/**
	 * Unban the player
	 */
	public void unban() {
		String ustmt = "UPDATE bans SET `active` = 0 WHERE `name` = '" + escapeSql(this.name.getName()) + "';";
		new MySQL(this.main).insert(ustmt);
	}
	
	
	public String getInformationByID(String id) {
		if (id != null && !id.isEmpty()) {
			// Accepts "#123" or "123"; only one leading # is stripped, so "#" alone is rejected
			// below.
			if (id.startsWith("#")) {
				id = id.substring(1);
			}
			// A digit string larger than an int, e.g. 99999999999, gets the spelling hint too.
			if (!id.isEmpty() && StringUtils.isNumeric(id) && NumberUtils.toInt(id, -1) >= 0) {
				int intId = Integer.parseInt(id);
				List<Object[]> result = new MySQL(this.main).connect("SELECT * FROM bans WHERE `id` = " + intId + " AND `active` = 1");
				if (result.size() > 0) {
					// Only a String id column is handled. Any other type falls through to the
					// spelling hint at the end.
					if (result.get(0)[0] instanceof String) {
						
						// Column 1 of a bans row holds the player name.
						Playername username = new Playername((String) result.get(0)[1], this.main);
						BanList list = username.getBanList();
						// A timed ban that has run out keeps active = 1 but is no ban any more.
						if (!list.isBanned()) {
							return "Diese ID wurde nicht in der Datenbank gefunden.";
						}
						String reason = list.getReason();
						String source = list.getSource();
						SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy HH:mm");
						// created and expires are epoch milliseconds, shown as dd.MM.yyyy HH:mm in
						// the JVM's default time zone.
						Date created = new Date(list.getCreated());
						String createdString = sdf.format(created);
						if (list.isPerma()) {
							return "Banninformationen zur ID §e"+intId+"§7: \n" + "§cSpielername: §a" + username.getName() + "\n"
									+ "§cGrund: §a"+reason + "\n"
									+ "§cGebannt von: §a"+source + "\n"
									+ "§cGebannt am: §a"+createdString + "\n \n"
									+ "§cDies ist ein §c§lpermanenter §cBann.";
						} else {
							Date expires = new Date(list.getExpires());
							String expiresString = sdf.format(expires);
							String length = list.getLength();
							return "Banninformationen zur ID §e"+intId+"§7: \n" + "§cSpielername: §a" + username.getName() + "\n"
									+ "§cGrund: §a"+reason + "\n"
									+ "§cGebannt von: §a"+source + "\n"
									+ "§cGebannt am: §a"+createdString + "\n"
									+ "§cfür: §a"+length + "\n"
									+ "§cEntbann am: §a"+expiresString;
						}
						
						
					}
				} else {
					return "Diese ID wurde nicht in der Datenbank gefunden.";
				}
				
			}
			
		}
		return "Bitte überprüfe die Schreibweise deiner ID. \n§eMögliche IDs: §a#123 §eoder §a123";
	}
	
}
