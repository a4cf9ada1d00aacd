// Stand-in for a BungeeCord network (not served by Maven Central): a BungeeCord proxy with one Spigot server behind
// every server name, both loading the BJM jar, driven by typed commands on the one thread that also ticks the server.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import net.md_5.bungee.api.event.ServerConnectEvent;
import net.md_5.bungee.api.event.ServerConnectedEvent;
import net.md_5.bungee.api.event.ServerDisconnectEvent;
import net.md_5.bungee.api.plugin.Event;

import org.bukkit.craftbukkit.v1_12_R1.CraftServer;

/**
 * Runs the proxy and the one CraftServer on a single daemon thread that ticks the server every 50
 * milliseconds. Each command becomes, on that same thread, the proxy events and server join or
 * quit calls of a player's move, so it never overlaps a tick. Of the commands, only wait blocks
 * the caller instead.
 */
public class Network {

	static final String USAGE = "usage: join <player> <server> | switch <player> <server> | quit <player> | wait <seconds> | stop";

	private final ScheduledExecutorService thread = Executors.newSingleThreadScheduledExecutor(task -> {
		Thread thread = new Thread(task, "network");
		thread.setDaemon(true);
		return thread;
	});
	private final PrintStream out;
	private final BungeeProxy proxy;
	private final CraftServer backend;

	/** Copies the jar into dataFolder/plugins and starts both hosts on it. */
	public Network(File jar, File dataFolder, boolean placeholderAPI, PrintStream out) throws Exception {
		this.out = out;
		File plugins = new File(dataFolder, "plugins");
		plugins.mkdirs();
		File copy = new File(plugins, jar.getName());
		Files.copy(jar.toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
		proxy = new BungeeProxy(plugins);
		backend = new CraftServer(copy, placeholderAPI, proxy.players.values(), out);
		call(() -> {
			backend.enable();
			proxy.enable();
			return true;
		});
		thread.scheduleAtFixedRate(backend::tick, 50, 50, TimeUnit.MILLISECONDS);
	}

	public static void main(String[] args) throws Exception {
		if (args.length < 2) {
			System.out.println("usage: java -jar bjm-stubs-1.0.jar <bjm jar> <data folder> [--placeholderapi]");
			return;
		}
		Network network = new Network(new File(args[0]), new File(args[1]), Arrays.asList(args).contains("--placeholderapi"), System.out);
		System.out.println(USAGE);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null && !line.trim().equals("stop");) {
			network.command(line);
		}
		network.stop();
	}

	/** One typed command but stop: join, switch, quit or wait; anything else prints the usage line. */
	public void command(String line) throws Exception {
		String[] words = line.trim().split("\\s+");
		boolean done = words[0].equals("wait") && words.length == 2 && words[1].matches("\\d{1,6}");
		if (done) {
			backend.await(20 * Long.parseLong(words[1]));
		} else {
			done = call(() -> run(words));
		}
		if (!done) {
			out.println(USAGE);
		}
	}

	/** onDisable of both plug-ins; the network stops. */
	public void stop() throws Exception {
		call(() -> {
			proxy.disable();
			backend.disable();
			return true;
		});
		thread.shutdown();
	}

	private boolean run(String[] words) throws Exception {
		User user = words.length > 1 ? proxy.players.get(words[1]) : null;
		String command = words[0] + " " + words.length;
		if (command.equals("join 3") && user == null) {
			user = new User(words[1], out);
			proxy.players.put(user.name, user);
			call(new ServerConnectEvent(user.proxied, proxy.server(words[2]).info));
			arrive(user, proxy.server(words[2]));
		} else if (command.equals("switch 3") && user != null && user.server != proxy.server(words[2])) {
			BackendServer old = user.server;
			call(new ServerConnectEvent(user.proxied, proxy.server(words[2]).info));
			backend.quit(user, old.info.getName());
			arrive(user, proxy.server(words[2]));
			call(new ServerDisconnectEvent(user.proxied, old.info));
		} else if (command.equals("quit 2") && user != null) {
			call(new ServerDisconnectEvent(user.proxied, user.server.info));
			backend.quit(user, user.server.info.getName());
			user.server = null;
			user.connection = null;
			proxy.players.remove(user.name);
		} else {
			return false;
		}
		return true;
	}

	private void arrive(User user, BackendServer server) throws Exception {
		user.server = server;
		user.connection = server.connect();
		backend.join(user, server.info.getName());
		server.arrived(user);
		call(new ServerConnectedEvent(user.proxied, user.connection));
	}

	private void call(Event event) {
		proxy.getPluginManager().callEvent(event);
	}

	/** Runs the task on the network's thread and waits for it. */
	private <T> T call(Callable<T> task) throws Exception {
		try {
			return thread.submit(task).get();
		} catch (ExecutionException e) {
			throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
		}
	}
}
