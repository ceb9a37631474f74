/*
 * Event handlers that keep wallet files in sync and enforce the wallet rules. Wallet inventories
 * are recognised by the title "Wallet" and saved on close and on every click. Clicks on materials
 * missing from ConfigHandler's items list are refused. When the Drop setting is on, a dead
 * player's cached wallet is emptied into the death drops. All state lives in the plugin's wallets
 * map and the player files.
 */
package me.tornetix.wallets;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class WalletsListener implements Listener{
	
	private Wallets plugin;
	
	public WalletsListener(Wallets instance){
		plugin = instance;
	}
	
	@EventHandler
	public void onClose(InventoryCloseEvent event){
		Player player = (Player)event.getPlayer();
		String playerName = player.getName();	
		// The player needs a cached wallet and the closed inventory must have the wallet title;
		// the cached inventory, not the event's, is what gets saved.
		if(plugin.wallets.containsKey(playerName) && event.getInventory().getTitle().equals("Wallet")){
			Inventory wallet = plugin.wallets.get(playerName);
			plugin.configHandler.writeInventoryToFile(wallet, playerName);
			plugin.log.info("Contents saved for: " + playerName + ".yml");
		}
	}
	
	@EventHandler
	public void onInventoryToInventory(InventoryClickEvent event){
		Player player = (Player)event.getWhoClicked();
		ItemStack clickedItem = event.getCurrentItem();
		Inventory inventory = event.getInventory();
		if(inventory.getTitle().equals("Wallet")){
			// Cancelling any click on an unlisted type blocks moving it either way, including
			// unlisted items already inside the wallet.
			if(clickedItem != null && !clickedItem.getType().equals(Material.AIR) && !plugin.configHandler.getItemsList().contains(clickedItem.getType())){
				event.setCancelled(true);
				String item = clickedItem.getType().toString().toLowerCase();
				// Turns, for example, GOLD_INGOT into "Gold ingot" for the message.
				String capitalized = item.substring(0, 1).toUpperCase() + item.substring(1);
				String itemName = capitalized.replace('_', ' ');
				player.sendMessage(plugin.getChatPluginName() + ChatColor.RED + "You are not allowed to put " + ChatColor.GOLD + itemName + ChatColor.RED + " into your wallet");
			}
		}
		if(inventory.getTitle().equals("Wallet")){
			// Runs on every click in a wallet, cancelled or not, and Bukkit fires the event before
			// the click changes anything, so the save on close records the final state.
			plugin.configHandler.writeInventoryToFile(inventory, player.getName());
		}
	}
	
	@EventHandler
	public void onDeath(PlayerDeathEvent event){
		Player player = event.getEntity();
		if(plugin.getConfig().getBoolean("Drop")){
			// Only cached wallets drop their items; one not opened since the last reload or
			// restart keeps its contents.
			if(plugin.wallets.containsKey(player.getName()) && !player.hasPermission("wallets.bypass")){
				player.sendMessage(plugin.getChatPluginName() + ChatColor.RED + "You have dropped the contents in your wallet!");
				Inventory wallet = plugin.wallets.get(player.getName());
				for(ItemStack is : wallet){
					event.getDrops().add(is);
				}
				// Clearing and saving keeps the dropped items from also staying in the wallet on
				// disk.
				wallet.clear();
				plugin.configHandler.writeInventoryToFile(wallet, player.getName());
			}
		}
	}

}
