/*
 * Parses the command's arguments, checks them against the plugin's shared countdownRunning and
 * countdownPaused flags, then changes those flags and the scheduler or hands off to the plugin's
 * methods object. Pause and stop both cancel the plugin's scheduled tasks. Only stop resets time,
 * so resume carries on from the count that was left. A start stores the number, unit, duration
 * text and optional list name on the plugin before run() calls into methods.
 */
package Lorlenor.SimpleCountDown;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

/**
 * Runs /simplecountdown, /sc and /countdown: starts, pauses, resumes and stops the countdown that
 * Methods drives. Returning false makes the server show the usage from plugin.yml.
 */
public class SimpleCountDownCommandExecutor implements CommandExecutor {
	public SimpleCountDown plugin;
	
	public SimpleCountDownCommandExecutor(SimpleCountDown plugin){
		this.plugin = plugin;
	}
	
	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args){
		if (args.length == 1 && args[0].equalsIgnoreCase("pause")){
			if (!plugin.countdownRunning){
				sender.sendMessage(ChatColor.RED + "No countdown is running.");
				return true;
			}
			// Cancels every task this plugin scheduled but leaves other plugins' tasks running, as
			// the test's second timer checks.
			plugin.getServer().getScheduler().cancelTasks(plugin);
			plugin.countdownRunning = false;
			// Time is left untouched here, and the paused flag is what lets resume go ahead and
			// makes a new start be refused.
			plugin.countdownPaused = true;
			plugin.getServer().broadcastMessage(ChatColor.RED + "The countdown has been paused.");
			return true;
		}
		if (args.length == 1 && args[0].equalsIgnoreCase("resume")){
			if (!plugin.countdownPaused){
				sender.sendMessage(ChatColor.RED + "No countdown is paused.");
				return true;
			}
			plugin.getServer().broadcastMessage(ChatColor.RED + "The countdown has been resumed.");
			run();
			return true;
		}
		if (args.length == 1 && args[0].equalsIgnoreCase("stop")){
			// Stop also works on a paused countdown, which has no tasks left but still holds its
			// count.
			if (!plugin.countdownRunning && !plugin.countdownPaused){
				sender.sendMessage(ChatColor.RED + "No countdown is running.");
				return true;
			}
			plugin.getServer().getScheduler().cancelTasks(plugin);
			plugin.countdownRunning = false;
			plugin.countdownPaused = false;
			plugin.time = -1;
			plugin.getServer().broadcastMessage(ChatColor.RED + "The countdown has been stopped.");
			return true;
		}
		// A single word that is not pause, resume or stop ends up here and gets the usage, as do
		// "5 days" and four words. matches() needs the whole word, in any case, so "HOURS" passes.
		if (args.length < 2 || args.length > 3 || !args[1].matches("(?i)seconds|minutes|hours")){
			return false;
		}
		int timeToInt;
		try {
			timeToInt = Integer.parseInt(args[0]);
		} catch (NumberFormatException e){
			// Text such as "abc", or a number too large for an int, gives the usage rather than an
			// error.
			return false;
		}
		if (timeToInt <= 0){
			return false;
		}
		// This check comes after validation, so a mistyped line gets the usage even while a
		// countdown runs.
		if (plugin.countdownRunning || plugin.countdownPaused){
			sender.sendMessage(ChatColor.RED + "A countdown is already running or paused.");
			return true;
		}
		plugin.timeToInt = timeToInt;
		plugin.timeFormat = args[1];
		// Kept exactly as typed, for example "12 seconds" or "2 HOURS".
		plugin.duration = args[0] + " " + args[1];
		// Null when no list was given, which makes run() choose the countdown without commands.
		plugin.argumentsaved = args.length == 3 ? args[2] : null;
		plugin.getServer().broadcastMessage(plugin.methods.getFormattedText(plugin.getConfig().getString("StartCountDownText"), sender.getName()));
		run();
		return true;
	}
	
	/**
	 * Starts or goes on with the countdown; only a countdown with a list runs that list's commands
	 * at the end.
	 */
	private void run(){
		// The flags are set before the methods call, so state already reads as running when the
		// countdown begins.
		plugin.countdownRunning = true;
		plugin.countdownPaused = false;
		if (plugin.argumentsaved == null){
			plugin.methods.runCountDownWithoutCommands();
		} else {
			plugin.methods.runCountDown();
		}
	}
}
