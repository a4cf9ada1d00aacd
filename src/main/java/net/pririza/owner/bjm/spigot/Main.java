/*
 * Receives a JSON message bundle and a player UUID on the request channel, resolves placeholders
 * and send requirements for that player, then returns the updated bundle with the same UUID on the
 * update channel. The latest bundle is kept in lastData so LazyUpdateTask can rerun parseData for
 * online players. That task reaches the plugin through instance, which is set in onEnable before
 * the timer starts.
 */
package net.pririza.owner.bjm.spigot;

import com.google.common.io.ByteArrayDataInput;
import com.google.common.io.ByteArrayDataOutput;
import com.google.common.io.ByteStreams;
import com.google.gson.Gson;

import java.util.UUID;

import javax.script.ScriptEngineManager;

import net.pririza.owner.bjm.common.MessageData;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.plugin.messaging.PluginMessageListener;

public class Main extends JavaPlugin implements PluginMessageListener {

	private boolean placeholderAPI;
	
	private ScriptEngineManager scriptManager;
	
	private LazyUpdateTask task;
	
	private Gson gson;
	
	public MessageData lastData;
	
	public static Main instance;
	
	@Override
	public void onEnable() {
		this.gson = new Gson();
		this.scriptManager = new ScriptEngineManager();
		placeholderAPI = Bukkit.getPluginManager().isPluginEnabled("PlaceholderAPI");
		this.getServer().getMessenger().registerOutgoingPluginChannel(this, "BJM|Update");
		this.getServer().getMessenger().registerIncomingPluginChannel(this, "BJM|Request", this);
		this.getServer().getPluginManager().registerEvents(new VanillaMessageListener(), this);
		instance = this;
		// Ticks every server tick after a one-tick delay; the task decides internally when to do
		// any work.
		new LazyUpdateTask().runTaskTimer(this, 1L, 1L);
	}
	
	@Override
	public void onDisable() {
		
	}

	@Override
	public void onPluginMessageReceived(String channel, Player p, byte[] message) {
		if(!channel.equals("BJM|Request")) {
			return;
		}
		ByteArrayDataInput dataIn = ByteStreams.newDataInput(message);
		// The payload holds two UTF strings, read in order: first the bundle JSON, then the target
		// UUID. lastData is stored before the online check, so later lazy updates use it even when
		// this request is dropped.
		MessageData updateRequest = gson.fromJson(dataIn.readUTF(), MessageData.class);
		this.lastData = updateRequest;
		UUID u = UUID.fromString(dataIn.readUTF());
		OfflinePlayer playerOffline = Bukkit.getOfflinePlayer(u);
		// Placeholders and scripts need a live Player, so requests for players not on this server
		// get no reply.
		if(!playerOffline.isOnline()) {
			return;
		}
		Player player = playerOffline.getPlayer();
		this.parseData(updateRequest, p, player);
	}
	
	/**
	 * p is the connection the reply travels through, and player is the one whose placeholders and
	 * requirements are evaluated. The lazy task passes the same player for both.
	 */
	public void parseData(MessageData updateRequest, Player p, Player player) {
		// Every message is reset from its original text first, because lastData is processed again
		// and again and would otherwise carry another player's substituted values.
		updateRequest.getNetworkJoin().copyStrings();
		updateRequest.getNetworkLeave().copyStrings();
		updateRequest.getServerJoin().copyStrings();
		updateRequest.getServerLeave().copyStrings();
		
		if(placeholderAPI) {
			MessageUtil.placeholderAPI(updateRequest.getNetworkJoin(), player);
			MessageUtil.placeholderAPI(updateRequest.getNetworkLeave(), player);
			MessageUtil.placeholderAPI(updateRequest.getServerJoin(), player);
			MessageUtil.placeholderAPI(updateRequest.getServerLeave(), player);
		}
		// A fresh JavaScript engine is requested for each message, and checkSendRequirements binds
		// the server and player into it.
		MessageUtil.checkSendRequirements(
				updateRequest.getNetworkJoin(), 
				scriptManager.getEngineByName("javascript"), 
				player, 
				this.placeholderAPI);
		MessageUtil.checkSendRequirements(
				updateRequest.getNetworkLeave(), 
				scriptManager.getEngineByName("javascript"), 
				player, 
				this.placeholderAPI);
		MessageUtil.checkSendRequirements(
				updateRequest.getServerJoin(), 
				scriptManager.getEngineByName("javascript"), 
				player, 
				this.placeholderAPI);
		MessageUtil.checkSendRequirements(
				updateRequest.getServerLeave(), 
				scriptManager.getEngineByName("javascript"), 
				player,
				this.placeholderAPI);
		// Only the network-join message is marked as shown before serialization, so the reply
		// carries that flag.
		updateRequest.getNetworkJoin().setFirstMessageShown(true);
		ByteArrayDataOutput dataOut = ByteStreams.newDataOutput();
		dataOut.writeUTF(gson.toJson(updateRequest));
		// The UUID follows the JSON, which mirrors the request layout.
		dataOut.writeUTF(player.getUniqueId().toString());
		p.sendPluginMessage(this, "BJM|Update", dataOut.toByteArray());
	}
}
