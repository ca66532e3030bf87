package de.sydero.bannsystem;

import static org.junit.jupiter.api.Assertions.fail;

import de.sydero.bannsystem.utils.MySQL;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Test helper: the stand-in server in its own process and working folder, with the plug-in from
 * target/classes, driven through its console. The tables start empty.
 */
public class Server implements AutoCloseable {

    /** The plug-in's tables. */
    public static final List<String> TABLES = List.of("bans", "mutes", "reports", "busyteammembers", "languages");

    public static final MySQL DB = new MySQL(YamlConfiguration.loadConfiguration(new File("src/main/resources/config.yml")));

    private final Process process;
    private final Writer console;
    private final BlockingQueue<String> output = new LinkedBlockingQueue<>();
    public final File folder;

    public Server() throws IOException {
        folder = Files.createTempDirectory("server").toFile();
        process = new ProcessBuilder("java", "-cp", System.getProperty("java.class.path"), "org.bukkit.StandInServer",
                new File("target/classes").getAbsolutePath()).directory(folder).redirectErrorStream(true).start();
        console = new OutputStreamWriter(process.getOutputStream(), StandardCharsets.UTF_8);
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
                in.lines().forEach(output::add);
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        });
        reader.setDaemon(true);
        reader.start();
        await("§cAntiCheat");
        for (String table : TABLES) {
            DB.insert("DELETE FROM " + table);
        }
    }

    /** Runs the console lines and returns all that was printed until they were done. */
    public String run(String... lines) throws IOException {
        send(lines);
        send("done?");
        return await("Unknown command.");
    }

    /** Sends the console lines without waiting: for what a plug-in prints some ticks later. */
    public void send(String... lines) throws IOException {
        for (String line : lines) {
            console.write(line + "\n");
        }
        console.flush();
    }

    /** Waits up to ten seconds for a printed line that starts with the text; returns what came until then. */
    public String await(String text) {
        StringBuilder seen = new StringBuilder();
        try {
            for (String line = output.poll(10, TimeUnit.SECONDS); line != null; line = output.poll(10, TimeUnit.SECONDS)) {
                seen.append(line).append('\n');
                if (line.startsWith(text)) {
                    return seen.toString();
                }
            }
        } catch (InterruptedException ex) {
            Thread.currentThread().interrupt();
        }
        return fail("\"" + text + "\" not printed; seen:\n" + seen);
    }

    @Override
    public void close() throws Exception {
        process.destroy();
        process.waitFor();
    }
}
