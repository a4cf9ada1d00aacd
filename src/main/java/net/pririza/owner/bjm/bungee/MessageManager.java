/*
 * Exchanges message data with backend servers over plugin message channels: requests go out on
 * BJM|Request and answers come back on BJM|Update. Both payloads are two UTF strings, the Gson
 * JSON of a MessageData followed by the player UUID, so writer and reader must keep that order.
 * Each answer is stored in Main.messages and triggers a pass over MessageQueue.
 */
package net.pririza.owner.bjm.bungee;

import com.google.common.io.ByteArrayDataInput;
import com.google.common.io.ByteArrayDataOutput;
import com.google.common.io.ByteStreams;
import com.google.gson.Gson;

import java.util.UUID;

import net.pririza.owner.bjm.common.MessageData;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.config.ServerInfo;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.connection.Server;
import net.md_5.bungee.api.event.PluginMessageEvent;
import net.md_5.bungee.api.plugin.Listener;
import net.md_5.bungee.event.EventHandler;

public class MessageManager implements Listener {

    private static Gson gson = new Gson();

    /**
     * Overload for a live server connection; delegates to the ServerInfo version.
     */
    public static void requestUpdates(ProxiedPlayer p, Server s, MessageData data) {
        requestUpdates(p, s.getInfo(), data);
    }

    public static void requestUpdates(ProxiedPlayer p, ServerInfo s, MessageData data) {
        ByteArrayDataOutput out = ByteStreams.newDataOutput();
        out.writeUTF(gson.toJson(data));
        out.writeUTF(p.getUniqueId().toString());
        s.sendData("BJM|Request", out.toByteArray());
    }

    private void updatesReceived(byte[] message) {
        ByteArrayDataInput dataIn = ByteStreams.newDataInput(message);
        MessageData data = gson.fromJson(dataIn.readUTF(), MessageData.class);
        UUID u = UUID.fromString(dataIn.readUTF());
        // Answers for players who are no longer on the proxy are dropped.
        if(ProxyServer.getInstance().getPlayer(u) == null) return;
        if(Main.messages.containsKey(u)) Main.messages.remove(u);
        // Player names are substituted before the data is stored, so the queue sees filled-in
        // texts.
        MessageUtil.parse(data, u);
        Main.messages.put(u, data);
        MessageQueue.checkQueue();
    }

    @EventHandler
    public void onPluginMessageReceived(PluginMessageEvent e) {
        // Cancelling stops a client-sent BJM|Request from being forwarded to the backend server.
        if(e.getSender() instanceof ProxiedPlayer && e.getTag().equals("BJM|Request")) e.setCancelled(true);
        if(!(e.getSender() instanceof Server)) return;
        if(!(e.getReceiver() instanceof ProxiedPlayer)) return;
        if(e.getTag().equals("BJM|Update")) {
            updatesReceived(e.getData());
        }
    }
}
