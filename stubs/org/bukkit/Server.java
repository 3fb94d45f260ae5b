// Stand-in for a Bukkit server (see README): loads the plugin that plugin.yml names, runs the
// console's commands and ticks the scheduler 20 times a second. No game is simulated.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

public class Server {
	private final Scheduler scheduler = new Scheduler();
	private JavaPlugin plugin;
	private final CommandSender console = new CommandSender() {
		public String getName() {
			return "CONSOLE";
		}

		public void sendMessage(String message) {
			System.out.println(message);
		}
	};

	/** A scheduler counted in ticks; tick() advances it by one. */
	public static class Scheduler {
		private final Map<long[], Runnable> tasks = new LinkedHashMap<long[], Runnable>();
		private final Map<long[], JavaPlugin> owners = new HashMap<long[], JavaPlugin>();
		private long now;

		public void runTaskTimer(JavaPlugin plugin, Runnable task, long delay, long period) {
			long[] time = {now + delay, period};
			tasks.put(time, task);
			owners.put(time, plugin);
		}

		public void cancelTasks(JavaPlugin plugin) {
			owners.values().removeIf(owner -> owner == plugin);
			tasks.keySet().retainAll(owners.keySet());
		}

		public void tick() {
			for (long[] time : new ArrayList<long[]>(tasks.keySet())) {
				Runnable task = tasks.get(time);
				if (task != null && time[0] <= now) {
					time[0] += time[1];
					task.run();
				}
			}
			now++;
		}
	}

	/** Creates the plugin that plugin.yml on the classpath names, with its data under pluginsFolder, and enables it. */
	public JavaPlugin load(File pluginsFolder) throws Exception {
		PluginDescriptionFile description = new PluginDescriptionFile(getClass().getResourceAsStream("/plugin.yml"));
		plugin = (JavaPlugin) Class.forName(description.getMain()).getDeclaredConstructor().newInstance();
		plugin.init(this, description, new File(pluginsFolder, description.getName()));
		plugin.onEnable();
		return plugin;
	}

	public Scheduler getScheduler() {
		return scheduler;
	}

	public CommandSender getConsoleSender() {
		return console;
	}

	public void broadcastMessage(String message) {
		System.out.println(message);
	}

	/** Runs the plugin's command named by the line's first word, else says the command is unknown. */
	public boolean dispatchCommand(CommandSender sender, String line) {
		String[] words = line.split(" ");
		Command command = plugin.getCommand(words[0]);
		if (command == null) {
			System.out.println("Unknown command: " + line);
			return false;
		}
		return command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
	}

	public static void main(String[] args) throws Exception {
		final BlockingQueue<String> lines = new LinkedBlockingQueue<String>();
		Thread reader = new Thread() {
			public void run() {
				try {
					BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
					for (String line = in.readLine(); line != null; line = in.readLine()) {
						lines.add(line);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				lines.add("stop");
			}
		};
		reader.setDaemon(true);
		Server server = new Server();
		server.load(new File("plugins"));
		reader.start();
		while (true) {
			for (String line = lines.poll(); line != null; line = lines.poll()) {
				if (line.equals("stop")) {
					server.plugin.onDisable();
					System.exit(0);
				}
				server.dispatchCommand(server.console, line);
			}
			server.scheduler.tick();
			Thread.sleep(50);
		}
	}
}
