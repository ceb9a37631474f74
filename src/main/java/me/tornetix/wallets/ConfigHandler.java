/*
 * Keeps the plugin's state on disk: the main config, one file per player in a Playerdata folder,
 * and a cached list of allowed materials read from the config's Items list. The constructor
 * creates the folder and writes the default config if it is missing, then builds the materials
 * list, so the config exists before updateItemsList reads it. writeInventoryToFile stores a
 * player's file as one serialized ItemStack array, and getInventoryFromFile reads it back into a
 * new wallet inventory. Both go through getPlayerFile, which rejects names that resolve outside
 * the folder. reloadConfig rebuilds the list and refills the plugin's in-memory wallet map from
 * disk.
 */
package me.tornetix.wallets;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.io.BukkitObjectInputStream;
import org.bukkit.util.io.BukkitObjectOutputStream;

public class ConfigHandler {
	
	private Wallets plugin;
	private String playerFolder;
	/**
	 * Materials the click handler lets into a wallet; rebuilt in place, so the list returned by
	 * getItemsList reflects a reload.
	 */
	private ArrayList<Material> items = new ArrayList<Material>();
	
	public ConfigHandler(Wallets instance){
		plugin = instance;
		playerFolder = plugin.getDataFolder() + File.separator + "Playerdata";
		createPlayerFolder(playerFolder);
		createConfig();
		updateItemsList();
	}
	
	public void createConfig(){
		File configFile = new File(plugin.getDataFolder() + File.separator + "config.yml");
		if(!configFile.exists()){
			plugin.getConfig().options().copyDefaults(true);
			plugin.saveDefaultConfig();
			plugin.log.info("Cannot find config.yml, Generating now....");
			plugin.log.info("Config generated !");
		}
	}
	
	public void reloadConfig(){
		plugin.reloadConfig();
		updateItemsList();
		// Dropping the cache forces a reload from disk; only online players with a file get a new
		// entry here, and everyone else is loaded on their next /wallet.
		plugin.wallets.clear();
		for(Player player : Bukkit.getServer().getOnlinePlayers()){
			if(playerConfigExists(player.getName())){
				Inventory wallet = getInventoryFromFile(player.getName());
				if(wallet != null) plugin.saveWallet(player, wallet);
			}
		}
	}
	
	public void createPlayerConfig(String playerName){
		try{
			File file = getPlayerFile(playerName);
			// An existing file is left alone, so repeated calls never wipe a saved wallet.
			if(file.exists()) return;
			file.createNewFile();
			YamlConfiguration playerConfig = YamlConfiguration.loadConfiguration(file);
			playerConfig.save(file);
			plugin.log.info("Created " + playerName + ".yml");
		} catch(IOException e){
			plugin.log.severe("Unable to create configuration for: " + playerName + ".yml");
			plugin.log.severe("Please send the error to walletdev on http://profiles.example/walletdev");
			e.printStackTrace();
		}
	}
	
	public boolean playerConfigExists(String playerName){
		File file;
		try{
			file = getPlayerFile(playerName);
		} catch(IOException e){
			return false;
		}
		if(file.exists()) return true;
		return false;
	}
	
	private File getPlayerFile(String playerName) throws IOException {
		File base = new File(playerFolder).getCanonicalFile();
		File file = new File(base, playerName + ".yml").getCanonicalFile();
		// Canonical paths resolve separators and '..' in the name; for example "../x" resolves to
		// x.yml in the data folder, whose parent is not the Playerdata folder, so it throws.
		if(!base.equals(file.getParentFile())){
			throw new IOException("Invalid player name: " + playerName);
		}
		return file;
	}
	
    public void writeInventoryToFile(Inventory inventory, String playerName) {
        ItemStack[] items = inventory.getContents();
        // Try to serialize the items array of ItemStacks
        try {
        	File file = getPlayerFile(playerName);
            FileOutputStream fos = new FileOutputStream(file);
            BukkitObjectOutputStream boos = new BukkitObjectOutputStream(fos);
            // The whole contents array, including nulls for empty slots, is written as one object
            // and replaces the previous file content.
            boos.writeObject(items);
            boos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
 
    public Inventory getInventoryFromFile(String playerName) {
    	// Read outside the try block, so a non-numeric Slots value throws to the caller instead of
    	// returning null.
    	int slots = Integer.parseInt(plugin.getConfig().getString("Slots"));
    	Inventory wallet = new Wallet(Bukkit.getPlayer(playerName), slots, "Wallet").getInventory();
    	try {
            	File file = getPlayerFile(playerName);
                FileInputStream fis = new FileInputStream(file);
                BukkitObjectInputStream bois = new BukkitObjectInputStream(fis);
            	ItemStack[] items = (ItemStack[]) bois.readObject();
            	// A saved array longer than the wallet cannot go through setContents, so non-null
            	// stacks are added one at a time. For example, 27 saved stacks going into 9 slots
            	// keep only what fits, because addItem's leftovers are ignored.
            	if(items.length > wallet.getSize()){
            		plugin.log.info("It is bigger");
            		for(ItemStack is : items){
            			if(is != null){
            				wallet.addItem(is);
            			}
            		}
            		bois.close();
            		return wallet;
            	}
                wallet.setContents(items);
                bois.close();
                return wallet;
        } catch (Exception e) {
            // An error has occured reading the ItemStacks.
            e.printStackTrace();
            // Null means the read failed, for instance on a file that holds no serialized array;
            // callers check for it.
            return null;
        }
    }
    
	public void createPlayerFolder(String path){
		File file = new File(path);
		if(!file.exists()) file.mkdirs();
	}
	
	private void updateItemsList(){
		items.clear();
		List<String> itemNames = plugin.getConfig().getStringList("Items");
		for(String name : itemNames){
			// matchMaterial gives null for unknown names, and those are skipped without warning.
			Material material = Material.matchMaterial(name);
			if(material != null) items.add(material);
		}
	}
	
	public ArrayList<Material> getItemsList(){
		return items;
	}
	
}
