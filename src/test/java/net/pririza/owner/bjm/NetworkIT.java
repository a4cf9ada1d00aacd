package net.pririza.owner.bjm;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.UUID;

import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.event.PluginMessageEvent;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import standin.Network;

/** Each job of BJM through the stand-in network, which loads the built jar as the real hosts do. */
public class NetworkIT {

	/**
	 * Eve is the test case for requirements: her network join is refused by name, and her network
	 * leave yields 1, not a boolean. The serverJoin requirement only tells Eve apart once
	 * PlaceholderAPI has turned '%player_name%' into 'Eve'. Messages without a colour code are
	 * expected with §f in front, and &a or &b arrive as §a or §b.
	 */
	private static final String CONFIG = "defaultMessages:\n"
			+ "  networkJoin: {message: '&aJOIN %player_name% %from%>%to%', firstMessage: '&bFIRST %player_name% %from%>%to%',\n"
			+ "    sendRequirements: [\"BukkitPlayer.getName() != 'Eve'\", 'BukkitServer.getOnlinePlayers().size() > 0']}\n"
			+ "  networkLeave: {message: 'LEAVE %player_name% %from%>%to%', sendRequirements: [\"BukkitPlayer.getName() == 'Eve' ? 1 : true\"]}\n"
			+ "  serverJoin: {message: 'TO %player_name% %from%>%to%', doNotDisplayOn: [quiet], sendRequirements: [\"'%player_name%' != 'Eve'\"]}\n"
			+ "  serverLeave: {message: 'FROM %player_name% %from%>%to% %player_uuid%', doNotDisplayOn: [quiet]}\n";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private final ByteArrayOutputStream output = new ByteArrayOutputStream();
	private Network network;

	private File config() {
		return new File(folder.getRoot(), "plugins/BJM/config.yml");
	}

	/** Starts the network on the data folder, with this test's messages unless it holds a config already. */
	private void start(boolean placeholderAPI) throws Exception {
		// mkdirs is true only when it created the folder, so a second start in the same test keeps
		// the config and what the plug-in saved there.
		if (config().getParentFile().mkdirs()) {
			Files.write(config().toPath(), CONFIG.getBytes(UTF_8));
		}
		// With the jar property unset, getProperty gives null and new File throws
		// NullPointerException.
		network = new Network(new File(System.getProperty("jar")), folder.getRoot(), placeholderAPI, new PrintStream(output, true, "UTF-8"));
	}

	/** What the players were sent while the commands ran. */
	private String run(String... commands) throws Exception {
		output.reset();
		for (String command : commands) {
			network.command(command);
		}
		return output.toString("UTF-8");
	}

	@After
	public void stop() throws Exception {
		network.stop();
	}

	@Test
	public void startWritesTheDefaultConfig() throws Exception {
		// No config is written here, so the plug-in's own default config and first-join message
		// are what is checked.
		network = new Network(new File(System.getProperty("jar")), folder.getRoot(), false, new PrintStream(output, true, "UTF-8"));
		assertTrue(new String(Files.readAllBytes(config().toPath()), UTF_8).contains("hasPlayedBefore: []"));
		assertEquals("[Alice] §dAlice joined the network for the first time\n", run("join Alice lobby"));
	}

	@Test
	public void networkJoinReachesEveryone() throws Exception {
		start(false);
		// A first join has an empty %from%, giving ">lobby", and reaches every player whatever
		// their server.
		assertEquals("[Alice] §bFIRST Alice >lobby\n", run("join Alice lobby"));
		assertEquals("[Alice] §bFIRST Bob >survival\n[Bob] §bFIRST Bob >survival\n", run("join Bob survival"));
	}

	@Test
	public void serverSwitchReachesBothServersButNotTheQuietOne() throws Exception {
		start(false);
		run("join Alice lobby", "join Bob lobby", "join Carol survival", "join Dave quiet");
		// Only the players on the two servers hear a switch, not Bob himself: Carol on survival
		// gets TO, Alice on lobby gets FROM. Switching on to quiet drops TO because of
		// doNotDisplayOn, so only Carol gets FROM.
		assertEquals("[Carol] §fTO Bob lobby>survival\n[Alice] §fFROM Bob lobby>survival %player_uuid%\n", run("switch Bob survival"));
		assertEquals("[Carol] §fFROM Bob survival>quiet %player_uuid%\n", run("switch Bob quiet"));
	}

