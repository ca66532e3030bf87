package de.sydero.bannsystem.utils;

import de.sydero.bannsystem.BannSystem;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.configuration.file.FileConfiguration;

/**
 * Runs one statement on its own connection to the database in the config (Config.mysql.url,
 * e.g. localhost:3306/ban). The values are bound to the statement's ? placeholders. A failing
 * statement prints its stack trace and gives an empty list, resp. 0.
 */
public class MySQL {

	private FileConfiguration config;

	public MySQL(BannSystem main) {
		this(main.getConfig());
	}

	public MySQL(FileConfiguration config) {
		this.config = config;
	}

	private Connection open() throws SQLException {
		return DriverManager.getConnection("jdbc:mysql://" + config.getString("Config.mysql.url"),
				config.getString("Config.mysql.username"), config.getString("Config.mysql.password"));
	}

	private static void bind(PreparedStatement statement, Object[] values) throws SQLException {
		for (int i = 0; i < values.length; i++) {
			statement.setObject(i + 1, values[i]);
		}
	}

	/**
	 * Every row of the result, each column as the String that getString gives (NULL stays null).
	 */
	public List<Object[]> connect(String query, Object... values) {
		List<Object[]> rows = new ArrayList<>();
		try (Connection connection = open(); PreparedStatement statement = connection.prepareStatement(query)) {
			bind(statement, values);
			try (ResultSet result = statement.executeQuery()) {
				int columns = result.getMetaData().getColumnCount();
				while (result.next()) {
					Object[] row = new Object[columns];
					for (int i = 0; i < columns; i++) {
						row[i] = result.getString(i + 1);
					}
					rows.add(row);
				}
			}
		} catch (SQLException ex) {
			ex.printStackTrace();
		}
		return rows;
	}

	/**
	 * Runs an INSERT, UPDATE, DELETE or CREATE statement and returns the generated id, or 0 where
	 * there is none.
	 */
	public long insert(String statement, Object... values) {
		try (Connection connection = open();
				PreparedStatement prepared = connection.prepareStatement(statement, Statement.RETURN_GENERATED_KEYS)) {
			bind(prepared, values);
			prepared.executeUpdate();
			try (ResultSet keys = prepared.getGeneratedKeys()) {
				return keys.next() ? keys.getLong(1) : 0;
			}
		} catch (SQLException ex) {
			ex.printStackTrace();
		}
		return 0;
	}

}
