package me.DeeCaaD.CrackShotPlus;

import java.io.File;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

import standin.Console;
import standin.Host;

/**
 * Starts the stand-in server with CrackShot and this plugin in a fresh folder for each test;
 * tests type console lines as a person would and read what the server printed.
 */
abstract class ServerTest {

	/**
	 * JUnit creates a new empty folder for each test.
	 */
	@TempDir
	File dir;

	/**
	 * The server revision to load; a subclass can override it to run the same tests on another
	 * revision.
	 */
	String revision() {
		return "v1_11_R1";
	}

	@BeforeEach
	void start() {
		Host.start(revision(), dir);
	}

	@AfterEach
	void stop() {
		Host.stop();
	}

	/**
	 * Returns only the output printed by these lines, joined with newlines; anything printed
	 * before is skipped.
	 */
	static String run(String... lines) {
		int from = Console.OUTPUT.size();
		for (String line : lines)
			Host.run(line);
		return String.join("\n", Console.OUTPUT.subList(from, Console.OUTPUT.size()));
	}
}
