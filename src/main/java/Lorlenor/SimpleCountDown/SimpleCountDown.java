/*
 * Plugin entry class holding the countdown state that Methods and the command executor read and
 * change. On enable it loads the configuration and binds three command names to one executor.
 */
package Lorlenor.SimpleCountDown;

import java.util.List;

import org.bukkit.command.CommandExecutor;
import org.bukkit.plugin.java.JavaPlugin;

public class SimpleCountDown extends JavaPlugin {

	/**
	 * -1 means no countdown length has been converted yet; the timer's first tick replaces it with
	 * the length in seconds.
	 */
	int time = -1;
	boolean countdownRunning;
	boolean countdownPaused;
	int timeToInt;
	String convertedArgument;
	String timeFormat;
	StringBuilder sb;
	String duration;
	String running;
	List <String> commands;
	String argumentsaved;
	String commandline;
	int[] times = new int[0];
	/**
	 * Default DisplayTextOn entries, each "text>second at which it is broadcast".
	 */
	String[] displayTexts = new String[]{"Hello I'm cool>2", "You are cool as well>1", "\u00a7eSeems legit>100","\u00a73Ten seconds to go!>10"};
	
	/**
	 * Both helpers are built during field initialisation, so they receive this before onEnable
	 * runs.
	 */
	CommandExecutor commandExecutor =  new SimpleCountDownCommandExecutor(this);
	Methods methods = new Methods(this);
	
	@Override 
	public void onEnable(){
		methods.loadConfiguration();
		this.getCommand("simplecountdown").setExecutor(commandExecutor);
		this.getCommand("sc").setExecutor(commandExecutor);
		this.getCommand("countdown").setExecutor(commandExecutor);
		System.out.print("[SimpleCountDown] SimpleCountDown v"+this.getDescription().getVersion()+" has been enabled!");
	}
	@Override
	public void onDisable(){
		this.reloadConfig();
		this.saveConfig();
		System.out.print("[SimpleCountDown] SimpleCountDown v"+this.getDescription().getVersion()+" has been disabled!");
	}
}
