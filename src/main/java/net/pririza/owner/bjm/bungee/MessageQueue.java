/*
 * Holds one pending connection event per player and turns each into a broadcast once that player's
 * message data has arrived. checkQueue walks the pending entries and skips any player without data
 * in Main.messages, leaving that entry for a later call. Otherwise it picks the matching Message,
 * fills in the server names, trims the recipients for server moves, settles the first-join flag
 * against Main.playedBefore and sends the message.
 */
package net.pririza.owner.bjm.bungee;

import java.util.Iterator;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.pririza.owner.bjm.common.Message;

public class MessageQueue {

    // Pending connection events per player, encoded as "TYPE|from|to"
    protected static ConcurrentHashMap<UUID, String> queue = new ConcurrentHashMap<UUID, String>();

    /**
     * Synchronized on the class, so passes started by different events run one at a time.
     */
    public static synchronized void checkQueue() {
        Iterator<Map.Entry<UUID, String>> i = queue.entrySet().iterator();
        while(i.hasNext()) {
            Map.Entry<UUID, String> current = i.next();
            if(Main.messages.containsKey(current.getKey())) {
                String connectionData = queue.get(current.getKey());
                String to = "";
                String type = "";
                Message m = null;
                if(connectionData.startsWith(Main.NETWORK_JOIN_ID)) {
                    type = Main.NETWORK_JOIN_ID;
                    m = Main.messages.get(current.getKey()).getNetworkJoin();
                } else if(connectionData.startsWith(Main.NETWORK_LEAVE_ID)) {
                    type = Main.NETWORK_LEAVE_ID;
                    m = Main.messages.get(current.getKey()).getNetworkLeave();
                } else if(connectionData.startsWith(Main.SERVER_JOIN_ID)) {
                    type = Main.SERVER_JOIN_ID;
                    m = Main.messages.get(current.getKey()).getServerJoin();
                } else if(connectionData.startsWith(Main.SERVER_LEAVE_ID)) {
                    type = Main.SERVER_LEAVE_ID;
                    m = Main.messages.get(current.getKey()).getServerLeave();
                }
                // Strips the type and the pipe after it: "SERVER_JOIN|lobby|pvp" leaves
                // "lobby|pvp", giving from "lobby" and to "pvp". For "NETWORK_LEAVE|lobby|" split
                // drops the trailing empty piece, so to stays empty.
                connectionData = connectionData.substring(type.length()).substring(1);
                String from = connectionData.split("\\|")[0];
                if(connectionData.split("\\|").length > 1) {
                    to = connectionData.split("\\|")[1];
                }
                MessageUtil.parse(m, from, to, current.getKey());
                // Server moves reach only players on the destination for a join, or on the origin
                // for a leave.
                if(type.equals(Main.SERVER_JOIN_ID) || type.equals(Main.SERVER_LEAVE_ID))
                    MessageUtil.eliminatePlayers(m,type.equals(Main.SERVER_JOIN_ID) ? to : from);
                // A returning player never gets the first-join text; after this block the UUID is
                // in playedBefore on both branches.
                if(m.isFirstMessage && Main.playedBefore.contains(current.getKey())) m.isFirstMessage = false;
                if(m.isFirstMessage) {
                    Main.playedBefore.add(current.getKey());
                } else if(!Main.playedBefore.contains(current.getKey())) {
                    Main.playedBefore.add(current.getKey());
                }
                MessageUtil.sendToAll(m);
                // Removed only after sending; entries still waiting for data stay for the next
                // pass.
                i.remove();
            }
        }
    }

}
