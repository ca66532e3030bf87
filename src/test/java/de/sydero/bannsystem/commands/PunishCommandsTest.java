/*
 * Tests /ban, /unban, /info and /strafe, sent from the console and by an operator, and reads the
 * bans and mutes tables back through Server.DB. Each test starts on empty tables, so counts and
 * ids start clean. The reason ID given to /strafe decides whether a ban, a mute or both are
 * written, and for how long. The assertions spell out those pairs.
 */
package de.sydero.bannsystem.commands;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.sydero.bannsystem.Server;

import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * /ban, /unban, /info and /strafe, run from the console and by players.
 */
class PunishCommandsTest {

    /**
     * The created and expires columns are in milliseconds, the unit of System.currentTimeMillis.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    /**
     * Returns the rows still marked active. The columns come in the order reason, source, expires,
     * length, which the tests index as 0 to 3. The table name is concatenated into the query,
     * while the player name is bound.
     */
    private static List<Object[]> active(String table, String name) {
        return Server.DB.connect("SELECT reason, source, expires, length FROM " + table + " WHERE name = ? AND active = 1", name);
    }

    /** Asserts that the stored expiry lies the given time after the moment before the command. */
    private static void assertExpires(long before, long length, Object expires) {
        // connect returns expires as a String. Subtracting the length gives the moment the command
        // ran. For example, with before = 1000 and a 7-day length, an expires of 1000 + 604800000
        // + 5 gives 1005, which lies inside the window.
        long after = Long.parseLong((String) expires) - length;
        assertTrue(after >= before && after <= System.currentTimeMillis(), "expires " + expires + " is not " + length + " ms on");
    }

    @Test
    void banWithoutLicenceStoresNothing() throws Exception {
        try (Server server = new Server()) {
            // Carol and the console each get the missing-licence answer once, so it appears twice
            // and no row is written.
            String out = server.run("op Carol", "@Carol join", "@Carol /ban Bob 3 d Hacking", "ban Bob Hacking");
            assertEquals(2, out.split("Es wurde keine Lizenz für das BannSystem gefunden").length - 1, out);
            assertTrue(Server.DB.connect("SELECT * FROM bans").isEmpty());
        }
    }

    @Test
    void unbanLiftsBothBanListsAndAnswersWhenNotBanned() throws Exception {
        try (Server server = new Server()) {
            // Bob ends up in both the plugin's bans and the server's own ban list. One /unban must
            // lift both and report each.
            String out = server.run("strafe Bob 1", "minecraft:ban Bob", "op Carol", "@Carol join", "@Carol /unban Bob");
            assertTrue(out.contains("[Carol] §cBannSystem §8| §7Du hast den Spieler §eBob §7entbannt."), out);
            assertTrue(out.contains("§7Du hast den Spieler §eBob §7von der §6Bukkit-Bannliste §7entbannt."), out);
            assertTrue(active("bans", "Bob").isEmpty());
            // After the unban Bob joins without a kick. A second console unban finds no ban, and
            // Bob himself lacks the permission for /unban.
            out = server.run("@Bob join", "unban Bob", "@Bob /unban Carol");
            assertFalse(out.contains("[Bob kicked]"), out);
            assertTrue(out.contains("§7Der Spieler §eBob §7war nicht gebannt."), out);
            assertTrue(out.contains("[Bob] §cBannSystem §8| §7Du hast leider keine Berechtigung"), out);
        }
    }

    @Test
    void infoShowsTimedAndPermanentBansByPlayerAndId() throws Exception {
        try (Server server = new Server()) {
            // Reason 12 gives a 30-day ban and reason 9 a permanent one.
            server.run("strafe Bob 12", "strafe Dan 9");
            String id = (String) Server.DB.connect("SELECT id FROM bans WHERE name = 'Dan'").get(0)[0];
            String out = server.run("info player Bob");
            assertTrue(out.contains("§cGrund: §aUnangebrachte Bauten"), out);
            assertTrue(out.contains("§cfür: §a30 Tage"), out);
            assertTrue(out.contains("§cEntbann am: §a"), out);
            // The id is also accepted with a leading #.
            out = server.run("info id #" + id);
            assertTrue(out.contains("Banninformationen zur ID §e" + id + "§7: "), out);
            assertTrue(out.contains("§cSpielername: §aDan"), out);
            assertTrue(out.contains("§cDies ist ein §c§lpermanenter §cBann."), out);
            assertTrue(server.run("info player Eve").contains("§cDer Spieler ist aktuell nicht gebannt."));
            assertTrue(server.run("info id 99999").contains("Diese ID wurde nicht in der Datenbank gefunden."));
            // A timed ban that has run out but is still marked active.
            Server.DB.insert("INSERT INTO bans (`name`, `reason`, `source`, `created`, `expires`, `active`, `length`) VALUES "
                    + "('Old', 'Spam', 'Carol', 0, 1, 1, '1 Minute')");
            id = (String) Server.DB.connect("SELECT id FROM bans WHERE name = 'Old'").get(0)[0];
            // An active row whose expiry has passed is answered as if the id did not exist.
            assertTrue(server.run("info id " + id).contains("Diese ID wurde nicht in der Datenbank gefunden."));
            // A bare # and a non-numeric id get the spelling hint rather than a lookup.
            assertTrue(server.run("info id #").contains("Bitte überprüfe die Schreibweise deiner ID."));
            assertTrue(server.run("info id x1").contains("Bitte überprüfe die Schreibweise deiner ID."));
        }
    }

