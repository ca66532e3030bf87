/*
 * Sets the plugin up when the server enables it. It writes the default config, then creates the
 * five tables through one MySQL helper and binds seven commands to their executors. Last, it
 * registers the login and chat listeners, the anti-cheat checks and the report reminder timer.
 * CMD_report and CMD_reports are each built once and serve as both command executor and event
 * listener, so a command and the menu clicks that follow it reach the same object.
 */
package de.sydero.bannsystem;

import de.sydero.bannsystem.anticheat.AntiCheat;
import de.sydero.bannsystem.commands.CMD_ban;
import de.sydero.bannsystem.commands.CMD_info;
import de.sydero.bannsystem.commands.CMD_report;
import de.sydero.bannsystem.commands.CMD_reports;
import de.sydero.bannsystem.commands.CMD_strafe;
import de.sydero.bannsystem.commands.CMD_unban;
import de.sydero.bannsystem.events.ChatEvent;
import de.sydero.bannsystem.events.LoginEvent;
import de.sydero.bannsystem.language.CMD_language;
import de.sydero.bannsystem.utils.MySQL;
import de.sydero.bannsystem.utils.SendReportAmount;

import org.bukkit.Bukkit;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * The plugin's main class: creates the tables, registers the commands and listeners and starts
 * the report reminder.
 */
public class BannSystem extends JavaPlugin {

	/**
	 * Set at the start of onEnable and null before it.
	 */
	public static ConsoleCommandSender CONSOLE;

	/**
	 * Without a license /ban refuses every use. Nothing in the plugin sets it.
	 */
	public static boolean license;

	/**
	 * The caller passes the usage without its slash: WRONGSYNTAX("unban <Spieler>") ends in
	 * "/unban <Spieler>".
	 */
	public static String WRONGSYNTAX(String command) {
		return "§cBannSystem §8| §7Falscher Syntax! Bitte verwende §e/" + command;
	}

	@Override
	public void onEnable() {
		CONSOLE = Bukkit.getConsoleSender();
		// Runs before new MySQL(this), which takes its connection settings from getConfig().
		saveDefaultConfig();

		// Read by column index, so the column order matters.
		MySQL mySQL = new MySQL(this);
		// IF NOT EXISTS keeps the rows across restarts. A failing statement only prints its stack
		// trace inside MySQL.insert, so enabling goes on without that table. The tests expect a
		// NULL expires for a permanent punishment.
		mySQL.insert("CREATE TABLE IF NOT EXISTS bans (`id` INT AUTO_INCREMENT PRIMARY KEY, `name` VARCHAR(64), `reason` VARCHAR(255), "
				+ "`source` VARCHAR(64), `created` BIGINT, `expires` BIGINT NULL, `active` INT, `length` VARCHAR(64))");
		mySQL.insert("CREATE TABLE IF NOT EXISTS mutes (`id` INT AUTO_INCREMENT PRIMARY KEY, `name` VARCHAR(64), `reason` VARCHAR(255), "
				+ "`source` VARCHAR(64), `created` BIGINT, `expires` BIGINT NULL, `active` INT, `length` VARCHAR(64))");
		// The tests use status 0 for open, 1 for taken by the supporter and 2 for finished. The
		// supporter column stays NULL until someone takes the report.
		mySQL.insert("CREATE TABLE IF NOT EXISTS reports (`id` INT AUTO_INCREMENT PRIMARY KEY, `reported` VARCHAR(64), `reason` VARCHAR(255), "
				+ "`source` VARCHAR(64), `status` INT, `created` BIGINT, `supporter` VARCHAR(64) NULL)");
		// The tests expect status 1 while this staff member handles a report and 0 once it is
		// finished.
		mySQL.insert("CREATE TABLE IF NOT EXISTS busyteammembers (`username` VARCHAR(64), `status` INT)");
		mySQL.insert("CREATE TABLE IF NOT EXISTS languages (`language` VARCHAR(8), `player` VARCHAR(64))");

		// Kept in locals because each instance is both an executor and a listener below.
		CMD_report report = new CMD_report(this);
		CMD_reports reports = new CMD_reports(this);
		getCommand("ban").setExecutor(new CMD_ban(this));
		getCommand("unban").setExecutor(new CMD_unban(this));
		getCommand("info").setExecutor(new CMD_info(this));
		getCommand("strafe").setExecutor(new CMD_strafe(this));
		getCommand("report").setExecutor(report);
		getCommand("reports").setExecutor(reports);
		getCommand("language").setExecutor(new CMD_language(this));

		PluginManager pm = Bukkit.getPluginManager();
		pm.registerEvents(new LoginEvent(this), this);
		pm.registerEvents(new ChatEvent(this), this);
		pm.registerEvents(report, this);
		pm.registerEvents(reports, this);
		new AntiCheat(this).registerAntiCheat(pm);
		new SendReportAmount(this).timer();
	}

}
