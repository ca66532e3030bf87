/*
 * Checks that splitString wraps a 15-word description into four lore lines of four, four, four and
 * three words, each with the grey colour prefix and a trailing space.
 */
package de.sydero.bannsystem.commands;

import java.util.List;

import org.junit.jupiter.api.Assertions;
import org.junit.jupiter.api.Test;

class CMD_reportTest {


    @Test
    void testSplitString() {
        // A null plugin is enough because splitString never uses it.
        CMD_report cmd_report = new CMD_report(null);
        List<String> split = cmd_report.splitString("Ein Spieler verschafft sich einen unfairen Vorteil gegenüber anderen, indem er geziehlt einen Bug ausnutzt.");
        Assertions.assertTrue(split != null, "split ist null");
        Assertions.assertTrue(split.get(0).equals("§7Ein Spieler verschafft sich "), split.get(0));
        Assertions.assertTrue(split.get(1).equals("§7einen unfairen Vorteil gegenüber "), split.get(1));
        Assertions.assertTrue(split.get(2).equals("§7anderen, indem er geziehlt "), split.get(2));
        Assertions.assertTrue(split.get(3).equals("§7einen Bug ausnutzt. "), split.get(3));
    }
}
