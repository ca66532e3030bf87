/*
 * Creates, lists and deletes reports for one player name. createReport inserts a row with status 0
 * and the current epoch milliseconds as its created time. getReport wraps a single id. getReports
 * wraps every row in the table whatever its reported name, skipping ids that fail to parse.
 */
package de.sydero.bannsystem.modules;

import de.sydero.bannsystem.BannSystem;
import de.sydero.bannsystem.utils.MySQL;

import java.util.ArrayList;
import java.util.List;

public class Reports {

	private Playername name;

	private BannSystem main;

	public Reports(Playername name, BannSystem main) {
		this.name = name;
		this.main = main;
	}

	public void createReport(String reason, String source) {
		System.out.println("Hier angekommen");
		long now = System.currentTimeMillis();

		String stmt = "INSERT INTO reports (`reported`, `reason`, `source`, `status`, `created`) " +
							  "VALUES ('" + escapeSql(name.getName()) + "', '" + escapeSql(reason) + "', '" + escapeSql(source) + "', " +
							  "0, " + now + "" +
							  ");";
		System.out.println("Hier auch");
		new MySQL(main).insert(stmt);
		System.out.println("Sogar hier");
	}

	public List<Report> getReports() {
		String stmt = "SELECT * FROM reports";

		List<Object[]> list = new MySQL(main).connect(stmt);

		List<Report> reports = new ArrayList<>();

		for (int i = 0; i < list.size(); i++) {
			Object[] objects = list.get(i);
			try {
				Report report = new Report(Integer.parseInt((String) objects[0]), main);
				reports.add(report);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		return reports;
	}

	public void deleteReports() {
		// Removes all reports about this player, passing the name as a bound value.
		new MySQL(main).insert("DELETE FROM reports WHERE `reported` = ?", name.getName());
	}

	public Report getReport(int id) {
		return new Report(id, main);
	}

	/**
	 * Doubles backslashes and single quotes as MuteList does, and keeps null as null.
	 */
	private static String escapeSql(String value) {
		if (value == null) {
			return null;
		}
		return value.replace("\\", "\\\\").replace("'", "''");
	}

}
