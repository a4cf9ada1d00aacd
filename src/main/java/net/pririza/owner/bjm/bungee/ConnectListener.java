/*
 * Turns proxy connect and disconnect events into queued join and leave entries keyed by player
 * UUID, then asks a backend server for that player's message texts. Each request carries the
 * configured default messages through MessageManager.requestUpdates. The reply later lands in
 * Main.messages and drains the queue through MessageQueue.checkQueue. Because the queue holds one
 * string per player, a newer event for the same player replaces one still waiting.
 */
package net.pririza.owner.bjm.bungee;

import net.pririza.owner.bjm.common.MessageData;
import net.md_5.bungee.api.event.ServerConnectEvent;
import net.md_5.bungee.api.event.ServerConnectedEvent;
import net.md_5.bungee.api.event.ServerDisconnectEvent;
import net.md_5.bungee.api.plugin.Listener;
import net.md_5.bungee.event.EventHandler;

public class ConnectListener implements Listener {

    @EventHandler
    public void onServerConnect(ServerConnectEvent e) {
        // No current server means the player is entering the network. The double pipe leaves an
        // empty origin, so "NETWORK_JOIN||lobby" later parses to from "" and to "lobby".
        if (e.getPlayer().getServer() == null && e.getTarget() != null) {
            MessageQueue.queue.put(e.getPlayer().getUniqueId(), "NETWORK_JOIN||" + e.getTarget().getName());
            MessageManager.requestUpdates(e.getPlayer(), e.getTarget(), MessageUtil.writeConfigMessageData(new MessageData(), Main.instance.configuration));
        } else if (e.getPlayer().getServer() != null && e.getTarget() != null) {
            MessageQueue.queue.put(e.getPlayer().getUniqueId(), "SERVER_JOIN|" + e.getPlayer().getServer()
                    .getInfo().getName() + "|" + e.getTarget().getName());
            MessageManager.requestUpdates(e.getPlayer(), e.getTarget(), MessageUtil.writeConfigMessageData(new MessageData(), Main.instance.configuration));
        }
    }

    @EventHandler
    public void onServerConnectFinished(ServerConnectedEvent e) {
        // Asks again once the connection completes, now addressed to the server the player
        // actually reached.
        MessageManager.requestUpdates(e.getPlayer(), e.getServer(), MessageUtil.writeConfigMessageData(new MessageData(), Main.instance.configuration));
    }

    @EventHandler
    public void onServerDisconnect(ServerDisconnectEvent e) {
        // A network leave ends in a pipe with nothing after it, so its destination parses as
        // empty. The texts already stored for the player are used at once, without a new request.
        if (e.getPlayer().getServer() != null && e.getTarget() == null) {
            MessageQueue.queue.put(e.getPlayer().getUniqueId(), "NETWORK_LEAVE|" + e.getPlayer().getServer()
                    .getInfo().getName() + "|");
            MessageQueue.checkQueue();
        } else if (e.getPlayer().getServer() != null && e.getPlayer().getServer().getInfo().getName().equals(e.getTarget().getName())) {
            MessageQueue.queue.put(e.getPlayer().getUniqueId(), "NETWORK_LEAVE|" + e.getPlayer().getServer()
                    .getInfo().getName() + "|");
            MessageQueue.checkQueue();
        } else if (e.getPlayer().getServer() != null && e.getTarget() != null) {
            // The target is written first, so the queue reads it as the origin and the current
            // server as the destination.
            MessageQueue.queue.put(e.getPlayer().getUniqueId(), "SERVER_LEAVE|" + e.getTarget().getName() + "|" + e.getPlayer().getServer()
                    .getInfo().getName());
            MessageManager.requestUpdates(e.getPlayer(), e.getPlayer().getServer(),
                    MessageUtil.writeConfigMessageData(new MessageData(), Main.instance.configuration));
        }
    }
}
