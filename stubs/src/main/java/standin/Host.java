// Stand-in host: the in-memory server behind the Bukkit API stand-in.
package standin;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public final class Host {
	static HostServer server;

	private Host() {}
	public static Location spawn() { return new Location(server.world, 0.5, 64, 0.5); }
	public static HostServer server() { return server; }

	// creates the revision's server, then enables CrackShot, PlaceholderAPI and every plugin.yml found, dependencies first
	public static HostServer start(String revision, File serverDir, File... pluginJars) {
		try {
			return boot(revision, serverDir, pluginJars);
		} catch (Exception e) {
			throw new IllegalStateException("Could not start the " + revision + " server", e);
		}
	}
	private static HostServer boot(String revision, File serverDir, File... pluginJars) throws Exception {
		if (server != null) stop();
		server = (HostServer) Class.forName("org.bukkit.craftbukkit." + revision + ".CraftServer").getConstructor().newInstance();
		server.dir = serverDir;
		serverDir.mkdirs();
		Bukkit.setServer(server);
		Console.print("[host] Starting " + revision + " server in " + serverDir);
		ClassLoader cl = Host.class.getClassLoader();
		if (pluginJars.length > 0) {
			URL[] urls = new URL[pluginJars.length];
			for (int i = 0; i < urls.length; i++) urls[i] = pluginJars[i].toURI().toURL();
			cl = new URLClassLoader(urls, cl);
		}
		load(cl, new PluginDescriptionFile("CrackShot", "1.0", "com.shampaggon.crackshot.CSDirector"), null);
		load(cl, new PluginDescriptionFile("PlaceholderAPI", "1.0", "me.clip.placeholderapi.PlaceholderAPIPlugin"), null);
		List<Object[]> pending = new ArrayList<>();
		for (URL u : Collections.list(cl.getResources("plugin.yml")))
			try (InputStream in = u.openStream()) {
				pending.add(new Object[] {new PluginDescriptionFile(in), u});
			}
		PluginManager pm = server.plugins;
		for (boolean progress = true; progress;) {
			progress = false;
			for (Object[] p : new ArrayList<>(pending)) {
				PluginDescriptionFile d = (PluginDescriptionFile) p[0];
				boolean ready = true;
				// Only hard depend entries decide the order; softdepend and loadbefore are ignored
				// here, unlike a real server, which also orders plugins by those.
				for (String dep : d.getDepend()) ready &= pm.getPlugin(dep) != null;
				if (pm.getPlugin(d.getName()) != null || ready) {
					pending.remove(p);
					progress = true;
					if (pm.getPlugin(d.getName()) == null) load(cl, d, (URL) p[1]);
				}
			}
		}
		for (Object[] p : pending)
			Console.print("[error] Could not load " + ((PluginDescriptionFile) p[0]).getName() + ": unknown dependency " + ((PluginDescriptionFile) p[0]).getDepend());
		StringBuilder b = new StringBuilder("[host] Done: ");
		for (Plugin p : pm.getPlugins()) b.append(p.getName()).append(p.isEnabled() ? " " : " (disabled) ");
		Console.print(b.toString().trim());
		return server;
	}
	private static void load(ClassLoader cl, PluginDescriptionFile d, URL yml) {
		try {
			JavaPlugin p = (JavaPlugin) Class.forName(d.getMain(), true, cl).getConstructor().newInstance();
			p.init(d, new File(server.dir, "plugins/" + d.getName()), yml);
			// Each plugin is enabled as soon as it is built. A real server loads every plugin
			// before it enables any, but here the plugins later in the order do not exist yet when
			// an earlier one enables.
			server.plugins.enablePlugin(p);
		} catch (Throwable e) {
			Console.error("Could not load " + d.getName(), e);
		}
	}
	public static void run(String consoleLine) { Console.run(consoleLine); }
	public static void tick(int n) { for (int i = 0; i < n; i++) server.tick(); }
	public static void stop() {
		if (server == null) return;
		Plugin[] ps = server.plugins.getPlugins();
		for (int i = ps.length - 1; i >= 0; i--) server.plugins.disablePlugin(ps[i]);
		Console.print("[host] Stopped");
		Console.verbs.clear();
		server = null;
		Bukkit.setServer(null);
	}
}
