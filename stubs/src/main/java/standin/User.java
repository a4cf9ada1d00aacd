// Stand-in for a player (not served by Maven Central): one person, a ProxiedPlayer to the BungeeCord proxy and a
// Player to the Spigot server; what the proxy sends them is printed as "[name] text".
package standin;

import java.io.PrintStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.connection.Server;
import net.md_5.bungee.api.event.PluginMessageEvent;

import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public class User implements Player, InvocationHandler {

	final String name;
	final UUID uuid;
	final ProxiedPlayer proxied;
	private final PrintStream out;
	/** The backend server the player is on, and the connection to it: null before the first and after the last. */
	BackendServer server;
	Server connection;

	User(String name, PrintStream out) {
		this.name = name;
		// as an offline-mode server does, so that a returning player is known after a restart
		this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
		this.out = out;
		this.proxied = (ProxiedPlayer) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {ProxiedPlayer.class}, this);
	}

	/** The ProxiedPlayer's methods that plug-ins call here; Object's methods are this user's, the others throw. */
	@Override
	public Object invoke(Object proxy, Method method, Object[] args) throws ReflectiveOperationException {
		switch (method.getName()) {
		case "getName":
			return name;
		case "getUniqueId":
			return uuid;
		case "getServer":
			return connection;
		case "sendMessage":
			out.println("[" + name + "] " + BaseComponent.toLegacyText((BaseComponent[]) args[0]));
			return null;
		default:
			return objectMethod(this, method, args);
		}
	}

	/** Object's methods work on the handler; any other method is not part of the stand-in. */
	static Object objectMethod(InvocationHandler handler, Method method, Object[] args) throws ReflectiveOperationException {
		if (method.getDeclaringClass() != Object.class) {
			throw new UnsupportedOperationException("not part of the stand-in: " + method);
		}
		return method.invoke(handler, args);
	}

	@Override
	public boolean isOnline() {
		return server != null;
	}

	@Override
	public Player getPlayer() {
		return isOnline() ? this : null;
	}

	@Override
	public UUID getUniqueId() {
		return uuid;
	}

	@Override
	public String getName() {
		return name;
	}

	/** Data from the Spigot server reaches the proxy through this player's connection. */
	@Override
	public void sendPluginMessage(Plugin source, String channel, byte[] message) {
		// Source and channel go unchecked here, unlike Spigot, which throws for a channel the
		// plug-in has not registered as outgoing; the event fires at once on the caller's thread.
		ProxyServer.getInstance().getPluginManager().callEvent(new PluginMessageEvent(connection, proxied, channel, message));
	}
}