    @Test
    void strafeBansMutesAndListsByReasonId() throws Exception {
        try (Server server = new Server()) {
            long before = System.currentTimeMillis();
            // Reason 1 is a permanent ban, 2 a 7-day mute, and 3 both a 7-day ban and a 30-day
            // mute. Reason 0 lists all ids from 1 to 19.
            String out = server.run("@Bob join", "strafe Bob 1", "strafe Dan 2", "strafe Eve 3", "strafe Bob 0");
            assertTrue(out.contains("[Bob kicked] §cDu wurdest permanent vom Server gebannt."), out);
            assertTrue(out.contains("§7Du hast §eBob §6permanent §7gebannt."), out);
            assertTrue(out.contains("§7Du hast §eEve §7für §67 Tage §7gebannt."), out);
            assertTrue(out.contains("§7Hier sind alle möglichen Grund-ID's: \n§c1 §7-> §eUnerlaubte Clientmodifikationen"), out);
            assertTrue(out.contains("§c19 §7-> §eSpawntrapping"), out);
            Object[] ban = active("bans", "Bob").get(0);
            assertEquals("Unerlaubte Clientmodifikationen", ban[0]);
            // Console punishments store CONSOLE as the source. A permanent ban leaves expires
            // NULL.
            assertEquals("CONSOLE", ban[1]);
            assertNull(ban[2]);
            Object[] mute = active("mutes", "Dan").get(0);
            assertEquals("Beleidigungen", mute[0]);
            assertExpires(before, 7 * DAY, mute[2]);
            assertTrue(active("bans", "Dan").isEmpty());
            ban = active("bans", "Eve").get(0);
            assertExpires(before, 7 * DAY, ban[2]);
            assertEquals("7 Tage", ban[3]);
            mute = active("mutes", "Eve").get(0);
            assertExpires(before, 30 * DAY, mute[2]);
            assertEquals("30 Tage", mute[3]);

            before = System.currentTimeMillis();
            // Reason 5 is an auto-ban reason. Carol is refused, but the console may use it, and
            // the row gets AutoBan-System as its source and 6 days. 20 and x are expected to get
            // the invalid-id answer.
            out = server.run("op Carol", "@Carol join", "@Carol /strafe Fay 5", "strafe Fay 5", "strafe Fay 20", "strafe Fay x");
            assertTrue(out.contains("[Carol] §cBannSystem §8| §7Die Grund-ID 5 ist ein AutoBann-Grund"), out);
            assertTrue(out.contains("§7Das ist keine mögliche Bann-ID."), out);
            ban = active("bans", "Fay").get(0);
            assertEquals("AutoBan-System", ban[1]);
            assertExpires(before, 6 * DAY, ban[2]);
        }
    }

    @Test
    void aSecondPunishmentReplacesTheActiveOne() throws Exception {
        try (Server server = new Server()) {
            long before = System.currentTimeMillis();
            // The later ban replaces the permanent one from reason 1. Only one ban and one mute
            // stay active, and the replaced ban remains as a second, inactive bans row.
            server.run("strafe Bob 1", "strafe Bob 16", "strafe Bob 6", "strafe Bob 7");
            List<Object[]> bans = active("bans", "Bob");
            assertEquals(1, bans.size());
            assertEquals("Statsboosting", bans.get(0)[0]);
            assertExpires(before, 3 * DAY, bans.get(0)[2]);
            List<Object[]> mutes = active("mutes", "Bob");
            assertEquals(1, mutes.size());
            assertEquals("Unangemessenes Chatverhalten", mutes.get(0)[0]);
            // DAY / 2 is 12 hours.
            assertExpires(before, DAY / 2, mutes.get(0)[2]);
            assertEquals(2, Server.DB.connect("SELECT * FROM bans WHERE name = 'Bob'").size());
        }
    }
}
