/*
 * Feeds console and player lines to a test Server and checks the printed replies and the languages
 * folder. The first test creates and deletes a language file. It also covers the three refusals: a
 * file that already exists, a code that is not two letters long, and a sender without permission.
 * The second test checks that /unban still answers with its German text in two cases: when the
 * player's stored language has no file, and after a file for the JVM's default language has been
 * added.
 */
package de.sydero.bannsystem.language;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.sydero.bannsystem.Server;

import java.io.File;
import java.nio.file.Files;
import java.util.Locale;

import org.junit.jupiter.api.Test;

/**
 * /language add and remove, the code check, and a player's /unban with and without language files.
 */
class CMD_languageTest {

    @Test
    void addAndRemoveLanguageFiles() throws Exception {
        try (Server server = new Server()) {
            File file = new File(server.folder, "plugins/BannSystem/languages/de.yml");
            String out = server.run("op Carol", "@Carol join", "@Alice join", "@Carol /language add de", "@Carol /language add de",
                    "@Carol /language add deu", "@Alice /language add fr");
            assertTrue(out.contains("[Carol] §cBannSystem §8| §7Datei wurde erstellt."), out);
            assertTrue(out.contains("[Carol] §cBannSystem §8| §7Datei bereits vorhanden."), out);
            assertTrue(out.contains("[Carol] §cBannSystem §8| §7Bitte verwende die zweistellige Abkürzung"), out);
            assertTrue(out.contains("[Alice] §cBannSystem §8| §7Du hast leider keine Berechtigung"), out);
            assertTrue(file.isFile());
            // A new language file is filled with the English texts, of which this key is one.
            assertTrue(Files.readString(file.toPath()).contains("severeInsults: Severe insults"));

            out = server.run("@Carol /language remove de", "@Carol /language remove de");
            assertTrue(out.contains("[Carol] §cBannSystem §8| §7Datei wurde gelöscht."), out);
            assertTrue(out.contains("[Carol] §cBannSystem §8| §7Datei nicht vorhanden."), out);
            assertFalse(file.exists());
        }
    }

    @Test
    void unbanByAPlayerWorksWithOrWithoutLanguageFiles() throws Exception {
        try (Server server = new Server()) {
            // Carol's language has no file, and there is no default file either.
            Server.DB.insert("INSERT INTO languages (`language`, `player`) VALUES ('xx', 'Carol')");
            String out = server.run("strafe Bob 1", "op Carol", "@Carol join", "@Carol /unban Bob");
            assertTrue(out.contains("[Carol] §cBannSystem §8| §7Du hast den Spieler §eBob §7entbannt."), out);
            Server.DB.insert("DELETE FROM languages");

            // The file name follows the locale of the machine running the test.
            String language = Locale.getDefault().getLanguage();
            out = server.run("strafe Bob 1", "@Carol /language add " + language, "@Carol /unban Bob");
            assertTrue(out.contains("[Carol] §cBanSystem §8| §7\n"), out);
            assertTrue(out.contains("[Carol] §cBannSystem §8| §7Du hast den Spieler §eBob §7entbannt."), out);
        }
    }
}
