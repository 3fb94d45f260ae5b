/*
 * Enables the plugin in a fresh temporary folder, captures System.out so that console replies and
 * broadcasts can be compared as text, and sends command lines as the console while the scheduler
 * ticks. enable() has to run first, because it installs the capture and loads the plugin. type()
 * then clears the capture, so each assertion sees only that command's output and the ticks after
 * it. A second timer with no owner counts its ticks, which proves that the countdown commands
 * cancel only the plugin's own tasks. restore() puts the real stdout back after each test.
 */
package Lorlenor.SimpleCountDown;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.bukkit.Server;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Loads the plugin on the stand-in server, types commands as the console and ticks the scheduler.
 */
public class SimpleCountDownTest {
	/**
	 * Each test gets a new empty folder, so a config.yml from an earlier test is never seen; the
	 * plugin's data sits in its SimpleCountDown subfolder.
	 */
	@TempDir
	File folder;
	Server server = new Server();
	SimpleCountDown plugin;
	PrintStream stdout = System.out;
	ByteArrayOutputStream out = new ByteArrayOutputStream();
	/**
	 * Goes up once on every tick, so at the end it equals the sum of the ticks passed to type().
	 */
	int othersTicks;

	@AfterEach
	public void restore(){
		System.setOut(stdout);
	}

	void enable() throws Exception {
		// Autoflush and UTF-8 keep the § colour codes intact when the output is turned back into a
		// String.
		System.setOut(new PrintStream(out, true, "UTF-8"));
		plugin = (SimpleCountDown) server.load(folder);
		// another plugin's task, which ending, pausing or stopping a countdown must leave running
		server.getScheduler().runTaskTimer(null, () -> othersTicks++, 0L, 1L);
	}

	/** Types the line on the console, ticks the scheduler and gives what was printed. */
	String type(String line, int ticks) throws Exception {
		// Without the reset, output from earlier commands would run into this call's result.
		out.reset();
		server.dispatchCommand(server.getConsoleSender(), line);
		for (int i = 0; i < ticks; i++){
			// The test server counts time only in these ticks, 20 to a second, so the number
			// passed in decides how far a countdown gets.
			server.getScheduler().tick();
		}
		return out.toString("UTF-8");
	}

	File config(){
		return new File(folder, "SimpleCountDown/config.yml");
	}

	@Test
	public void enablingWritesEveryDefault() throws Exception {
		enable();
		String text = new String(Files.readAllBytes(config().toPath()), StandardCharsets.UTF_8);
		assertTrue(text.startsWith("# SimpleCountDown v1.0 Config\n"));
		for (String part : new String[]{"herobrine:\n  - broadcast I am HEROBRINE!", "zorvik:\n  - broadcast Zorvik is awesome!", "- 10\n- 30\n- 60\n- 300", "- \u00a73Ten seconds to go!>10", "StartCountDownText: A countdown", "EndedCountDownText: \u00a7e Countdown has ended!"}){
			assertTrue(text.contains(part), part);
		}
		// Disabling must not change the file: the final comparison is byte for byte.
		plugin.onDisable();
		assertEquals(text, new String(Files.readAllBytes(config().toPath()), StandardCharsets.UTF_8));
	}

	@Test
	public void editedListIsKeptAndLongCountdownsAnnounceHoursOrMinutes() throws Exception {
		config().getParentFile().mkdirs();
		// Written before enabling, so the defaults fill only missing keys and this two-entry list
		// stays as it is.
		Files.write(config().toPath(), "NoticeTimesInSeconds:\n- 7200\n- 60\n".getBytes(StandardCharsets.UTF_8));
		enable();
		assertEquals("[7200, 60]", plugin.getConfig().getIntegerList("NoticeTimesInSeconds").toString());
		// The upper-case unit is accepted, and a 7200 notice is spoken of in hours; 21 ticks are
		// enough for the first notice.
		assertTrue(type("sc 2 HOURS", 21).endsWith("\u00a7c2 hours remaining.\n"));
		// Without a stop, the next start would be refused as already running.
		type("sc stop", 0);
		assertTrue(type("sc 1 minutes", 21).endsWith("\u00a7c1 minute remaining.\n"));
	}

