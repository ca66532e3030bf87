/*
 * Tests start-up end to end. Each test starts a fresh server process through Server, which empties
 * the tables, then drives it with console lines and reads back what it prints. The first test
 * sends every command with missing or wrong input and expects each executor's own answer. The
 * second test checks that the reminder counts only open reports and reaches the operator, not a
 * plain player.
 */
package de.sydero.bannsystem;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * The plug-in as the server enables it, and the report reminder it starts.
 */
class BannSystemTest {

    @Test
    void enableCreatesTablesAndRegistersTheCommands() throws Exception {
        try (Server server = new Server()) {
            for (String table : Server.TABLES) {
                // SHOW TABLES LIKE returns one row for each table that matches.
                assertEquals(1, Server.DB.connect("SHOW TABLES LIKE ?", table).size(), table);
            }
            // Carol is made operator before she joins. "english" is not a two-letter code, so
            // /language rejects it.
            String out = server.run("ban", "unban", "info", "strafe", "report", "reports", "op Carol", "@Carol join",
                    "@Carol /language add english");
            assertTrue(out.contains("keine Lizenz"), out);
            assertTrue(out.contains(BannSystem.WRONGSYNTAX("unban <Spieler>")), out);
            assertTrue(out.contains(BannSystem.WRONGSYNTAX("info <")), out);
            assertTrue(out.contains(BannSystem.WRONGSYNTAX("strafe <Name> <Grund-ID>")), out);
            // /report and /reports are refused when sent from the console.
            assertTrue(out.contains("kann nur von einem Spieler ausgeführt werden"), out);
            assertTrue(out.contains("kann nur von Spieler verwendet werden"), out);
            assertTrue(out.contains("zweistellige Abkürzung"), out);
            // Server.run appends "done?", so exactly one "Unknown command" means all seven
            // commands are registered.
            assertEquals(1, out.split("Unknown command").length - 1, out);
        }
    }

    @Test
    void reminderTellsStaffTheOpenReportsOnly() throws Exception {
        try (Server server = new Server()) {
            Server.DB.insert("INSERT INTO reports (`reported`, `reason`, `source`, `status`, `created`) VALUES "
                    + "('Bob', 'Chat', 'Alice', 0, 0), ('Dan', 'Skin', 'Alice', 0, 0), ('Eve', 'Name', 'Alice', 2, 0)");
            server.send("op Carol", "@Carol join", "@Alice join");
            // Bob's and Dan's reports are open. Eve's has status 2, so the count is 2.
            String out = server.await("[Carol] §cBannSystem §8| §7§7Es gibt aktuell §e2 §7offene Reports.");
            assertFalse(out.contains("[Alice]"), out);
        }
        try (Server server = new Server()) {
            server.run("op Carol", "@Carol join");
            // With no open reports, nothing about reports may be printed within 1.5 seconds.
            Thread.sleep(1500);
            String out = server.run();
            assertFalse(out.contains("offene Reports"), out);
        }
    }
}
