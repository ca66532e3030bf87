/*
 * Tests the login and chat listeners against rows written straight into bans and mutes by punish,
 * next to rows made by /strafe. A row whose expiry has passed is expected to be ignored, and a
 * NULL expiry counts as permanent. Two rows that both still apply must give the several-active
 * error instead of the normal message.
 */
package de.sydero.bannsystem.events;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.sydero.bannsystem.Server;

import org.junit.jupiter.api.Test;

/**
 * The login and chat listeners, also when several bans or mutes are active at once.
 */
class EventsTest {

    /**
     * Writes one active row with reason Test. Passing null for expires stores a NULL, which the
     * listeners treat as permanent.
     */
    private static void punish(String table, String name, Long expires) {
        Server.DB.insert("INSERT INTO " + table + " (`name`, `reason`, `source`, `created`, `expires`, `active`, `length`) "
                + "VALUES (?, 'Test', 'CONSOLE', 0, ?, 1, '1 Tag')", name, expires);
    }

    @Test
    void loginRefusesBannedPlayers() throws Exception {
        try (Server server = new Server()) {
            server.run("strafe Bob 1", "strafe Dan 15");
            String id = (String) Server.DB.connect("SELECT id FROM bans WHERE name = 'Bob'").get(0)[0];
            // Eve's ban ran out a second ago, so she may join and chat.
            punish("bans", "Eve", System.currentTimeMillis() - 1000);
            punish("bans", "Fay", null);
            punish("bans", "Fay", null);
            String out = server.run("@Bob join", "@Dan join", "@Eve join", "@Fay join", "@Eve hi");
            assertTrue(out.contains("[Bob kicked] §cDu bist permanent vom Netzwerk gebannt. \n§3Grund§8: §cUnerlaubte "
                    + "Clientmodifikationen \n \n§eDeine Bann-ID: §a#" + id + "\n"), out);
            // Reason 15 is a 15-day ban for Bugusing, and its screen shows the end date.
            assertTrue(out.contains("[Dan kicked] §cDu bist für 15 Tage vom Netzwerk gebannt. \n§3Grund§8: §cBugusing \n§6Du bist bis zum §e"), out);
            assertTrue(out.contains("[Fay kicked] §cAufgrund eines serverseitigen Fehlers hast du mehrere aktive Banns."), out);
            assertFalse(out.contains("[Eve kicked]"), out);
            assertTrue(out.contains("[Eve] <Eve> hi"), out);
        }
    }

    @Test
    void chatOfMutedPlayersIsBlocked() throws Exception {
        try (Server server = new Server()) {
            punish("mutes", "Dan", null);
            punish("mutes", "Eve", null);
            // Eve gets one permanent and one running mute, which counts as several active mutes.
            punish("mutes", "Eve", System.currentTimeMillis() + 60000);
            punish("mutes", "Fay", System.currentTimeMillis() - 1000);
            String out = server.run("@Bob join", "@Dan join", "@Eve join", "@Fay join", "strafe Bob 2",
                    "@Bob hallo", "@Dan hallo", "@Eve hallo", "@Fay hallo");
            assertTrue(out.contains("[Bob] §cBannSystem §8| §7Du bist für 7 Tage gemutet. \n§3Grund§8: §cBeleidigungen \n§6Du bist bis zum §e"), out);
            assertTrue(out.contains("[Dan] §cBannSystem §8| §7Du bist permanent gemutet. \n§3Grund: §cTest"), out);
            assertTrue(out.contains("[Eve] §cBannSystem §8| §7Aufgrund eines serverseitigen Fehlers hast du mehrere aktive Mutes."), out);
            assertFalse(out.contains("<Bob>") || out.contains("<Dan>") || out.contains("<Eve>"), out);
            // Fay's mute has expired, so her message reaches Bob.
            assertTrue(out.contains("[Bob] <Fay> hallo"), out);
        }
    }
}
