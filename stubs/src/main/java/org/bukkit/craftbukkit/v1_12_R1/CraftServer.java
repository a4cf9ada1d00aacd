// Stand-in for CraftBukkit, the Spigot server (not served by Maven Central): one stands behind every server name of the
// network. It loads the plug-in that plugin.yml names and ticks 20 times a second, measuring its ticks per second in
// console.recentTps, where plug-ins find them by reflection through this package's version.
package org.bukkit.craftbukkit.v1_12_R1;

import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.jar.JarFile;
import java.util.stream.Collectors;

import net.minecraft.server.v1_12_R1.MinecraftServer;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.messaging.Messenger;
import org.bukkit.plugin.messaging.PluginMessageListener;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class CraftServer implements Server, PluginManager, Messenger, BukkitScheduler {

	private final MinecraftServer console = new MinecraftServer();
	private final File jar;
	private final boolean placeholderAPI;
	private final Collection<? extends Player> players;
	private final PrintStream out;
	private final Map<Method, Listener> handlers = new LinkedHashMap<>();
	private final Map<String, PluginMessageListener> incoming = new HashMap<>();
	private final List<Runnable> tasks = new ArrayList<>();
	private volatile long ticks;
	private Plugin plugin;

	/** players: everyone on the network; those connected to a server are online here. */
	public CraftServer(File jar, boolean placeholderAPI, Collection<? extends Player> players, PrintStream out) {
		this.jar = jar;
		this.placeholderAPI = placeholderAPI;
		this.players = players;
		this.out = out;
		Bukkit.setServer(this);
	}

	public void enable() throws Exception {
		try (JarFile file = new JarFile(jar)) {
			Map<String, Object> description = new Yaml().load(file.getInputStream(file.getEntry("plugin.yml")));
			ClassLoader loader = new URLClassLoader(new URL[] {jar.toURI().toURL()}, getClass().getClassLoader());
			plugin = (Plugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
		}
		plugin.onEnable();
	}

	public void disable() {
		plugin.onDisable();
	}

	/** One tick: the plug-ins' timers run, and every 20 ticks the ticks per second are measured. */
	public void tick() {
		if (ticks % 20 == 0) {
			console.measure(System.nanoTime());
		}
		for (Runnable task : tasks) {
			try {
				task.run();
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
		ticks++;
	}

	/** Returns once the server has ticked that many more times. */
	public void await(long count) throws InterruptedException {
		long until = ticks + count;
		while (ticks < until) {
			Thread.sleep(10);
		}
	}

	/** A player arrives on, or leaves, one of the servers: what the listeners leave of the message is shown. */
	public void join(Player player, String server) throws ReflectiveOperationException {
		PlayerJoinEvent event = new PlayerJoinEvent(player.getName() + " joined the game");
		fire(event);
		show(server, event.getJoinMessage());
	}

	public void quit(Player player, String server) throws ReflectiveOperationException {
		PlayerQuitEvent event = new PlayerQuitEvent(player.getName() + " left the game");
		fire(event);
		show(server, event.getQuitMessage());
	}

	private void fire(Object event) throws ReflectiveOperationException {
		// Handlers run in registration order. Bukkit orders them by EventPriority.
		for (Map.Entry<Method, Listener> handler : handlers.entrySet()) {
			if (handler.getKey().getParameterTypes()[0].isInstance(event)) {
				handler.getKey().invoke(handler.getValue(), event);
			}
		}
	}

	private void show(String server, String message) {
		if (message != null) {
			// Printed once under the server's name. CraftBukkit sends it to each online player.
			out.println("<" + server + "> " + message);
		}
	}

	/** Data from the proxy, arriving through a player. */
	public void deliver(String channel, Player player, byte[] data) {
		PluginMessageListener listener = incoming.get(channel);
		if (listener != null) {
			listener.onPluginMessageReceived(channel, player, data);
		}
	}

	@Override
	public Messenger getMessenger() {
		return this;
	}

	@Override
	public PluginManager getPluginManager() {
		return this;
	}

	@Override
	public BukkitScheduler getScheduler() {
		return this;
	}

	@Override
	public OfflinePlayer getOfflinePlayer(UUID id) {
		// An unknown UUID gives null here. Bukkit returns an OfflinePlayer for any UUID.
		return players.stream().filter(player -> player.getUniqueId().equals(id)).findFirst().orElse(null);
	}

	@Override
	public Collection<? extends Player> getOnlinePlayers() {
		return players.stream().filter(Player::isOnline).collect(Collectors.toList());
	}

	@Override
	public boolean isPluginEnabled(String name) {
		// Answers from the flag alone. Bukkit checks for a loaded, enabled plug-in.
		return placeholderAPI && name.equals("PlaceholderAPI");
	}

	@Override
	public void registerEvents(Listener listener, Plugin plugin) {
		for (Method method : listener.getClass().getMethods()) {
			if (method.isAnnotationPresent(EventHandler.class)) {
				handlers.put(method, listener);
			}
		}
	}

	@Override
	public void registerOutgoingPluginChannel(Plugin plugin, String channel) {
		// every channel passes between the stand-in hosts
	}

	@Override
	public void registerIncomingPluginChannel(Plugin plugin, String channel, PluginMessageListener listener) {
		incoming.put(channel, listener);
	}

	@Override
	public void runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
		long first = ticks + delay;
		tasks.add(() -> {
			if (ticks >= first && (ticks - first) % period == 0) {
				task.run();
			}
		});
	}
}
