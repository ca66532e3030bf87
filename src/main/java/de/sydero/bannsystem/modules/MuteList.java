/*
 * Records, reads and lifts a player's mutes in the mutes table, and each call opens its own MySQL
 * helper, so only the name and plugin are kept as state. mute first marks each of the player's
 * reports as finished and sets those reports' supporters back to status 0 in busyteammembers. It
 * then sets active = 0 on all of the name's mute rows and inserts the new active one. isMuted
 * gates the getters: each getter runs it first and throws PlayerNotBannedException when no current
 * mute exists. getInformationByID builds a chat message from those getters.
 */
package de.sydero.bannsystem.modules;

import de.sydero.bannsystem.BannSystem;
import de.sydero.bannsystem.annotations.Nullable;
import de.sydero.bannsystem.exceptions.MultipleBansActiveException;
import de.sydero.bannsystem.exceptions.PlayerIsPermanentlyBannedException;
import de.sydero.bannsystem.exceptions.PlayerNotBannedException;
import de.sydero.bannsystem.utils.MySQL;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;

public class MuteList {

	/**
	 * Player whose rows are read and written; the name is matched against the name column of mutes
	 * and the reported column of reports.
	 */
	private Playername name;

	private BannSystem main;

	public MuteList(BannSystem main, Playername name) {
		this.main = main;
		this.name = name;
	}

	/**
	 * Writes a new mute. A null time makes it permanent by leaving expires unset; otherwise time
	 * is stored as expires and is compared with the current epoch milliseconds in isMuted. length
	 * is only text, shown to the player and stored with the row.
	 */
	public void mute(String reason, String source, @Nullable Long time, @Nullable String length) {
		MySQL mySQL = new MySQL(main);

		List<String> teammembers = new ArrayList<>();

		// Reads the player's reports, taking the first column as the report id; rows whose id text
		// is not all digits are skipped.
		List<Object[]> result = mySQL.connect("SELECT * FROM reports WHERE `reported` = '" + escapeSql(name.getName()) + "';");
		for (int i = 0; i < result.size(); i++) {
			String idString = (String) result.get(i)[0];
			if (StringUtils.isNumeric(idString)) {
				int id = Integer.parseInt(idString);
				Report report = new Reports(name, main).getReport(id);
				// Each matching report is closed before the mute is written, and its supporter is
				// kept so the loop below can free them.
				report.setStatus(ReportStatus.FINISHED);
				teammembers.add(report.getSupporter());
			}
		}

		// A supporter who handled several of these reports appears once per report, so their row
		// is set to 0 that many times.
		for (int i = 0; i < teammembers.size(); i++) {
			String teammember = teammembers.get(i);
			String stmt = "UPDATE busyteammembers SET `status` = 0 WHERE `username` = '" + escapeSql(teammember) + "';";
			mySQL.insert(stmt);
		}

		if (time == null) {
			if (name.isOnline()) {
				name.getPlayer().sendMessage("§cDu wurdest permanent gemutet. \n§3Grund§8: §c" + reason);
			}
			long now = System.currentTimeMillis();

			String stmt = "INSERT INTO mutes(`name`, `reason`, `source`, `created`, `active`) "
					+ "VALUES ('" + escapeSql(name.getName()) + "', '" + escapeSql(reason) + "', '" + escapeSql(source) + "', " + now + ", 1)";

			System.out.println(stmt);

			// All earlier rows for the name are switched off before the insert. Running this
			// update after the insert would switch off the new row too and leave the player
			// unmuted.
			String ustmt = "UPDATE mutes SET `active` = 0 WHERE `name` = '" + escapeSql(name.getName()) + "';";
			mySQL.insert(ustmt);

			mySQL.insert(stmt);
		} else {
			if (name.isOnline()) {
				// The duration is shown only when length is not null, empty or a single space; for
				// example, length "2h" gives "Du wurdest für 2h gemutet."
				if (length != null &&
							!length.equals("") &&
							!length.equals(" ")) {
					name.getPlayer().sendMessage("§cDu wurdest für " + length + " gemutet. \n§3Grund§8: §e" +
							reason);
				} else {
					name.getPlayer().sendMessage("§cDu wurdest gemutet. \n§3Grund§8: §e" + reason);
				}
			}
			long now = System.currentTimeMillis();

			String stmt = "INSERT INTO mutes(`name`, `reason`, `source`, `created`, `expires`, `active`, `length`) "
					+ "VALUES ('" + escapeSql(name.getName()) + "', '" + escapeSql(reason) + "', '" + escapeSql(source) + "', " + now + ", '" + time + "', 1, '"+ escapeSql(length)+ "');";

			System.out.println(stmt);

			String ustmt = "UPDATE mutes SET `active` = 0 WHERE `name` = '" + escapeSql(name.getName()) + "';";
			mySQL.insert(ustmt);

			mySQL.insert(stmt);
		}
	}

