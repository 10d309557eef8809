/*
 * Asks a web endpoint for the newest release and compares it with the running plugin's version.
 * All the work happens once, in the constructor. getResult and getVersion only report what it
 * found; the result stays DISABLED and the version stays null when the check is turned off.
 */
package me.DeeCaaD.CrackShotPlus.Check;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

import me.DeeCaaD.CrackShotPlus.API;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * Reads the newest version from the update address (the config's Update_Check_URL, else the
 * public one for the resource id) and compares it with the plugin's own.
 */
public class VersionCheck {

	public enum UpdateResult {
		UPDATE_AVAILABLE, NO_UPDATE, DISABLED, FAIL_CONNECTION, FAIL_NO_VERSION
	}

	private UpdateResult result = UpdateResult.DISABLED;
	private String version;

	public VersionCheck(JavaPlugin plugin, int resourceId, boolean disabled) {
		if (disabled)
			return;
		String address = "https://api.spigotmc.org/legacy/update.php?resource=" + resourceId;
		// A configured Update_Check_URL replaces the default address. The first line of the
		// response is taken as the version string.
		if (API.getS("Update_Check_URL") != null)
			address = API.getS("Update_Check_URL");
		try {
			URLConnection con = new URL(address).openConnection();
			// Both the connect and the read timeout are 5000 ms, so an unreachable host does not
			// block the constructor forever.
			con.setConnectTimeout(5000);
			con.setReadTimeout(5000);
			BufferedReader reader = new BufferedReader(new InputStreamReader(con.getInputStream(), "UTF-8"));
			version = reader.readLine();
			reader.close();
		} catch (IOException e) {
			result = UpdateResult.FAIL_CONNECTION;
			return;
		}
		if (version == null || version.trim().isEmpty()) {
			result = UpdateResult.FAIL_NO_VERSION;
			return;
		}
		version = version.trim();
		// Any difference counts as an update, even an older remote version. Only an exact match
		// after trimming gives NO_UPDATE.
		if (version.equals(plugin.getDescription().getVersion()))
			result = UpdateResult.NO_UPDATE;
		else
			result = UpdateResult.UPDATE_AVAILABLE;
	}

	public UpdateResult getResult() {
		return result;
	}

	public String getVersion() {
		return version;
	}
}
