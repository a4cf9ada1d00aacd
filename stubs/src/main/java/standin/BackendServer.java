// Stand-in for a backend server of a BungeeCord proxy (not served by Maven Central): its ServerInfo and the players'
// connections to it; data for the Spigot server behind it goes through a player there, or waits for one, as in BungeeCord.
package standin;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.config.ServerInfo;
import net.md_5.bungee.api.connection.Server;

import org.bukkit.Bukkit;
import org.bukkit.craftbukkit.v1_12_R1.CraftServer;

public class BackendServer implements InvocationHandler {

	final ServerInfo info = (ServerInfo) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {ServerInfo.class}, this);
	private final String name;
	private final List<Consumer<User>> kept = new ArrayList<>();

	BackendServer(String name) {
		this.name = name;
	}

	/** A player's connection to this server. */
	Server connect() {
		return (Server) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {Server.class}, this);
	}

	/** A player has arrived: the data kept for this server goes through them. */
	void arrived(User user) {
		kept.forEach(delivery -> delivery.accept(user));
		kept.clear();
	}

	/** ServerInfo.getName and sendData(channel, data), Server.getInfo; the others as User.invoke. */
	@Override
	public Object invoke(Object proxy, Method method, Object[] args) throws ReflectiveOperationException {
		if (method.getName().equals("getName")) {
			return name;
		} else if (method.getName().equals("getInfo")) {
			return info;
		} else if (proxy != info || !method.getName().equals("sendData") || args.length != 2) {
			return User.objectMethod(this, method, args);
		}
		Consumer<User> delivery = user -> ((CraftServer) Bukkit.getServer()).deliver((String) args[0], user, (byte[]) args[1]);
		User carrier = ((BungeeProxy) ProxyServer.getInstance()).players.values().stream()
				.filter(user -> user.server == this).findFirst().orElse(null);
		if (carrier == null) {
			kept.add(delivery);
		} else {
			delivery.accept(carrier);
		}
		return null;
	}
}
