/*
 * Integration test against a reachable MySQL database with a test table: it inserts a row, checks
 * that the returned generated id is positive, reads the row back by that id, deletes it, and
 * confirms that a second select finds nothing.
 */
package de.sydero.bannsystem.utils;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.Test;

class MySQLTest {

    @Test
    void test() {
        MySQL mySQL = new MySQL(getConfig());
        long insert = mySQL.insert("INSERT INTO `test` (`was`, `du`, `willst`) VALUES ('alles', 'ich', 'es')");
        assertTrue(insert > 0, "Die generierte Datenbank-Id ist zu gering: " + insert);
        List<Object[]> rows = mySQL.connect(String.format("SELECT * from test WHERE id = %d", insert));
        assertTrue(rows.size() == 1, "Es wurde eine row erwartet, aber " + rows.size() +" gefunden");
        String stmt = String.format("DELETE FROM `test` WHERE id = %d; ", insert);
        // The delete is sent through insert and its return value is ignored, so the select below
        // is what shows the row was removed.
        mySQL.insert(stmt);

        rows = mySQL.connect(String.format("SELECT * from test WHERE id = %d", insert));
        assertTrue(rows.size() == 0, "Es wurde keine row erwartet, aber " + rows.size() +" gefunden");
    }

    /**
     * Builds an in-memory configuration holding the Config.mysql keys that the MySQL constructor
     * is given.
     */
    private FileConfiguration getConfig(){
        FileConfiguration configuration = new YamlConfiguration();
        configuration.set("Config.mysql.url", "localhost:3306/ban");
        configuration.set("Config.mysql.username", "root");
        configuration.set("Config.mysql.password", "");
        return configuration;
    }
}
