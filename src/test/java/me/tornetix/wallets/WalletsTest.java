/*
 * Drives the Wallets plugin end to end through the stub Server. Each server loads the compiled
 * plugin with a temporary folder as its root and plays scripted lines of the form "<sender>
 * <action> ...". The tests then assert on the text that players, the console and the plugin logger
 * printed. All output goes into one buffer, and shown drains it, so each check sees only what
 * happened since the last drain. EMPTY is the printed form of a nine-slot wallet holding nothing.
 */
package me.tornetix.wallets;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.bukkit.Server;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.HttpServer;

public class WalletsTest {
	
	private static final String EMPTY = "Wallet [null, null, null, null, null, null, null, null, null]";
	
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private ByteArrayOutputStream out = new ByteArrayOutputStream();
	
	private Server start() throws Exception {
		// Each call loads and enables the plugin anew, so its data lands in plugins/Wallets under
		// the temporary folder.
		return new Server(new File("target/classes"), folder.getRoot(), new PrintStream(out, true, "UTF-8"));
	}
	
	private String shown(){
		String shown = new String(out.toByteArray(), StandardCharsets.UTF_8);
		// Draining keeps later assertions from matching text that an earlier step printed.
		out.reset();
		return shown;
	}
	
	private String run(String... lines) throws Exception {
		Server server = start();
		for(String line : lines) server.perform(line);
		// A test that calls run twice sees, in its second server, whatever the first left in the
		// temporary folder.
		server.stop();
		return shown();
	}
	
	private File file(String name){
		return new File(folder.getRoot(), "plugins/Wallets/" + name);
	}
	
	private void config(String yaml) throws Exception {
		// Creating Playerdata also creates plugins/Wallets, which Files.write needs as the parent
		// of config.yml.
		file("Playerdata").mkdirs();
		Files.write(file("config.yml").toPath(), yaml.getBytes(StandardCharsets.UTF_8));
	}
	
	@Test
	public void walletOpensAndKeepsAllowedItemsOnly() throws Exception {
		String shown = run("Alice /wallet", "Alice put DIAMOND 5", "Alice put DIRT 3", "Alice close");
		assertTrue(file("config.yml").exists() && file("Playerdata/Alice.yml").exists());
		assertTrue(shown.contains("[Alice] " + EMPTY));
		assertTrue(shown.contains("[Alice] [Wallets] You are not allowed to put Dirt into your wallet"));
		// The DIRT put was refused, so only the diamonds fill the first slot: replacing the first
		// "[null" of EMPTY gives "Wallet [5 DIAMOND, null, ...]".
		assertTrue(run("Alice /wallet").contains("[Alice] " + EMPTY.replace("[null", "[5 DIAMOND")));
	}
	
	@Test
	public void reloadTakesTheEditedConfigForOperatorsOnly() throws Exception {
		Server server = start();
		server.perform("Alice /wallet");
		// The config is replaced while the server runs. Alice's reload is refused for lack of
		// permission, and only Bob's reload, made after he becomes op, leaves DIRT as the sole
		// allowed item, so the later DIAMOND put is refused.
		config("Items: [DIRT]");
		server.perform("Alice /wallet reload");
		server.perform("Bob op");
		server.perform("Bob /wallet reload");
		server.perform("Alice close");
		server.perform("Alice /wallet");
		server.perform("Alice put DIAMOND 1");
		String shown = shown();
		assertTrue(shown.contains("[Alice] [Wallets] Sorry you do not have the permissions to use this command"));
		assertTrue(shown.contains("[Bob] [Wallets] Config reloaded"));
		assertTrue(shown.contains("[Alice] [Wallets] You are not allowed to put Diamond into your wallet"));
	}
	
	@Test
	public void helpListsTheCommandsThatTheSenderMayUse() throws Exception {
		String player = run("Alice /wallet help");
		// Each run starts a fresh server, so Bob is op only in the second one.
		String op = run("Bob op", "Bob /wallet help");
		assertTrue(player.contains("[Alice] /wallet givewallet <player>") && !player.contains("/wallet reload"));
		assertTrue(op.contains("[Bob] /wallet reload: Reloads the config") && op.contains("[Bob] /wallet givewallet <player>"));
	}
	
	@Test
	public void unknownCommandsAndTheConsoleAreRefused() throws Exception {
		// An unknown subcommand and three arguments both count as invalid. The console gets its
		// refusal through the plugin logger, hence an INFO line rather than a chat line.
		String shown = run("Alice /wallet foo", "Bob /wallet a b c", "console /wallet");
		assertTrue(shown.contains("[Alice] [Wallets] Not a valid Command") && shown.contains("[Bob] [Wallets] Not a valid Command"));
		assertTrue(shown.contains("[Wallets] INFO: Player only command"));
	}
	
