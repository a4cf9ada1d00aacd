/*
 * Sets up the proxy plugin: copies a bundled config.yml into the data folder when absent, loads
 * it, restores the UUIDs that have joined before, and registers the two plugin message channels
 * and both listeners. Static fields hold state shared with the other classes: the latest message
 * data per player and the played-before list. onDisable writes that list back under
 * hasPlayedBefore.
 */
package net.pririza.owner.bjm.bungee;

import com.google.common.io.ByteStreams;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.pririza.owner.bjm.common.MessageData;
import net.md_5.bungee.api.plugin.Plugin;
import net.md_5.bungee.config.Configuration;
import net.md_5.bungee.config.ConfigurationProvider;
import net.md_5.bungee.config.YamlConfiguration;

public class Main extends Plugin {

    protected static final String NETWORK_JOIN_ID = "NETWORK_JOIN";
    protected static final String NETWORK_LEAVE_ID = "NETWORK_LEAVE";
    protected static final String SERVER_JOIN_ID = "SERVER_JOIN";
    protected static final String SERVER_LEAVE_ID = "SERVER_LEAVE";
    /**
     * Latest MessageData received per player; MessageQueue only emits a player's pending entry
     * once a value is present here.
     */
    protected static ConcurrentHashMap<UUID, MessageData> messages = new ConcurrentHashMap<>();
    protected static Main instance;
    public Configuration configuration;
    /**
     * UUIDs of players already seen, used to decide whether the first-join text applies.
     */
    public static ArrayList<UUID> playedBefore;

    @Override
    public void onEnable() {
        // Created before loadConfig, which appends the saved UUIDs to it.
        playedBefore = new ArrayList<>();
        saveDefaultConfig();
        loadConfig();
        getProxy().registerChannel("BJM|Request");
        getProxy().registerChannel("BJM|Update");
        getProxy().getPluginManager().registerListener(this, new MessageManager());
        getProxy().getPluginManager().registerListener(this, new ConnectListener());
        // Set after the listeners are registered; their handlers read Main.instance.configuration.
        instance = this;
    }

    @Override
    public void onDisable() {
        // UUIDs are stored as strings so the YAML holds a plain list that loadConfig can turn back
        // with UUID.fromString.
        List<String> uuidStringList = new ArrayList<>();
        for(UUID u : playedBefore) {
            uuidStringList.add(u.toString());
        }
        configuration.set("hasPlayedBefore", uuidStringList);
        try {
            ConfigurationProvider.getProvider(YamlConfiguration.class).save(configuration, new File(getDataFolder(),
              "config.yml"));
        } catch(IOException e) {
            e.printStackTrace();
        }
    }

    public void loadConfig() {
        try {
            File f = new File(getDataFolder() + File.separator + "config.yml");
            // Lets loadConfig work on its own even when called without saveDefaultConfig first.
            if(!f.exists()) saveDefaultConfig();
            configuration = ConfigurationProvider.getProvider(YamlConfiguration.class).load(f);
        } catch(IOException e) {
            e.printStackTrace();
        }
        for(String s : configuration.getStringList("hasPlayedBefore")) {
            playedBefore.add(UUID.fromString(s));
        }
    }

    public void saveDefaultConfig() {
        if(!getDataFolder().exists()) getDataFolder().mkdir();
        File configFile = new File(getDataFolder() + File.separator + "config.yml");
        if(!configFile.exists()) {
            try {
                configFile.createNewFile();
                // Copies the config.yml resource bundled with the plugin byte for byte; both
                // streams close when the block ends.
                try(InputStream is = this.getResourceAsStream("config.yml"); OutputStream os = new FileOutputStream(configFile)) {
                    ByteStreams.copy(is, os);
                }
            } catch(IOException e) {
                getLogger().severe("Unable to read configuration file!");
                e.printStackTrace();
            }
        }
    }
}
