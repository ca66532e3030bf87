// Stand-in for a Bukkit server: loads one plug-in jar, enables it, and runs console lines from
// standard input on its main thread, the thread the scheduler ticks on, 20 times a second.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileDescriptor;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public final class StandInServer {

	private static final long TICK_NANOS = 50_000_000L;
	private static final String END = new String("end of input");
	private static final Set<String> ops = new HashSet<>();

	private StandInServer() {
	}

	/** Usage: java -jar bukkit.jar <plug-in jar or classes folder> */
	public static void main(String[] args) throws Exception {
		System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8));
		enable(new File(args[0]));
		BlockingQueue<String> lines = new LinkedBlockingQueue<>();
		Thread reader = new Thread(() -> {
			try {
				BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
				for (String line = in.readLine(); line != null; line = in.readLine()) {
					lines.add(line);
				}
			} catch (IOException ex) {
				ex.printStackTrace();
			}
			lines.add(END);
		});
		reader.setDaemon(true);
		reader.start();
		long nextTick = System.nanoTime() + TICK_NANOS;
		while (true) {
			long wait = nextTick - System.nanoTime();
			if (wait <= 0) {
				Bukkit.getScheduler().tick();
				nextTick += TICK_NANOS;
				continue;
			}
			String line = lines.poll(wait, TimeUnit.NANOSECONDS);
			if (line == END || "stop".equals(line)) {
				break;
			}
			if (line != null && !line.isBlank()) {
				try {
					run(line.trim());
				} catch (RuntimeException ex) {
					ex.printStackTrace();
				}
			}
		}
		while (Bukkit.getScheduler().hasPendingTasks()) {
			Thread.sleep(TICK_NANOS / 1_000_000L);
			Bukkit.getScheduler().tick();
		}
		System.exit(0);
	}

	/** Loads the plug-in in its own class loader, as its plugin.yml describes it, and enables it. */
	@SuppressWarnings("unchecked")
	private static void enable(File jar) throws Exception {
		URLClassLoader loader = new URLClassLoader(new URL[] { jar.toURI().toURL() }, StandInServer.class.getClassLoader());
		Map<String, Object> description;
		try (InputStream in = loader.findResource("plugin.yml").openStream()) {
			description = new Yaml().load(in);
		}
		Map<String, Object> commands = (Map<String, Object>) description.get("commands");
		for (String name : commands.keySet()) {
			Bukkit.commands.put(name.toLowerCase(), new PluginCommand(name));
		}
		JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
		plugin.init(new File("plugins", (String) description.get("name")));
		plugin.onEnable();
	}

	private static void run(String line) {
		PluginManager events = Bukkit.getPluginManager();
		if (line.startsWith("op ")) {
			String name = line.substring(3).trim();
			ops.add(name.toLowerCase());
			if (Bukkit.getPlayer(name) != null) {
				Bukkit.getPlayer(name).op = true;
			}
		} else if (line.startsWith("minecraft:ban ")) {
			// This only adds the name to the ban list, while the vanilla ban command also kicks
			// the player if they are online.
			Bukkit.getBanList(BanList.Type.NAME).addBan(line.substring(14).trim());
		} else if (!line.startsWith("@")) {
			Bukkit.dispatchCommand(Bukkit.getConsoleSender(), line);
		} else {
			String[] parts = line.substring(1).split(" ", 2);
			String name = parts[0];
			String action = parts.length > 1 ? parts[1] : "";
			Player p = Bukkit.getPlayer(name);
			if (action.equals("join")) {
				if (p == null) {
					join(name);
				}
			} else if (p == null) {
				System.out.println(name + " is not online");
			} else if (action.equals("quit")) {
				// Quitting only drops the player from the online map, and unlike a real server no
				// quit event is fired.
				Bukkit.getOnlinePlayers().remove(p);
			} else if (action.startsWith("/")) {
				Bukkit.dispatchCommand(p, action.substring(1));
			} else if (action.startsWith("click ")) {
				if (p.openInventory != null) {
					events.callEvent(new InventoryClickEvent(p, p.openInventory, Integer.parseInt(action.substring(6).trim())));
				}
			} else if (action.startsWith("move ")) {
				move(p, action.substring(5).trim().split(" +"));
			} else {
				// This event is fired on the main thread here, whereas a real server fires it for
				// player chat on an asynchronous thread.
				AsyncPlayerChatEvent chat = new AsyncPlayerChatEvent(p, action);
				events.callEvent(chat);
				if (!chat.isCancelled()) {
					for (Player all : Bukkit.getOnlinePlayers()) {
						all.sendMessage("<" + p.getName() + "> " + action);
					}
					Bukkit.getConsoleSender().sendMessage("<" + p.getName() + "> " + action);
				}
			}
		}
	}

	private static void join(String name) {
		Player p = new Player(name);
		p.op = ops.contains(name.toLowerCase());
		PlayerLoginEvent login = new PlayerLoginEvent(p);
		Bukkit.getPluginManager().callEvent(login);
		if (login.getResult() == PlayerLoginEvent.Result.ALLOWED) {
			// Only the login event is fired, while a real server also fires a join event once the
			// player is in.
			Bukkit.players.put(name.toLowerCase(), p);
		} else {
			System.out.println("[" + name + " kicked] " + login.getKickMessage());
		}
	}

	/** On the ground unless "air" follows; each step down in the air adds to the fall distance. */
	private static void move(Player p, String[] args) {
		Location from = p.location.clone();
		Location to = new Location(Double.parseDouble(args[0]), Double.parseDouble(args[1]), Double.parseDouble(args[2]));
		boolean wasOnGround = p.onGround;
		p.onGround = !(args.length > 3 && args[3].equals("air"));
		PlayerMoveEvent move = new PlayerMoveEvent(p, from, to);
		Bukkit.getPluginManager().callEvent(move);
		if (move.isCancelled()) {
			p.onGround = wasOnGround;
			System.out.println("[" + p.getName() + " move cancelled]");
		} else {
			p.location = to;
			if (p.onGround) {
				p.fallDistance = 0;
			} else if (to.getY() < from.getY()) {
				p.fallDistance += (float) (from.getY() - to.getY());
			}
		}
	}
}
