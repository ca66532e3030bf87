/*
 * Walks the joined player Bob through a chain of moves. Each line gives the target x, y, z and
 * "air" when he is off the ground. A cancelled move leaves him where he was. Every move must
 * either be cancelled with the named check's line or pass with no anti-cheat output at all.
 */
package de.sydero.bannsystem.anticheat;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.sydero.bannsystem.Server;

import org.junit.jupiter.api.Test;

/**
 * NoFall, Glide, Flight and Speed against their hack moves and ordinary ones.
 */
class AntiCheatTest {

    private static void assertCancelled(Server server, String move, String check) throws Exception {
        String out = server.run("@Bob move " + move);
        assertTrue(out.contains("ANTICHEAT: Bob " + check) && out.contains("[Bob move cancelled]"), out);
    }

    private static void assertAllowed(Server server, String move) throws Exception {
        String out = server.run("@Bob move " + move);
        assertFalse(out.contains("cancelled") || out.contains("ANTICHEAT"), out);
    }

    @Test
    void hackMovesAreCancelledOrdinaryOnesGoThrough() throws Exception {
        try (Server server = new Server()) {
            server.run("@Bob join");
            assertAllowed(server, "0.3 64 0");
            // A 4-block drop onto the ground is expected to trip the fall check.
            assertCancelled(server, "0.3 60 0", "took fall damage");
            // Bob is still at y 64 after the cancel, so this rise is 1.0.
            assertCancelled(server, "0.3 65 0 air", "was flying");
            assertAllowed(server, "0.3 64.4 0 air");
            // This is a drop of 1.0, well above Glide's 0.1.
            assertAllowed(server, "0.3 63.4 0 air");
            assertCancelled(server, "0.3 63.35 0 air", "was gliding");
            assertAllowed(server, "0.3 62 0 air");
            assertAllowed(server, "0.3 60 0");
            // The move from x 0.3 to 1.3 is a horizontal step of 1.0, over Speed's 0.7.
            assertCancelled(server, "1.3 60 0", "moved too fast");
        }
    }
}
