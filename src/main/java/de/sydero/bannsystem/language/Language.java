/*
 * Looks up per-player message texts kept in YAML files at languages/<code>.yml under the plugin's
 * data folder, and manages those files. getMessage reads the player's language code from the
 * languages table over MySQL and loads the matching file. It falls back to the JVM default
 * locale's file when the player has no single row or no file. Every text sits under a "languages."
 * prefix and has its '&' colour codes translated. createFile writes a default English key set into
 * a new file, deleteFile removes one, and getLanguages scans the folder. Nothing is cached, so
 * each call rereads the database and disk.
 */
package de.sydero.bannsystem.language;

import de.sydero.bannsystem.BannSystem;
import de.sydero.bannsystem.modules.Playername;
import de.sydero.bannsystem.utils.MySQL;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.bukkit.ChatColor;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class Language {
	
	/**
	 * Player whose language row is looked up; only its name is used.
	 */
	private Playername name;
	/**
	 * Plugin instance, used for the data folder and the MySQL connection.
	 */
	private BannSystem main;
	
	public Language(Playername name, BannSystem main) {
		this.name = name;
		this.main = main;
	}
	
	/**
	 * Returns the colour-translated text for key in the player's language, falling back to the
	 * file for the server's default locale. Returns null when the key is absent from the file read
	 * or when no default file exists.
	 */
	public String getMessage(String key) {
		// The name has its backslashes and single quotes escaped before it is placed inside the
		// quoted literal.
		String stmt = "SELECT * FROM languages WHERE `player` = '"+escapeSqlString(this.name.getName())+"';";
		// Each row comes back as an Object array whose first element is read below as the language
		// code.
		List<Object[]> result = new MySQL(this.main).connect(stmt);
		// Zero rows, or more than one row for the player, both take the default-locale branch.
		if(result.size() == 1) {
			String language = (String) result.get(0)[0];
			File file = this.getFile(language);
			if(file == null) {
				// The player's code has no file, so the JVM default locale is tried; for example,
				// a default of "de" looks for languages/de.yml.
				file = this.getFile(Locale.getDefault().getLanguage());
				System.out.println(Locale.getDefault().getLanguage());
				if(file == null) {
					return null;
				}
			}
			// The file is parsed again on every call, so edits on disk show up in the next message
			// without a reload.
			FileConfiguration config = YamlConfiguration.loadConfiguration(file);
			if(config.getString("languages."+key) != null) {
				// translateAlternateColorCodes turns '&' followed by a colour code into
				// Minecraft's section-sign form; for example, "&cBanSystem" becomes "§cBanSystem".
				return ChatColor.translateAlternateColorCodes('&', config.getString("languages."+key));
			}
		} else {
			// Without a single row, the player's preference is ignored and only the default
			// locale's file is used, returning null if it is missing.
			File file = this.getFile(Locale.getDefault().getLanguage());
			if(file == null) {
				return null;
			}
			FileConfiguration config = YamlConfiguration.loadConfiguration(file);
			if(config.getString("languages."+key) != null) {
				return ChatColor.translateAlternateColorCodes('&', config.getString("languages."+key));
			}
		}
		// Reached when the file that was read has no text at the key.
		return null;
	}
	
	/**
	 * Returns null instead of a File when languages/<language>.yml is absent, which callers use to
	 * choose the fallback.
	 */
	public File getFile(String language) {
		File file = new File(this.main.getDataFolder()+"/languages/"+language+".yml");
		if(!file.exists()) {
			return null;
		} else {
			return file;
		}
	}
	
	/**
	 * Returns true when it created the file, and false when the file already existed, leaving that
	 * file's contents untouched. Throws IOException if the file itself can't be created.
	 */
	public boolean createFile(String language) throws IOException {
		File f = new File(this.main.getDataFolder()+"/languages");
		File file = new File(this.main.getDataFolder()+"/languages/"+language+".yml");
		if(!f.exists()) {
			// mkdir creates only this last directory, so the plugin's data folder must already
			// exist for the following createNewFile to succeed.
			f.mkdir();
		}
		if(!file.exists()) {
			file.createNewFile();
			// Loading the empty file just created yields an empty configuration, which the
			// following calls fill in.
			FileConfiguration config = YamlConfiguration.loadConfiguration(file);
			System.out.println(file.getName());
			// Each key is stored as languages.<key>, the path that getMessage reads.
			this.configPath("prefix", config, "&cBanSystem &8| &7");
			this.configPath("colorcode", config, "&7");
			this.configPath("noPerms", config, "You do not have permission to execute this command.");
			this.configPath("wrongSyntax", config, "Wrong syntax! Please use &e%command% &7instead.");
			this.configPath("invalidBanLength", config, "Ban length can't be 0.");
			this.configPath("seconds", config, "seconds");
	        this.configPath("minutes", config, "minutes");
	        this.configPath("hours", config, "hours");
	        this.configPath("days", config, "days");
	        this.configPath("months", config, "months");
	        this.configPath("years", config, "years");
	        this.configPath("oneSecond", config, "one second");
	        this.configPath("oneMinute", config, "one minute");
	        this.configPath("oneHour", config, "one hour");
	        this.configPath("oneDay", config, "one day");	    
	        this.configPath("oneMonth", config, "one month");
	        this.configPath("oneYear", config, "one year");
	        this.configPath("useOneTimeformat", config, "Please use one of these timeformats:");
	        this.configPath("bannedSuccesfully", config, "You have succesfully banned &e%player% for &6%reason%.");
	        this.configPath("name", config, "Name");
	        this.configPath("reason", config, "Reason");
	        this.configPath("time", config, "Time");
	        this.configPath("timeformat", config, "Timeformat");
	        this.configPath("permanentlyBannedSuccesfully", config, "You have permanently banned &e%player% for &6%reason%.");
	        this.configPath("banInformation", config, "Ban information for %player%");
	        this.configPath("bannedBy", config, "banned by %source%");
	        this.configPath("bannedAt", config, "banned on %date%");
	        this.configPath("isAPermanentBan", config, "This is a permanent ban");
	        this.configPath("for", config, "for %length% %timeformat%");
	        this.configPath("unbanAt", config, "unban on %date%");
	        this.configPath("isNotBanned", config, "%player% is not banned.");
	        this.configPath("playerNotOnline", config, "%player% is not online.");
	        this.configPath("onlyExecuteableByPlayer", config, "This command is only executeable by a player");
	        this.configPath("confirmReport", config, "Finish report?");
	        this.configPath("noReport", config, "No, don't report.");
	        this.configPath("yesReport", config, "Yes, report %player%.");
	        this.configPath("abuseOfReportSystem", config, "Abuse of report system will result in a ban.");
	        this.configPath("selectReason", config, "Select a reason");
	        this.configPath("hacking", config, "Hacking");
	        this.configPath("hackingLore", config, "A player gains an unfair advantage over others by using unauthorized client modifications.");
	        this.configPath("chat", config, "Chat");
	        this.configPath("chatLore", config, "A player behaves inappropriately in chat. This includes insults, spam, CAPS, advertising and other chat offenses.");
	        this.configPath("skin", config, "Skin");
	        this.configPath("skinLore", config, "A player uses a skin with offensive, offensive, National Socialist, or other unacceptable contours.");
	        this.configPath("name", config, "Name");
	        this.configPath("nameLore", config, "A player has an inappropriate name that is offensive, Nazi, or otherwise offensive, or that is very similar to a well-known person (especially YouTubers).");
	        this.configPath("building", config, "Inappropriate buildings");
	        this.configPath("buildingLore", config, "A player builds inappropriate structures (e.g. swastikas).");
	        this.configPath("stats", config, "Statsboosting");
	        this.configPath("statsLore", config, "A player manipulates his statistics by e.g. kills several absent players.");
	        this.configPath("trolling", config, "Trolling");
	        this.configPath("trollingLore", config, "A player plays against his team members by e.g. mines blocks below them.");
	        this.configPath("bugusing", config, "Bugusing");
	        this.configPath("bugusingLore", config, "A player gains an unfair advantage over others by drawing a bug.");
	        this.configPath("infosLore", config, "You are reporting %player%");
	        this.configPath("thanksForReport", config, "Thank you for your report from &e%player%. &7A team member will take care of it shortly.");
	        this.configPath("allReports", config, "All reports");
	        this.configPath("open", config, "Open");
	        this.configPath("inProcess", config, "In Process");
	        this.configPath("finished", config, "Finished");
	        this.configPath("reportedFrom", config, "Reported by: &e%player%");
	        this.configPath("reportedOn", config, "Reported on: &e%date%");
	        this.configPath("status", config, "Status: %status%");
	        this.configPath("noOpenReports", config, "There are no open reports.");
	        this.configPath("haveAReportAlready", config, "You are already processing a report. Please finish it first.");
	        this.configPath("gotASupporterAlready", config, "This report is already in process. Please select an other.");
	        this.configPath("teleportedReport", config, "You are now at &e%player%");
	        this.configPath("reportReleased", config, "You have release the report.");
	        this.configPath("finishedReport", config, "You have finished the report.");
	        this.configPath("reportOverview", config, "Report overview");
	        this.configPath("teleportToReported", config, "Teleport to &e%name%");
	        this.configPath("releaseReport", config, "Release report");
	        this.configPath("releaseReportLore1", config, "Release the report");
	        this.configPath("releaseReportLore2", config, "so that an other team member");
	        this.configPath("releaseReportLore3", config, "can take it over.");
	        this.configPath("finishReport", config, "Finish report");
	        this.configPath("finishReportLore1", config, "Conclude the report");
	        this.configPath("finishReportLore2", config, "that can either end");
	        this.configPath("finishReportLore3", config, "with a penalty or");
	        this.configPath("finishReportLore4", config, "with the acquittel.");
	        this.configPath("pageBack", config, "One page back");
	        this.configPath("acquit", config, "Acquit &e%player%");
	        this.configPath("autobanReport", config, "Auto ban system");
	        this.configPath("autobanReportLore", config, "Ban &e%player% &7by the auto ban system");
	        // Dotted keys nest in YAML, so this becomes reasons.hacking beneath the languages
	        // section and is read with getMessage("reasons.hacking").
	        this.configPath("reasons.hacking", config, "Unauthorized client modifications");
	        this.configPath("reasons.insults", config, "Insults");
	        this.configPath("reasons.severeInsults", config, "Severe insults");
	        this.configPath("reasons.banAvoidance", config, "Ban avoidance");
	        this.configPath("reasons.advertising", config, "Advertising");
	        this.configPath("reasons.chat", config, "Inappropriate chat behavior");
	        this.configPath("reasons.disseminationPersonalData", config, "Dissemination of personal data");
	        this.configPath("reasons.nationalSocialism", config, "National Socialist statements or buildings");
	        this.configPath("reasons.racism", config, "Racism");
	        this.configPath("reasons.sexism", config, "Sexism");
	        this.configPath("reasons.building", config, "Inappropriate buildings");
	        this.configPath("reasons.name", config, "Name (change and report to support)");
	        this.configPath("reasons.skin", config, "Skin (change and report to support)");
	        this.configPath("reasons.bugusing", config, "Bugusing");
	        this.configPath("reasons.statsboosting", config, "Statsboosting");
	        this.configPath("reasons.trolling", config, "Trolling");
	        this.configPath("reasons.teaming", config, "Teaming");
	        this.configPath("reasons.spawntrapping", config, "Spawntrapping");
	        this.configPath("noAutobanReason", config, "No auto ban reason found.");
	        this.configPath("mute", config, "Mute &e%player%");
	        this.configPath("ban", config, "Ban &e%player%");
			// A failed save is only logged; the method still returns true because the empty file
			// already exists on disk.
			try {
				this.saveFile(file, config);
				System.out.println("file "+file.getName()+" saved.");
				// Reads one of the saved values back and sends it to the console and to standard
				// output.
				BannSystem.CONSOLE.sendMessage(config.getString("languages.autobanReportLore"));
				System.out.println(config.getString("languages.autobanReportLore"));
			} catch (IOException ex) {
				System.err.println(file.getName()+" could not be saved.");
			}
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Returns true when the languages folder and the file were both found and delete was called,
	 * and false when either is missing.
	 */
	public boolean deleteFile(String language) {
		File f = new File(this.main.getDataFolder()+"/languages");
		File file = new File(f+"/"+language+".yml");
		System.out.println(file.getPath());
		if(f.exists()) {
			System.out.println("1");
			if(file.exists()) {
				System.out.println("2");
				file.delete();
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Writes the configuration to the file, replacing its contents, then logs the saved prefix; an
	 * IOException from the save propagates to the caller.
	 */
	public void saveFile(File file, FileConfiguration config) throws IOException {
		System.out.println("file "+file.getName()+" really saved");
		config.save(file);
		System.out.println(config.get("languages.prefix"));
	}
	
	public List<String> getLanguages() {
		List<String> languages = new ArrayList<String>();
		File folder = new File(this.main.getDataFolder()+"/languages");
		// listFiles also yields null for an I/O error or for a path that isn't a directory.
		File[] files = folder.listFiles();
		// no language folder yet
		if(files == null) {
			return languages;
		}
		for(int i = 0; i < files.length; i++) {
			// Subdirectories are skipped; only regular files whose names end in .yml are examined.
			if(files[i].isFile()) {
				System.out.println(files[i].getName());
				if(files[i].getName().endsWith(".yml")) {
					// Strips the suffix to get the code from the file name; for example, en.yml
					// gives en, which forLanguageTag parses as language en with no country.
					String languageCode = files[i].getName().replaceAll(".yml", "");
					Locale language = Locale.forLanguageTag(languageCode);
					System.out.println("Language: "+language.getLanguage());
					System.out.println("Country: "+language.getCountry());
					// Logs every locale available to DateFormat whose language matches the file's
					// code, ignoring case, together with its country.
					for (Locale locale : DateFormat.getAvailableLocales()) {
						if(locale.getLanguage().equalsIgnoreCase(languageCode)) {
							System.out.println("Language v2: "+locale.getLanguage()+" is same as "+languageCode);
							System.out.println("Country to the language is:"+locale.getCountry());
						}
					}
				}
			}
		}
		return languages;
	}
	
	/**
	 * Stores input at the "languages." path, replacing any earlier value for that key.
	 */
	private void configPath(String key, FileConfiguration config, String input) {
		config.set("languages."+key, input);
	}
	
	/**
	 * Prepares a value for a single-quoted SQL string literal; a null name becomes an empty
	 * string.
	 */
	private static String escapeSqlString(String value) {
		if(value == null) {
			return "";
		}
		// Doubling backslashes keeps a trailing backslash from escaping the closing quote under
		// MySQL's default escaping, and single quotes are doubled; for example, O'Neil becomes
		// O''Neil.
		return value.replace("\\", "\\\\").replace("'", "''");
	}
	
}
