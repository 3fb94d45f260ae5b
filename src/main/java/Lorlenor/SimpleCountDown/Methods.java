/*
 * Loads and seeds the plugin's YAML configuration and drives countdowns as repeating scheduler
 * tasks that read and write the counter, unit and flags held on the plugin object.
 * loadConfiguration must run before a countdown starts, because displayText walks the texts list
 * it fills. Each countdown tick shows any display text keyed to the current second, announces
 * configured notice times and the last five seconds, then decrements. At zero it broadcasts the
 * end text, runs the console commands listed for the saved argument where the variant does so, and
 * cancels the plugin's tasks.
 */
package Lorlenor.SimpleCountDown;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.ChatColor;

public class Methods {
	public SimpleCountDown plugin;
	/**
	 * Raw DisplayTextOn entries, each in the form "text>seconds", as read by loadConfiguration.
	 */
	public List<String> texts;
	/**
	 * Seconds parsed from the part after ">" of each DisplayTextOn entry, appended in list order.
	 */
	public List<Integer> intervaltexts;
	String[] resultArray = new String[0];
	
	public Methods(SimpleCountDown plugin){
		intervaltexts = new ArrayList<Integer>();
		this.plugin = plugin;
	}
	
	/**
	 * Adds defaults for the start and end texts and writes example command lists, notice times and
	 * display texts only when those keys are absent, so user edits survive. It then parses the
	 * display texts, copies defaults into the file and saves.
	 */
	public void loadConfiguration(){
		plugin.reloadConfig();
		plugin.getConfig().options().header("SimpleCountDown v" + plugin.getDescription().getVersion() + " Config"); 
		plugin.getConfig().addDefault("StartCountDownText", "A countdown has been started by \u00a76 %player% \u00a7f and will last %duration%");
		plugin.getConfig().addDefault("EndedCountDownText", "\u00a7e Countdown has ended!");
		// getList returns null for a missing key, and that is the only case in which the example
		// list is written.
		if (plugin.getConfig().getList("CommandsList.herobrine") == null){
			plugin.getConfig().set("CommandsList.herobrine", Arrays.asList(plugin.commands));
			List <String> commands  = plugin.getConfig().getStringList("CommandsList.herobrine");
			commands.add("broadcast I am HEROBRINE!");
			plugin.getConfig().set("CommandsList.herobrine", commands);
			plugin.saveConfig();
		}
		if (plugin.getConfig().getList("CommandsList.zorvik") == null){
			plugin.getConfig().set("CommandsList.zorvik", Arrays.asList(plugin.commands));
			List <String> commands  = plugin.getConfig().getStringList("CommandsList.zorvik");
			commands.add("broadcast Zorvik is awesome!");
			plugin.getConfig().set("CommandsList.zorvik", commands);
			plugin.saveConfig();
		}
		// Writes the default notice times 10, 30, 60 and 300 seconds after whatever the plugin's
		// times array supplies.
		if (plugin.getConfig().getList("NoticeTimesInSeconds") == null){
			plugin.getConfig().set("NoticeTimesInSeconds", Arrays.asList(plugin.times));
			List <Integer> times  = plugin.getConfig().getIntegerList("NoticeTimesInSeconds");
			times.add(10);
			times.add(30);
			times.add(60);
			times.add(300);
			plugin.getConfig().set("NoticeTimesInSeconds", times);
			plugin.saveConfig();
		}
		if (plugin.getConfig().getList("DisplayTextOn") == null){
			plugin.getConfig().set("DisplayTextOn", Arrays.asList(plugin.displayTexts));
			plugin.saveConfig();
		}
		texts = plugin.getConfig().getStringList("DisplayTextOn");
		// Each entry needs a ">" followed by an integer; an entry without one makes the index or
		// parseInt throw.
		for (int i = 0; i < texts.size(); i++) {
			String resultArray[] = texts.get(i).split(">");
			intervaltexts.add(Integer.parseInt(resultArray[1]));
			System.out.print(Integer.parseInt(resultArray[1]));
		}
		plugin.getConfig().options().copyDefaults(true);
		plugin.saveConfig();
	}
	public String getFormattedText(String text, String player){
		return format(text, player);

	}
	
