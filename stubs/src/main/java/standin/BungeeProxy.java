// Stand-in for a BungeeCord proxy (not served by Maven Central): its players and backend servers; plug-ins are
// loaded, and events fired, by the real PluginManager of bungeecord-api.
package standin;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.ProxyConfig;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.ReconnectHandler;
import net.md_5.bungee.api.Title;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.config.ConfigurationAdapter;
import net.md_5.bungee.api.config.ServerInfo;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Plugin;
import net.md_5.bungee.api.plugin.PluginManager;
import net.md_5.bungee.api.scheduler.TaskScheduler;

/**
 * Is the ProxyServer instance that the real bungeecord-api PluginManager works with, keeping
 * players by name and creating backend servers on demand. Unlike BungeeCord, it does nothing to
 * register a channel, and most methods overridden here throw UnsupportedOperationException.
 */
public class BungeeProxy extends ProxyServer {

	/** The players on the proxy, by name, in the order they joined. */
	final Map<String, User> players = new LinkedHashMap<>();
	private final Map<String, BackendServer> servers = new HashMap<>();
	private final Logger logger = Logger.getLogger("BungeeCord");
	private final File pluginsFolder;
	private final PluginManager pluginManager;

	BungeeProxy(File pluginsFolder) {
		this.pluginsFolder = pluginsFolder;
		setInstance(this);
		pluginManager = new PluginManager(this);
	}

	void enable() {
		pluginManager.detectPlugins(pluginsFolder);
		pluginManager.loadPlugins();
		pluginManager.enablePlugins();
	}

	void disable() throws ReflectiveOperationException {
		for (Plugin plugin : pluginManager.getPlugins()) {
			plugin.onDisable();
		}
		// a real proxy runs once in its process; here one network may start after another (tests)
		Field instance = ProxyServer.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	private static <T> T unsupported() {
		throw new UnsupportedOperationException("not part of the stand-in");
	}

	@Override
	public Logger getLogger() {
		return logger;
	}

	@Override
	public Collection<ProxiedPlayer> getPlayers() {
		return players.values().stream().map(user -> user.proxied).collect(Collectors.toList());
	}

	@Override
	public ProxiedPlayer getPlayer(UUID uuid) {
		return players.values().stream().filter(user -> user.uuid.equals(uuid)).map(user -> user.proxied).findFirst().orElse(null);
	}

	/** The backend server of that name, created on its first use. */
	BackendServer server(String name) {
		return servers.computeIfAbsent(name, BackendServer::new);
	}

	@Override
	public PluginManager getPluginManager() {
		return pluginManager;
	}

	@Override
	public void registerChannel(String channel) {
		// every channel passes between the stand-in hosts
	}

	@Override
	public File getPluginsFolder() {
		return pluginsFolder;
	}

	// Nothing calls the rest here.
	@Override public String getName() { return unsupported(); }
	@Override public String getVersion() { return unsupported(); }
	@Override public String getTranslation(String name, Object... args) { return unsupported(); }
	@Override public ProxiedPlayer getPlayer(String name) { return unsupported(); }
	@Override public Map<String, ServerInfo> getServers() { return unsupported(); }
	@Override public ServerInfo getServerInfo(String name) { return unsupported(); }
	@Override public ConfigurationAdapter getConfigurationAdapter() { return unsupported(); }
	@Override public void setConfigurationAdapter(ConfigurationAdapter adapter) { unsupported(); }
	@Override public ReconnectHandler getReconnectHandler() { return unsupported(); }
	@Override public void setReconnectHandler(ReconnectHandler handler) { unsupported(); }
	@Override public void stop() { unsupported(); }
	@Override public void stop(String reason) { unsupported(); }
	@Override public void unregisterChannel(String channel) { unsupported(); }
	@Override public Collection<String> getChannels() { return unsupported(); }
	@Override public String getGameVersion() { return unsupported(); }
	@Override public int getProtocolVersion() { return unsupported(); }
	@Override public ServerInfo constructServerInfo(String name, InetSocketAddress address, String motd, boolean restricted) { return unsupported(); }
	@Override public ServerInfo constructServerInfo(String name, SocketAddress address, String motd, boolean restricted) { return unsupported(); }
	@Override public CommandSender getConsole() { return unsupported(); }
	@Override public TaskScheduler getScheduler() { return unsupported(); }
	@Override public int getOnlineCount() { return unsupported(); }
	@Override public void broadcast(String message) { unsupported(); }
	@Override public void broadcast(BaseComponent... message) { unsupported(); }
	@Override public void broadcast(BaseComponent message) { unsupported(); }
	@Override public Collection<String> getDisabledCommands() { return unsupported(); }
	@Override public ProxyConfig getConfig() { return unsupported(); }
	@Override public Collection<ProxiedPlayer> matchPlayer(String match) { return unsupported(); }
	@Override public Title createTitle() { return unsupported(); }
	@Override public Unsafe unsafe() { return unsupported(); }
}
