/*
 * Drives the report menus as players clicking raw slots of the open view. The first test files one
 * report through the reason and confirm menus. It then checks that closing the confirm menu, or
 * clicking outside it, files nothing. The second test has an operator take, release and finish
 * seeded reports from /reports. Menus open some ticks after a click, so the tests send lines and
 * await the menu's title before asserting.
 */
package de.sydero.bannsystem.commands;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.sydero.bannsystem.Server;

import org.junit.jupiter.api.Test;

/**
 * /report's two menus, and staff working through the reports in /reports' menus.
 */
class ReportCommandsTest {

    /**
     * Returns one report's row with its columns in the order reported, reason, source, status,
     * supporter.
     */
    private static Object[] report(int id) {
        return Server.DB.connect("SELECT reported, reason, source, status, supporter FROM reports WHERE id = ?", id).get(0);
    }

    @Test
    void reportGoesThroughReasonAndConfirmMenus() throws Exception {
        try (Server server = new Server()) {
            // Dan never joined, so /report Dan is refused as offline. Slot 22 is Bob's head and
            // slot 10 picks the reason.
            server.send("@Alice join", "@Bob join", "@Alice /report Dan", "@Alice /report Bob", "@Alice click 22", "@Alice click 10");
            String out = server.await("[Alice opens] §4Report abschließen?");
            assertTrue(out.contains("[Alice] §cBannSystem §8| §7Dieser Spieler ist nicht online!"), out);
            assertTrue(out.contains("[Alice opens] §4Grund auswählen\n4 IRON_SWORD §eHacking [§7Ein Spieler verschafft sich , "), out);
            assertTrue(out.contains("\n22 SKULL_ITEM §eBob [§7Du reportest Bob ]\n"), out);
            // The confirm menu shows Bob's head in slot 4, with the chosen reason Chat.
            out += server.await("4 SKULL_ITEM §eBob [§2Name: §eBob, §2Grund: §eChat, ");
            // Clicking the head must not reopen the reason menu.
            assertEquals(out.indexOf("[Alice opens] §4Grund auswählen"), out.lastIndexOf("[Alice opens] §4Grund auswählen"), out);
            // Slot 8 is yes. It stores the report with status 0 and no supporter.
            out = server.run("@Alice click 4", "@Alice click 8");
            assertTrue(out.contains("[Alice] §cBannSystem §8| §7Vielen Dank für deinen Report von §eBob"), out);
            Object[] row = Server.DB.connect("SELECT reported, reason, source, status, supporter FROM reports").get(0);
            // A NULL column comes back as Java null and prints as "null".
            assertEquals("Bob Chat Alice 0 null", row[0] + " " + row[1] + " " + row[2] + " " + row[3] + " " + row[4]);

            server.send("@Alice /report Bob", "@Alice click 26");
            server.await("[Alice opens] §4Report abschließen?");
            // Slot 0 and raw slot -999, a click outside the window, must close the menu without a
            // new row.
            out = server.run("@Alice click 0", "@Alice click -999");
            assertTrue(out.contains("[Alice closes inventory]"), out);
            assertEquals(1, Server.DB.connect("SELECT * FROM reports").size());

            // Slot 8 of her own hotbar, below the confirm menu, is not its "yes".
            server.send("@Alice /report Bob", "@Alice click 26");
            server.await("[Alice opens] §4Report abschließen?");
            // The menu has 9 slots, so her 27 storage slots are raw slots 9 to 35 and her hotbar
            // is 36 to 44. Raw slot 44 is therefore hotbar slot 8.
            server.run("@Alice click 44");
            assertEquals(1, Server.DB.connect("SELECT * FROM reports").size());
        }
    }