	public void runCountDown(){
		 // Runs on the main thread every 20 ticks, about once a second, starting at once. The
		 // first tick only turns timeToInt into seconds, e.g. 5 with unit "minutes" gives 300;
		 // later ticks count down from there. A unit other than seconds, minutes or hours leaves
		 // time at -1, so every tick repeats this branch.
		 plugin.getServer().getScheduler().runTaskTimer(this.plugin, new Runnable(){   
	        public void run(){
	        	plugin.countdownRunning = true;
	            if (plugin.time == -1){
	            	if (plugin.timeFormat.equalsIgnoreCase("seconds")){
	            		plugin.time = plugin.timeToInt;
	            	} else if (plugin.timeFormat.equalsIgnoreCase("minutes")){
	            		plugin.time = plugin.timeToInt * 60;
	            	} else if (plugin.timeFormat.equalsIgnoreCase("hours")){
	            		plugin.time = plugin.timeToInt * 3600;
	            	} 
	            } else {
	            	displayText(plugin.time);
	            // The end text comes from a freshly reloaded config, and time goes back to -1 so
	            // the next countdown starts with the conversion branch.
	            if (plugin.time == 0){
	            		plugin.reloadConfig();
	            		plugin.time = -1;
	            		plugin.getServer().broadcastMessage(replaceColours(getFormattedText(plugin.getConfig().getString("EndedCountDownText"),null)));
	            		// Commands are read from CommandsList.<argumentsaved> and sent as the
	            		// console, with a null player so %player% becomes the console's name.
	            		for (int i = 0; i < plugin.getConfig().getStringList("CommandsList." + plugin.argumentsaved).size(); i++){
	            		String command = plugin.getConfig().getStringList("CommandsList." + plugin.argumentsaved).get(i);
	            		plugin.commandline = command;
	            		plugin.getServer().dispatchCommand(plugin.getServer().getConsoleSender(), replaceColours(getFormattedText(command,null)));
	            		}
	            		plugin.countdownRunning = false;
	            		// Cancels every task this plugin scheduled, which is what stops this
	            		// timer.
	            		plugin.getServer().getScheduler().cancelTasks(plugin);
	            		return;
	            	}
	            	if (plugin.getConfig().getIntegerList("NoticeTimesInSeconds").contains(plugin.time)){
	    				// Integer division runs before Math.floor, so the value is already whole.
	    				// For time 300, 300/3600 is 0 and 300/60 is 5, giving "5 minutes
	    				// remaining"; for 3600 it gives "1 hour remaining". Times below 60 are
	    				// read out in seconds.
	    				if (Math.floor(plugin.time / 3600) >= 1){
	    					if (Math.floor(plugin.time / 3600) == 1){
	    							plugin.getServer().broadcastMessage(ChatColor.RED + ""+Math.round(plugin.time / 3600) + " hour remaining.");
	    					} else {
	    						plugin.getServer().broadcastMessage(ChatColor.RED + ""+Math.round(plugin.time / 3600) + " hours remaining.");
	    					}
	    				} else if (Math.floor(plugin.time / 60) >= 1){
	    					if (Math.floor(plugin.time / 60) == 1){
	    						plugin.getServer().broadcastMessage(ChatColor.RED + ""+Math.round(plugin.time / 60) + " minute remaining.");
	    					} else {
	    						plugin.getServer().broadcastMessage(ChatColor.RED + ""+Math.round(plugin.time / 60) + " minutes remaining.");
	    					}
	    				}else {
	    				plugin.getServer().broadcastMessage(ChatColor.RED +""+ plugin.time +" seconds remaining.");
	    				}
	    				plugin.time = plugin.time - 1;
	            	} else if (plugin.time <= 5 && plugin.time != 0){
	            		if (plugin.time != 1) {
	            			plugin.getServer().broadcastMessage(ChatColor.RED + ""+plugin.time+ " seconds left!");
	            		} else {
	            			plugin.getServer().broadcastMessage(ChatColor.RED + ""+plugin.time+ " second left!");
	            		}
	                	plugin.time = plugin.time - 1;
	            	} else {
	        			plugin.time = plugin.time - 1;
	        		}
	            }
	        }
	    },0L,20L);
	}
	/**
	 * Same tick logic as runCountDown, but at zero it only broadcasts the end text and stops,
	 * running no commands.
	 */
	public void runCountDownWithoutCommands(){
		 plugin.getServer().getScheduler().runTaskTimer(this.plugin, new Runnable(){   
	        public void run(){
	        	plugin.countdownRunning = true;
	            if (plugin.time == -1){
	            	if (plugin.timeFormat.equalsIgnoreCase("seconds")){
	            		plugin.time = plugin.timeToInt;
	            	} else if (plugin.timeFormat.equalsIgnoreCase("minutes")){
	            		plugin.time = plugin.timeToInt * 60;
	            	} else if (plugin.timeFormat.equalsIgnoreCase("hours")){
	            		plugin.time = plugin.timeToInt * 3600;
	            	} 
	            } else {
	            	displayText(plugin.time);
	            if (plugin.time == 0){
	            		plugin.reloadConfig();
	            		plugin.time = -1;
	            		plugin.getServer().broadcastMessage(replaceColours(getFormattedText(plugin.getConfig().getString("EndedCountDownText"),null)));
	            		plugin.countdownRunning = false;
	            		plugin.getServer().getScheduler().cancelTasks(plugin);
	            		return;
	            	}
	            	if (plugin.getConfig().getIntegerList("NoticeTimesInSeconds").contains(plugin.time)){
	    				if (Math.floor(plugin.time / 3600) >= 1){
	    					if (Math.floor(plugin.time / 3600) == 1){
	    							plugin.getServer().broadcastMessage(ChatColor.RED + ""+Math.round(plugin.time / 3600) + " hour remaining.");
	    					} else {
	    						plugin.getServer().broadcastMessage(ChatColor.RED + ""+Math.round(plugin.time / 3600) + " hours remaining.");
	    					}
	    				} else if (Math.floor(plugin.time / 60) >= 1){
	    					if (Math.floor(plugin.time / 60) == 1){
	    						plugin.getServer().broadcastMessage(ChatColor.RED + ""+Math.round(plugin.time / 60) + " minute remaining.");
	    					} else {
	    						plugin.getServer().broadcastMessage(ChatColor.RED + ""+Math.round(plugin.time / 60) + " minutes remaining.");
	    					}
	    				}else {
	    				plugin.getServer().broadcastMessage(ChatColor.RED +""+ plugin.time +" seconds remaining.");
	    				}
	    				plugin.time = plugin.time - 1;
	            	} else if (plugin.time <= 5 && plugin.time != 0){
	            		if (plugin.time != 1) {
	            			plugin.getServer().broadcastMessage(ChatColor.RED + ""+plugin.time+ " seconds left!");
	            		} else {
	            			plugin.getServer().broadcastMessage(ChatColor.RED + ""+plugin.time+ " second left!");
	            		}
	                	plugin.time = plugin.time - 1;
	            	} else {
	        			plugin.time = plugin.time - 1;
	        		}
	            }
	        }
	    },0L,20L);
	}
	
