/*
 * Builds, personalizes, filters and sends the chat messages. writeConfigMessageData fills a
 * MessageData from the defaultMessages config sections, one Message each for network join, network
 * leave, server join and server leave, addressed to everyone online. Once the backend returns it,
 * parse with a UUID fills in the player name and parse with from and to fills in server names and
 * colour codes. eliminatePlayers then narrows the recipients, and sendToAll delivers the result.
 */
package net.pririza.owner.bjm.bungee;

import java.util.ArrayList;
import java.util.UUID;

import net.pririza.owner.bjm.common.Message;
import net.pririza.owner.bjm.common.MessageData;
import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.config.Configuration;

public class MessageUtil {

    public static MessageData writeConfigMessageData(MessageData mD, Configuration config) {
        mD.setNetworkJoin(writeConfigMessage(new Message(), config.getSection("defaultMessages.networkJoin")));
        mD.setNetworkLeave(writeConfigMessage(new Message(), config.getSection("defaultMessages.networkLeave")));
        mD.setServerJoin(writeConfigMessage(new Message(), config.getSection("defaultMessages.serverJoin")));
        mD.setServerLeave(writeConfigMessage(new Message(), config.getSection("defaultMessages.serverLeave")));
        return mD;
    }

    public static Message writeConfigMessage(Message m, Configuration section) {
        // Recipients are a snapshot of the players online at call time; anyone who joins later is
        // not included.
        m.recipients = new ArrayList<UUID>();
        for(ProxiedPlayer p : ProxyServer.getInstance().getPlayers()) {
            m.recipients.add(p.getUniqueId());
        }
        m.originalMessage = section.getString("message");
        // When the section has no firstMessage, the first-join text falls back to the normal
        // message.
        m.originalFirstMessage = section.getString("firstMessage", m.originalMessage);
        m.sendRequirements = new ArrayList<String>();
        for(String s : section.getStringList("sendRequirements")) {
            m.sendRequirements.add(s);
        }
        m.doNotDisplayOn = new ArrayList<String>();
        for(String s : section.getStringList("doNotDisplayOn")) {
            m.doNotDisplayOn.add(s);
        }
        return m;
    }

    public static void sendToAll(Message m) {
        // A false meetsSendRequirements flag suppresses the message for every recipient.
        if(!m.meetsSendRequirements) return;
        // Iterates a copy of the list; recipients no longer online are skipped.
        for(UUID u : (ArrayList<UUID>) m.recipients.clone()) {
            ProxiedPlayer p = ProxyServer.getInstance().getPlayer(u);
            if(p == null) continue;
            if(m.isFirstMessage) {
                // An empty text means that message is switched off, so nothing is sent rather than
                // a blank line.
                if(!"".equals(m.firstMessage)) p.sendMessage(TextComponent.fromLegacyText(m.firstMessage));
            } else {
                if(!"".equals(m.message)) p.sendMessage(TextComponent.fromLegacyText(m.message));
            }
        }
    }

    public static void eliminatePlayers(Message m, String serverName) {
        // Loops over a clone because removing from the list being iterated would throw
        // ConcurrentModificationException. A recipient stays only if online, on a server named
        // serverName, and that server is not listed in doNotDisplayOn.
        for(UUID u : (ArrayList<UUID>) m.recipients.clone()) {
            ProxiedPlayer p = ProxyServer.getInstance().getPlayer(u);
            if(p == null || p.getServer() == null || !p.getServer().getInfo().getName().equals(serverName) || m.doNotDisplayOn.contains
                    (p.getServer().getInfo().getName())) m.recipients.remove(u);
        }
    }

    public static void parse(Message m, String from, String to, UUID u) {
        // The normal text shows an empty name as "the Multiplayer Screen", so a network join
        // "||lobby" reads as coming from the Multiplayer Screen. The first-join text below gets
        // the raw, possibly empty, names. replaceAll treats the placeholder as a regular
        // expression.
        m.message = m.message.replaceAll("%from%", from.isEmpty() ? "the Multiplayer Screen" : from);
        m.message = m.message.replaceAll("%to%", to.isEmpty() ? "the Multiplayer Screen" : to);
        // '&' codes are translated after the placeholders are replaced, so codes inside server
        // names become colours too.
        m.message = ChatColor.translateAlternateColorCodes('&', m.message);
        m.firstMessage = m.firstMessage.replaceAll("%from%", from);
        m.firstMessage = m.firstMessage.replaceAll("%to%", to);
        m.firstMessage = ChatColor.translateAlternateColorCodes('&', m.firstMessage);
    }

    public static void parse(MessageData data, UUID u) {
        // Requires the player to be online, since getPlayer(u).getName() is called directly;
        // updatesReceived checks this first. Of the first-join texts, only the network join one is
        // personalized here.
        data.getNetworkJoin().message = data.getNetworkJoin().message.replaceAll("%player_name%", ProxyServer
          .getInstance().getPlayer(u).getName());
        data.getNetworkJoin().firstMessage = data.getNetworkJoin().firstMessage.replaceAll("%player_name%",
          ProxyServer.getInstance().getPlayer(u).getName());
        data.getNetworkLeave().message = data.getNetworkLeave().message.replaceAll("%player_name%", ProxyServer
          .getInstance().getPlayer(u).getName());
        data.getServerJoin().message = data.getServerJoin().message.replaceAll("%player_name%", ProxyServer
          .getInstance().getPlayer(u).getName());
        data.getServerLeave().message = data.getServerLeave().message.replaceAll("%player_name%", ProxyServer
          .getInstance().getPlayer(u).getName());
    }
}