    @Test
    void staffTakeReleaseAndFinishReports() throws Exception {
        try (Server server = new Server()) {
            Server.DB.insert("INSERT INTO reports (`reported`, `reason`, `source`, `status`, `created`) VALUES "
                    + "('Bob', 'Hacking', 'Alice', 0, 0), ('Dan', 'Chat', 'Alice', 0, 0), "
                    + "('Bob', 'Skin', 'Alice', 0, 0), ('Eve', 'Name', 'Alice', 0, 0)");
            // The four rows come from one insert. first + i assumes they got consecutive ids.
            int first = Integer.parseInt((String) Server.DB.connect("SELECT MIN(id) FROM reports").get(0)[0]);
            server.run("op Carol", "@Carol join", "@Bob join", "@Dan join", "@Eve join");
            String out = server.run("@Carol /reports");
            assertTrue(out.contains("[Carol opens] §cAlle Reports\n0 SKULL_ITEM §eBob [§cGrund: §eHacking, §cReport-ID: §e" + first), out);

            // Slot 0 of her own hotbar, below the menu, is not the first report.
            server.run("@Carol click 81", "@Carol /reports");
            assertEquals("0", report(first)[3]);

            // Take the first report, then try a second one while busy.
            server.send("@Carol click 0");
            server.await("[Carol opens] §cReport-Overview");
            // Taking a report sets status 1 with Carol as supporter and marks her busy.
            assertEquals("1 Carol", report(first)[3] + " " + report(first)[4]);
            assertEquals("1", Server.DB.connect("SELECT status FROM busyteammembers WHERE username = 'Carol'").get(0)[0]);
            // Slot 0 of the overview teleports her to Bob. Taking a second report while busy is
            // refused and leaves it open.
            out = server.run("@Carol click 0", "@Carol /reports", "@Carol click 1");
            assertTrue(out.contains("[Carol teleports to Bob]"), out);
            assertTrue(out.contains("[Carol] §cBannSystem §8| §7Du behandelst bereits einen Report."), out);
            assertEquals("0", report(first + 1)[3]);

            // Release it.
            server.send("@Carol click 0");
            server.await("[Carol opens] §cReport-Overview");
            // Slot 7 gives the report back: status 0 and supporter NULL again.
            out = server.run("@Carol click 7");
            assertTrue(out.contains("§7Du hast den Report erfolgreich freigegeben."), out);
            assertEquals("0", report(first)[3]);
            assertNull(report(first)[4]);

            // Acquittal, auto-ban, mute and ban: each report in turn is the first listed.
            String[] buttons = { "1", "4", "7", "8" };
            String[] answers = { "§7Du hast den Spieler §eBob §7freigesprochen.", "§7Du hast den Report abgeschloßen.",
                    "§7Du hast den Report abgeschloßen.", "§7Du hast den Report abgeschloßen." };
            for (int i = 0; i < buttons.length; i++) {
                server.send("@Carol /reports", "@Carol click 0");
                server.await("[Carol opens] §cReport-Overview");
                server.send("@Carol click 8");
                // Waits until the action menu's item list is printed.
                server.await("8 DIAMOND_SWORD");
                out = server.run("@Carol click " + buttons[i]);
                assertTrue(out.contains("[Carol] §cBannSystem §8| " + answers[i]), out);
                assertEquals("2", report(first + i)[3], out);
            }
            assertTrue(out.contains("[Eve kicked] §cDu wurdest permanent vom Server gebannt."), out);
            // After the last finished report Carol is no longer busy. Dan's Chat report got the
            // automatic mute, and Bob's and Eve's got permanent ones with Carol as source.
            assertEquals("0", Server.DB.connect("SELECT status FROM busyteammembers WHERE username = 'Carol'").get(0)[0]);
            assertEquals("Unangemessenes Chatverhalten", Server.DB.connect("SELECT reason FROM mutes WHERE name = 'Dan'").get(0)[0]);
            Object[] mute = Server.DB.connect("SELECT reason, source, expires FROM mutes WHERE name = 'Bob'").get(0);
            assertEquals("Skin Carol null", mute[0] + " " + mute[1] + " " + mute[2]);
            Object[] ban = Server.DB.connect("SELECT reason, source, expires FROM bans WHERE name = 'Eve'").get(0);
            assertEquals("Name Carol null", ban[0] + " " + ban[1] + " " + ban[2]);
        }
    }
}
