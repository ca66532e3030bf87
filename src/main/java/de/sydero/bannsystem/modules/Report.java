/*
 * Wraps one reports row by its id: the constructor loads the reported name once, and each other
 * getter runs its own SELECT on that id. For an id with no row, the constructor fails when it
 * reads the first result. getStatus and getCreated cast the column to a String and parse it,
 * printing the stack trace and returning null when that fails.
 */
package de.sydero.bannsystem.modules;

import de.sydero.bannsystem.BannSystem;
import de.sydero.bannsystem.utils.MySQL;

import java.util.List;

public class Report {

	private int id;
	private Playername name;

	private BannSystem main;

	public Report(int id, BannSystem main) {
		this.id = id;
		List<Object[]> names = new MySQL(main).connect("SELECT reported FROM reports WHERE `id` = " + id + ";");
		name = new Playername(names.get(0)[0] .toString(), main);
		this.main = main;
	}

	public void deleteReport() {
		// The id is passed as a bound value to the helper's parameterized form rather than written
		// into the statement text.
		new MySQL(main).insert("DELETE FROM reports WHERE `id` = ?", id);
	}

	public String getReason() {
		List<Object[]> list = new MySQL(main).connect("SELECT reason FROM reports WHERE `id` = " + id + ";");
		return (String) list.get(0)[0];
	}

	public String getSource() {
		List<Object[]> list = new MySQL(main).connect("SELECT source FROM reports WHERE `id` = " + id + ";");
		return (String) list.get(0)[0];
	}

	public Integer getStatus() {
		List<Object[]> list = new MySQL(main).connect("SELECT status FROM reports WHERE `id` = " + id + ";");
		try {
			return Integer.parseInt((String) list.get(0)[0]);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	public Long getCreated() {
		List<Object[]> list = new MySQL(main).connect("SELECT created FROM reports WHERE `id` = " + id + ";");
		try {
			return Long.parseLong((String) list.get(0)[0]);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	public String getSupporter() {
		List<Object[]> list = new MySQL(main).connect("SELECT supporter FROM reports WHERE `id` = " + id + ";");
		return (String) list.get(0)[0];
	}

	public int getId() {
		return id;
	}

	public Playername getName() {
		return name;
	}

	/**
	 * Stores ACTIVE as 0, IN_PROCESSING as 1 and FINISHED as 2; for example, FINISHED writes
	 * status = 2 for this id.
	 */
	public void setStatus(ReportStatus status) {
		Integer statusId = null;
		switch (status) {
			case ACTIVE:
				statusId = 0;
				break;
			case IN_PROCESSING:
				statusId = 1;
				break;
			case FINISHED:
				statusId = 2;
				break;
			default:
				break;
		}
		new MySQL(main).insert("UPDATE reports SET `status` = " + statusId + " WHERE `id` = " + id + ";");
		System.out.println("Neuer Status: " + statusId);
		System.out.println("ID: " + id);
	}

}
