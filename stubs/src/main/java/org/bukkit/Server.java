/* Stand-in for a Bukkit server: loads one plugin, then plays the actions read from standard input. */
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class Server {
	
	private File folder;
	private PrintStream out;
	private CommandSender console;
	private Map<String, Player> players = new LinkedHashMap<String, Player>();
	private PluginManager pluginManager = new PluginManager();
	private PluginDescriptionFile description = new PluginDescriptionFile();
	private JavaPlugin plugin;
	
	public static void main(String[] args) throws Exception {
		Server server = new Server(new File(args[0]), new File("."), System.out);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for(String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) server.perform(line);
		server.stop();
	}
	
	public Server(File pluginFile, File folder, PrintStream out) throws Exception {
		Bukkit.server = this;
		this.folder = folder;
		this.out = out;
		console = new CommandSender("console", out);
		URLClassLoader loader = new URLClassLoader(new URL[]{pluginFile.toURI().toURL()}, getClass().getClassLoader());
		description.load(new InputStreamReader(loader.getResourceAsStream("plugin.yml"), StandardCharsets.UTF_8));
		plugin = (JavaPlugin) loader.loadClass(description.getString("main")).newInstance();
		plugin.init(pluginFile, new File(folder, "plugins" + File.separator + description.getName()), description, out);
		plugin.onEnable();
	}
	
	public void perform(String line){
		String[] words = line.trim().split(" +");
		String action = words.length > 1 ? words[1] : "";
		// Players appear the first time their name is used and are never removed, whereas Bukkit
		// players join and quit.
		if(!words[0].equals("console") && !players.containsKey(words[0])) players.put(words[0], new Player(words[0], out));
		CommandSender sender = words[0].equals("console") ? console : players.get(words[0]);
		try{
			if(action.startsWith("/")) dispatch(sender, action.substring(1), Arrays.copyOfRange(words, 2, words.length));
			else if(action.equals("op")) sender.setOp(true);
			else if(action.equals("put")) put((Player) sender, words[2], Integer.parseInt(words[3]));
			else if(action.equals("close")) ((Player) sender).closeInventory();
			else if(action.equals("die")) die((Player) sender);
			else out.println("Unknown action: " + line);
		} catch(RuntimeException e){
			e.printStackTrace(out);
		}
	}
	
	private void dispatch(CommandSender sender, String label, String[] args){
		if(description.get("commands." + label) == null){
			out.println("Unknown command. Type \"/help\" for help.");
		} else if(!plugin.onCommand(sender, new Command(), label, args)){
			sender.sendMessage(description.getString("commands." + label + ".usage").replace("<command>", label));
		}
	}
	
	private void put(Player player, String materialName, int amount){
		Material material = Material.matchMaterial(materialName);
		Inventory inventory = player.getOpenInventory();
		if(material == null){
			out.println("Unknown material: " + materialName);
		} else if(inventory == null){
			out.println(player.getName() + " has no inventory open");
		} else {
			ItemStack item = new ItemStack(material, amount);
			InventoryClickEvent event = new InventoryClickEvent(player, inventory, item);
			pluginManager.callEvent(event);
			if(!event.isCancelled()) inventory.addItem(item);
		}
	}
	
	private void die(Player player){
		PlayerDeathEvent event = new PlayerDeathEvent(player);
		pluginManager.callEvent(event);
		// Drops are printed here, not spawned in the world as in Bukkit.
		event.getDrops().removeAll(Collections.singleton(null));
		out.println(player.getName() + " dropped " + event.getDrops());
	}
	
	public void stop(){
		plugin.onDisable();
	}
	
	public Player getPlayer(String name){
		return players.get(name);
	}
	
	/**
	 * So this lists every name seen so far, while Bukkit lists only players currently online.
	 */
	public Collection<Player> getOnlinePlayers(){
		return players.values();
	}
	
	public PluginManager getPluginManager(){
		return pluginManager;
	}
	
	public Map<?, ?> getPermissions(){
		return (Map<?, ?>) description.get("permissions");
	}
	
	/**
	 * Always plugins/update here; Bukkit takes the update folder's name from bukkit.yml.
	 */
	public File getUpdateFolderFile(){
		return new File(folder, "plugins" + File.separator + "update");
	}

}