	public void mute(String reason, String source) {
		mute(reason, source, null, null);
	}

	/**
	 * A mute counts when its row has active = 1 and expires is null or later than now. A row whose
	 * expires lies one millisecond in the past is ignored, even though its active is still 1. One
	 * such row gives true, none gives false, and two or more throw MultipleBansActiveException.
	 */
	public boolean isMuted() {
		MySQL mySQL = new MySQL(main);

		String query = "SELECT * FROM mutes WHERE `name` = '" + escapeSql(name.getName()) + "' "+
							   "AND `active` = 1 AND (`expires` IS NULL OR `expires` > " + new Date().getTime() +");";
		System.out.println("Statement:" + query);

		List<Object[]> result = mySQL.connect(query);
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
	 * This query filters on active = 1 only, not on expires. Once isMuted has passed, it returns
	 * the first active row, and mute leaves that as the name's only active row.
	 */
	public String getReason() {
		if (isMuted()) {
			List<Object[]> result = new MySQL(main).connect
					("SELECT reason FROM mutes WHERE `name` = '" + escapeSql(name.getName()) + "' AND " +
							 "`active` = 1");
			return result.get(0)[0].toString();
		}

		throw new PlayerNotBannedException();
	}

	public String getSource() {
		if (isMuted()) {
			List<Object[]> result = new MySQL(main).connect
					("SELECT source FROM mutes WHERE `name` = '" + escapeSql(name.getName()) + "' AND " +
							 "`active` = 1");

			return result.get(0)[0].toString();
		}

		throw new PlayerNotBannedException();
	}

	/**
	 * created is cast to a String and parsed; if that fails, the stack trace is printed and the
	 * call ends in PlayerNotBannedException.
	 */
	public Long getCreated() {
		if (isMuted()) {
			List<Object[]> result = new MySQL(main).connect
					("SELECT created FROM mutes WHERE `name` = '" + escapeSql(name.getName()) + "' AND " +
							 "`active` = 1");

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
	 * Permanent mutes have no end time, so this throws PlayerIsPermanentlyBannedException for
	 * them; getInformationByID checks isPerma first.
	 */
	public Long getExpires() {
		if (isMuted()) {
			if (isPerma()) {
				throw new PlayerIsPermanentlyBannedException();
			}

			List<Object[]> result = new MySQL(main).connect
					("SELECT expires FROM mutes WHERE `name` = '" + escapeSql(name.getName()) + "' AND " +
							 "`active` = 1");

			try {
				System.out.println(result.get(0)[0]);
				return new Long((String) result.get(0)[0]);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		throw new PlayerNotBannedException();
	}

	public boolean isPerma() {
		if (isMuted()) {
			List<Object[]> result = new MySQL(main).connect
					("SELECT expires FROM mutes WHERE `name` = '" + escapeSql(name.getName()) + "' AND " +
							 "`active` = 1");

			if (result.get(0)[0] == null) {
				return true;
			} else {
				return false;
			}
		}
		throw new PlayerNotBannedException();
	}

	public int getId() {
		if (isMuted()) {

			List<Object[]> result = new MySQL(main).connect
					("SELECT id FROM mutes WHERE `name` = '" + escapeSql(name.getName()) + "' AND " +
							 "`active` = 1");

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
		if (isMuted()) {

			List<Object[]> result = new MySQL(main).connect
					("SELECT length FROM mutes WHERE `name` = '" + escapeSql(name.getName()) + "' AND " +
							 "`active` = 1");

			return result.get(0)[0].toString();
		}
		throw new PlayerNotBannedException();
	}

	/**
	 * Sets active = 0 on every mute row of the name, without checking that a mute is current; with
	 * no rows it changes nothing.
	 */
	public void unmute() {
		String ustmt = "UPDATE mutes SET `active` = 0 WHERE `name` = '" + escapeSql(name.getName()) + "';";
		new MySQL(main).insert(ustmt);
	}

	/**
	 * Accepts an id with or without a leading #, so "#123" and "123" both look up mute 123. Text
	 * that is not a number gets the spelling hint, and an id that is not active or no longer
	 * current gets the not-found text.
	 */
	public String getInformationByID(String id) {
		if (id != null && !id.isEmpty()) {

			if (id.startsWith("#")) {
				id = id.substring(1);
			}

			// "#" alone and a digit string larger than an int get the spelling hint.
			if (StringUtils.isNumeric(id) && NumberUtils.toInt(id, -1) >= 0) {
				int intId = Integer.parseInt(id);
				List<Object[]> result = new MySQL(main).connect("SELECT * FROM mutes WHERE `id` = " + intId + " AND " +
																		"`active` = 1");
				if (result.size() <= 0) {
					return "Diese ID wurde nicht in der Datenbank gefunden.";
				}
				// Column 1 is the player name, and a fresh MuteList is made from it so the getters
				// below read that player's active row.
				if (result.get(0)[0] instanceof String) {
					Playername username = new Playername((String) result.get(0)[1], main);
					MuteList list = username.getMuteList();
					// A timed mute that has run out keeps active = 1 but is no mute any more.
					if (!list.isMuted()) {
						return "Diese ID wurde nicht in der Datenbank gefunden.";
					}
					String reason = list.getReason();
					String source = list.getSource();

					// Times are shown as day.month.year hours:minutes.
					SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy HH:mm");

					Date created = new Date(list.getCreated());
					String createdString = sdf.format(created);

					// A permanent mute lists no end time, since getExpires would throw for it.
					if (list.isPerma()) {
						return "Muteinformationen zur ID §e" +
									   intId + "§7: \n" +
									   "§cSpielername: §a" + username.getName() + "\n" +
									   "§cGrund: §a" + reason + "\n" +
									   "§cGemutet von: §a" + source + "\n" +
									   "§cGemutet am: §a" + createdString + "\n" +
									   " \n" +
									   "§cDies ist ein §c§lpermanenter §cMute.";
					} else {
						Date expires = new Date(list.getExpires());
						String expiresString = sdf.format(expires);
						String length = list.getLength();

						return
								"Muteinformationen zur ID §e" +
										intId + "§7: \n" +
										"§cSpielername: §a" + username.getName() + "\n" +
										"§cGrund: §a" + reason + "\n" +
										"§cGemutet von: §a" + source + "\n" +
										"§cGemutet am: §a" + createdString + "\n" +
										"§cfür: §a" + length + "\n" +
										"§cEntmute am: §a" + expiresString;
					}
				}
			}
		}
		return "Bitte überprüfe die Schreibweise deiner ID. \n§eMögliche IDs: §a#123 §eoder §a123";
	}

	/**
	 * Doubles each backslash and each single quote, so it's becomes it''s; null stays null.
	 */
	private static String escapeSql(String value) {
		if (value == null) {
			return null;
		}
		return value.replace("\\", "\\\\").replace("'", "''");
	}

}