	@Test
	public void countdownWithListRunsItsCommandsAtTheEnd() throws Exception {
		enable();
		assertEquals(String.join("\n", "A countdown has been started by \u00a76 CONSOLE \u00a7f and will last 12 seconds",
				"\u00a73Ten seconds to go!", "\u00a7c10 seconds remaining.", "\u00a7c5 seconds left!", "\u00a7c4 seconds left!",
				"\u00a7c3 seconds left!", "Hello I'm cool", "\u00a7c2 seconds left!", "You are cool as well", "\u00a7c1 second left!",
				"\u00a7e Countdown has ended!", "Unknown command: broadcast I am HEROBRINE!\n"), type("countdown 12 seconds herobrine", 261));
		assertFalse(plugin.countdownRunning);
		// The file is edited while the plugin is enabled, and the next countdown uses the new
		// command with %player% filled in by the sender's name.
		Files.write(config().toPath(), new String(Files.readAllBytes(config().toPath()), StandardCharsets.UTF_8).replace("broadcast I am HEROBRINE!", "kick %player%").getBytes(StandardCharsets.UTF_8));
		assertTrue(type("simplecountdown 1 seconds herobrine", 41).endsWith("\u00a7e Countdown has ended!\nUnknown command: kick CONSOLE\n"));
		assertFalse(plugin.countdownRunning);
		// 261 + 41 ticks: the other plugin's timer ran on every one of them despite the countdown
		// ending twice.
		assertEquals(302, othersTicks);
	}

	@Test
	public void pauseKeepsTheSecondsLeftAndStopEndsSilently() throws Exception {
		enable();
		type("sc 12 seconds", 41);
		// 400 ticks with nothing more printed show that no countdown task survived the pause.
		assertEquals("\u00a7cThe countdown has been paused.\n", type("sc pause", 400));
		// Pause keeps the count, where stop further down sets it to -1.
		assertEquals(10, plugin.time);
		// A paused countdown counts as busy for a new start.
		assertEquals("\u00a7cA countdown is already running or paused.\n", type("sc 3 seconds", 0));
		// Resume goes on from the kept count, so the ten-second notices are sent again.
		assertTrue(type("sc resume", 221).startsWith("\u00a7cThe countdown has been resumed.\n\u00a73Ten seconds to go!\n\u00a7c10 seconds remaining.\n"));
		assertFalse(plugin.countdownRunning);
		type("sc 12 seconds", 21);
		assertEquals("\u00a7cThe countdown has been stopped.\n", type("sc stop", 400));
		assertEquals(-1, plugin.time);
		assertTrue(type("sc 1 seconds", 41).endsWith("\u00a7c1 second left!\n\u00a7e Countdown has ended!\n"));
		// 41 + 400 + 0 + 221 + 21 + 400 + 41 = 1124.
		assertEquals(1124, othersTicks);
	}

	@Test
	public void mistakesStartNothing() throws Exception {
		enable();
		// Each line fails a different check: no arguments, a non-number, zero, an unknown unit and
		// too many words.
		for (String line : new String[]{"countdown", "countdown abc seconds", "countdown 0 seconds", "countdown 5 days", "countdown 5 seconds a b"}){
			// The usage comes from plugin.yml when the executor returns false; 40 ticks show
			// nothing started behind it.
			assertEquals("/countdown <time> <seconds|minutes|hours> [list], or /countdown pause|resume|stop\n", type(line, 40), line);
			assertFalse(plugin.countdownRunning, line);
		}
		assertEquals("\u00a7cNo countdown is running.\n", type("countdown pause", 0));
		assertEquals("\u00a7cNo countdown is running.\n", type("countdown stop", 0));
		assertEquals("\u00a7cNo countdown is paused.\n", type("countdown resume", 0));
		// No ticks are needed: the running flag is set as soon as the command is handled.
		type("countdown 12 seconds", 0);
		assertEquals("\u00a7cA countdown is already running or paused.\n", type("countdown 5 seconds", 0));
		// Resume checks only the paused flag, so it is refused while a countdown is running.
		assertEquals("\u00a7cNo countdown is paused.\n", type("countdown resume", 0));
	}
}