	@Test
	public void givewalletMovesTheItemsIntoTheTargetsWallet() throws Exception {
		String shown = run("Bob /wallet", "Bob close", "Alice /wallet", "Alice put DIAMOND 5", "Alice close", "Alice /wallet givewallet Alice", "Alice /wallet givewallet Bob", "Bob /wallet", "Alice /wallet", "Bob op", "Bob /wallet reload", "Alice /wallet");
		assertTrue(shown.contains("[Alice] [Wallets] You have successfully sent your wallet over to: Bob"));
		assertTrue(shown.contains("[Bob] Wallet [5 DIAMOND, null"));
		// Only text after the reload is checked, so Alice's reopened wallet must still be empty
		// once the config is reloaded.
		assertTrue(shown.substring(shown.indexOf("Config reloaded")).contains("[Alice] " + EMPTY));
	}
	
	@Test
	public void givewalletRefusesWhatItCannotMove() throws Exception {
		// Two slots let Alice fill her wallet with two stacks. Bob already holds one stack and so
		// has one free slot, which produces the "can only recieve: 1 more" refusal.
		config("Slots: 2");
		// Dave's data file holds text that is not a wallet, so opening it or giving to or from
		// Dave must fail without an exception or a null message.
		Files.write(file("Playerdata/Dave.yml").toPath(), "x".getBytes());
		String shown = run("Alice /wallet givewallet Bob", "Alice /wallet", "Alice close", "Alice /wallet givewallet Bob", "Alice /wallet", "Alice put DIAMOND 1", "Alice put EMERALD 1", "Alice close", "Alice /wallet givewallet Carol", "Bob /wallet", "Bob put DIAMOND 1", "Bob close", "Alice /wallet givewallet Bob", "Dave /wallet", "Bob op", "Bob /wallet reload", "Dave /wallet", "Dave /wallet givewallet Bob", "Alice /wallet givewallet Dave");
		assertFalse(shown.contains("] null") || shown.contains("Exception"));
		assertTrue(shown.contains("[Alice] [Wallets] Seems like you do not have a wallet yet"));
		assertTrue(shown.contains("[Alice] [Wallets] Seems like your wallet is empty"));
		assertTrue(shown.contains("[Alice] [Wallets] Sadly this player does not have a wallet yet"));
		assertTrue(shown.contains("[Alice] [Wallets] Bob can only recieve: 1 more item stacks"));
		// A target name that climbs out of Playerdata is treated as a player without a wallet.
		assertTrue(run("Alice /wallet givewallet ../x").contains("Sadly this player does not have a wallet yet"));
	}
	
	@Test
	public void deathDropsTheWalletUnlessBypassed() throws Exception {
		String shown = run("Alice /wallet", "Alice put DIAMOND 5", "Alice close", "Alice die", "Alice /wallet", "Bob op", "Bob /wallet", "Bob put EMERALD 2", "Bob close", "Bob die");
		// Alice's five diamonds drop, while Bob, an operator, drops nothing; null slots are
		// removed before "dropped" is printed.
		assertTrue(shown.contains("Alice dropped [5 DIAMOND]") && shown.contains("Bob dropped []"));
		assertTrue(shown.substring(shown.indexOf("Alice dropped")).contains("[Alice] " + EMPTY));
		// The new server reads the saved data, so the emptied wallet stays empty across a restart.
		assertTrue(run("Alice /wallet").contains("[Alice] " + EMPTY));
	}
	
	@Test
	public void updateCheckReportsAndDownloadsTheNewestFile() throws Exception {
		// A one-element array lets the handler lambda see each change to the advertised newest
		// name.
		String[] name = {"Wallets v1.1"};
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		String host = "http://127.0.0.1:" + http.getAddress().getPort();
		http.createContext("/", exchange -> {
			// The newest file is the last entry, and its link points back to this server, where
			// every other path answers with the body "jar".
			String list = "[{\"name\":\"Wallets v0.9\"},{\"name\":\"" + name[0] + "\",\"downloadUrl\":\"" + host + "/Wallets.jar\"}]";
			byte[] body = (exchange.getRequestURI().toString().equals("/servermods/files?projectIds=69096") ? list : "jar").getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		http.start();
		// Points Updater at the local server instead of HOST.
		System.setProperty("updater.host", host);
		try{
			config("UpdateCheck: true");
			assertTrue(run().contains("New version available! Wallets v1.1"));
			// With checks on but no auto update, nothing is downloaded.
			assertFalse(file("../update").exists());
			name[0] = "Wallets v1.0";
			// The test expects "1.0" to be the running plugin's version, so this name counts as up
			// to date.
			assertTrue(run().contains("You are running the latest version of Wallets"));
			name[0] = "Wallets v1.1";
			config("UpdateCheck: true\nAutoUpdate: true");
			run();
			// The file is saved under the plugin file's name, here the classes folder, inside
			// plugins/update.
			assertTrue(new String(Files.readAllBytes(file("../update/classes").toPath())).equals("jar"));
			http.stop(0);
			String shown = run();
			// With the server down, the check fails, yet the plugin must still finish enabling.
			assertTrue(shown.contains("[Wallets] WARNING: Could not check for updates") && shown.contains("has been Enabled!"));
		} finally {
			// Stopping again here also frees the port when an assertion failed first.
			http.stop(0);
			System.clearProperty("updater.host");
		}
	}

}