	/**
	 * Broadcasts the text part of every DisplayTextOn entry whose seconds equal time, so several
	 * entries with the same seconds are all sent, in list order. The entries are split again on
	 * each call rather than taken from intervaltexts.
	 */
	public void displayText(int time){
		for (int i = 0; i < texts.size(); i++){
			String resultArray[] = texts.get(i).split(">");
			if (Integer.parseInt(resultArray[1]) == time){
				plugin.getServer().broadcastMessage(getFormattedText(resultArray[0], null));
			}
		}
	}
	/**
	 * Turns & plus a hex digit into the section-sign colour code, ignoring case, so "&cHi" becomes
	 * "§cHi"; other & sequences such as "&k" are left as they are.
	 */
	public String replaceColours(String message){
		 return message.replaceAll("(?i)&([a-f0-9])", "\u00a7$1");
	}
	
	/**
	 * Colours are converted before placeholders, so an & in the player name or duration is not
	 * turned into a colour. replaceAll treats $ and \ in those values as replacement syntax. A null
	 * player name stands for the console, which runs the end commands.
	 */
	public String format(String string, String playerName){
		string = replaceColours(string);
		string = string.replaceAll("%player%", playerName == null ? plugin.getServer().getConsoleSender().getName() : playerName).replaceAll("%duration%", plugin.duration);
		return string;
	}
}