	@Test
	public void networkLeaveReachesTheOthers() throws Exception {
		start(false);
		run("join Bob lobby", "join Alice survival");
		assertEquals("[Bob] §fLEAVE Alice survival>the Multiplayer Screen\n[Alice] §fLEAVE Alice survival>the Multiplayer Screen\n", run("quit Alice"));
	}

	@Test
	public void stopRemembersWhoHasPlayed() throws Exception {
		start(false);
		run("join Alice lobby");
		network.stop();
		start(false);
		// Alice is remembered across the restart, so she gets the plain JOIN with "the Multiplayer
		// Screen" as %from%.
		assertEquals("[Alice] §aJOIN Alice the Multiplayer Screen>lobby\n", run("join Alice lobby"));
		assertEquals("[Alice] §bFIRST Bob >lobby\n[Bob] §bFIRST Bob >lobby\n", run("join Bob lobby"));
	}

	@Test
	public void messagesFailingTheirRequirementsAreNotSent() throws Exception {
		start(false);
		// Eve's join: a false requirement; her leave: one that is not a boolean
		assertEquals("[Alice] §bFIRST Alice >lobby\n", run("join Alice lobby", "join Eve lobby", "quit Eve"));
		// requirements come only from the proxy: BungeeCord passes a player's own BJM|Request on unless it is cancelled
		ProxiedPlayer alice = ProxyServer.getInstance().getPlayers().iterator().next();
		// iterator().next() is Alice: players are listed in join order, and Eve was removed on
		// quit.
		assertTrue(ProxyServer.getInstance().getPluginManager().callEvent(new PluginMessageEvent(alice, alice.getServer(), "BJM|Request", new byte[0])).isCancelled());
	}

	@Test
	public void placeholderAPIFillsMessagesAndRequirements() throws Exception {
		start(true);
		String uuid = UUID.nameUUIDFromBytes("OfflinePlayer:Eve".getBytes(UTF_8)).toString();
		// Here the TO requirement becomes 'Eve' != 'Eve', so Eve's switch sends only FROM, with
		// her name-based offline UUID filled in.
		assertEquals("[Alice] §bFIRST Alice >lobby\n[Alice] §fFROM Eve lobby>hub " + uuid + "\n",
				run("join Alice lobby", "join Eve lobby", "switch Eve hub"));
	}

	@Test
	public void placeholdersStayWithoutPlaceholderAPI() throws Exception {
		start(false);
		// Without PlaceholderAPI, '%player_name%' != 'Eve' holds, so Eve hears her own TO and
		// %player_uuid% stays as written.
		assertEquals("[Alice] §bFIRST Alice >lobby\n[Eve] §fTO Eve lobby>hub\n[Alice] §fFROM Eve lobby>hub %player_uuid%\n",
				run("join Alice lobby", "join Eve lobby", "switch Eve hub"));
	}

	@Test
	public void vanillaJoinAndQuitLinesAreHidden() throws Exception {
		start(false);
		// Vanilla lines end in "joined the game" or "left the game"; CraftServer prints nothing
		// once the listener has set them to null.
		assertFalse(run("join Alice lobby", "switch Alice hub", "quit Alice").contains("the game"));
	}

	@Test
	public void lazyRefreshLetsLaterPlayersHearALeave() throws Exception {
		start(false);
		run("join Alice lobby", "join Bob lobby", "join Carol lobby");
		// Carol, who joined last, is not among the players sent Bob's leave.
		assertEquals("[Alice] §fLEAVE Bob lobby>the Multiplayer Screen\n[Bob] §fLEAVE Bob lobby>the Multiplayer Screen\n", run("quit Bob"));
		// 420 ticks: two refreshes at 20 TPS
		assertEquals("[Alice] §fLEAVE Alice lobby>the Multiplayer Screen\n[Carol] §fLEAVE Alice lobby>the Multiplayer Screen\n", run("wait 21", "quit Alice"));
	}
}
