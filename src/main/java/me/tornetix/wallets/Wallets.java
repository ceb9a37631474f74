/*
 * Plugin entry point. On enable it builds the ConfigHandler, runs an update check controlled by
 * two config flags, and registers the listener. The /wallet command opens, reloads, explains or
 * transfers wallets. Loaded wallets are cached in the wallets map by player name, and the listener
 * and ConfigHandler.reloadConfig read and reset that map. Changes reach disk only when an
 * inventory is written back to the player's file. A wallet is loaded from its file only when it is
 * not cached, so once loaded the cached inventory is the live copy that gets opened and saved.
 */
package me.tornetix.wallets;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Logger;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class Wallets extends JavaPlugin{
	
	public Logger log;
	public ConfigHandler configHandler;
	private Updater updater;
	
	public WalletsListener listener = new WalletsListener(this);
	
	/**
	 * Live wallet inventories keyed by player name; the listener saves and empties entries, and
	 * reloadConfig clears and refills it.
	 */
	protected HashMap<String, Inventory> wallets = new HashMap<String, Inventory>();
	
	@Override
	public void onEnable(){
		setLogger();
		configHandler = new ConfigHandler(this);
		
		Boolean updateCheck = getConfig().getBoolean("UpdateCheck");
		Boolean autoUpdate = getConfig().getBoolean("AutoUpdate");
		updateCheck(updateCheck, autoUpdate, 69096);
		
		PluginManager pm = getServer().getPluginManager();
		pm.registerEvents(listener, this);
		
		log.info(String.format("Version %s by walletdev has been Enabled!", getDescription().getVersion()));
	}
	
	@Override
	public void onDisable(){
		log.info(String.format("Disabled Version %s", getDescription().getVersion()));
	}
	
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args){
		// Parsed on every command, including labels other than "wallet"; it is used only when
		// creating a new wallet.
		int slots = Integer.parseInt(getConfig().getString("Slots"));
		if(commandLabel.equalsIgnoreCase("wallet")){
			if(args.length == 1){
				if(args[0].equalsIgnoreCase("reload")){
					if(sender.hasPermission("wallets.reload")){
						configHandler.reloadConfig();
						if(sender instanceof Player){
							sender.sendMessage(getChatPluginName() + ChatColor.GREEN + "Config reloaded");
						} else {
							log.info("Config reloaded");
						}
					} else {
						sender.sendMessage(getChatPluginName() + ChatColor.RED + "Sorry you do not have the permissions to use this command");
					}
				} else if(args[0].equalsIgnoreCase("help")) {
					displayHelp(sender);
				} else {
					sender.sendMessage(getChatPluginName() + ChatColor.RED + "Not a valid Command");
				}
			} else if(args.length == 2){
				// Naming yourself, in any letter case, falls through to "Not a valid Command".
				if(args[0].equalsIgnoreCase("givewallet") && !args[1].equalsIgnoreCase(sender.getName())){
					if(sender instanceof Player){
						Player player = (Player)sender;
						String playerName = player.getName();
						if(player.hasPermission("wallets.givewallet")){
							if(configHandler.playerConfigExists(playerName)){
								// The sender's wallet is read from the file rather than the cache,
								// so transferWallet clears this fresh copy and then caches it in
								// place of the old entry.
								transferWallet(player, args[1], configHandler.getInventoryFromFile(playerName));
							} else {
								player.sendMessage(getChatPluginName() + ChatColor.RED + "Seems like you do not have a wallet yet");
							}
						} else {
							sender.sendMessage(getChatPluginName() + ChatColor.RED + "Sorry you do not have the permissions to use this command");
						}
					} else {
						log.info("Player only command!");
					}
				} else {
					sender.sendMessage(getChatPluginName() + ChatColor.RED + "Not a valid Command");
				}
			} else if(args.length > 2){
				sender.sendMessage(getChatPluginName() + ChatColor.RED + "Not a valid Command");
			} else {
				// No arguments: open the cached wallet, otherwise load it from file and cache it,
				// otherwise create, save and cache an empty one.
				if(sender instanceof Player){
					Player player = (Player)sender;
					String playerName = player.getName();
					if(player.hasPermission("wallets.wallet")){
						if(wallets.containsKey(playerName)){
							player.openInventory(wallets.get(playerName));
						} else if(configHandler.playerConfigExists(playerName)){
							Inventory wallet = configHandler.getInventoryFromFile(playerName);
							if(wallet == null){
								log.warning("Error in loading contents for: " + playerName + ".yml");
								// Returns true so Bukkit shows no usage text, even though nothing
								// was opened.
								return true;
							}
							saveWallet(player, wallet);
							player.openInventory(wallet);
						} else {
							Inventory wallet = createInventory(player, slots, "Wallet");
							// The file is created and then overwritten with the serialized empty
							// contents, which is the form getInventoryFromFile reads.
							configHandler.createPlayerConfig(player.getName());
							configHandler.writeInventoryToFile(wallet, playerName);
							saveWallet(player, wallet);
							player.openInventory(wallet);
						}
					} else {
						sender.sendMessage(ChatColor.RED + "You do not have permissions to use this command");
					}
				} else {
					log.info("Player only command");
				}
			}
			return true;
		}
		
		// False only when the label is not "wallet".
		return false;
	}
	
	public Inventory createInventory(Player owner, int slots, String inventoryName){
		Wallet wallet = new Wallet(owner, slots, inventoryName);
		return wallet.getInventory();
	}
	
	public void saveWallet(Player player, Inventory wallet){
		wallets.put(player.getName(), wallet);
	}
	
	/**
	 * Moves every stack from the sender's wallet into the target's, but only when the target has
	 * room for all of them, counted in stacks.
	 */
	public void transferWallet(Player player, String targetPlayerName, Inventory wallet){
		if(wallet == null) return;
		ItemStack[] items = wallet.getContents();
		List<ItemStack> extracted = itemStackToList(items);
		if(extracted.size() == 0){
			player.sendMessage(getChatPluginName() + ChatColor.RED + "Seems like your wallet is empty");
		} else if(configHandler.playerConfigExists(targetPlayerName)){
			// A cached target is used so a wallet the target has open is updated live; otherwise a
			// copy is loaded from file and only written back.
			Inventory targetWallet = wallets.containsKey(targetPlayerName) ? wallets.get(targetPlayerName) : configHandler.getInventoryFromFile(targetPlayerName);
			if(targetWallet == null) return;
			// Counts stacks rather than items, so a transfer that passes always fits even if
			// nothing merges. For example, 5 used plus 3 sent fits in 9 slots, but 5 plus 5 does
			// not.
			int estimatedSize = (itemStackToList(targetWallet.getContents()).size() + extracted.size());
			int maxSlots = targetWallet.getSize();		
			if(estimatedSize <= maxSlots){
				for(ItemStack is : extracted){
					if(is != null) targetWallet.addItem(is);
				}
				player.sendMessage(getChatPluginName() + ChatColor.GOLD + "You have successfully sent your wallet over to: " + ChatColor.RED + targetPlayerName);
				// The target is saved before the sender's wallet is cleared and saved, and the
				// cleared inventory is then cached for the sender.
				configHandler.writeInventoryToFile(targetWallet, targetPlayerName);
				wallet.clear();
				configHandler.writeInventoryToFile(wallet, player.getName());
				saveWallet(player, wallet);
				extracted.clear();
			} else {
				player.sendMessage(getChatPluginName() + ChatColor.RED + "Seems like " + ChatColor.GOLD + targetPlayerName + "'s" + ChatColor.RED + " wallet cannot take that many items stacks");
				// Remaining room is the size minus the occupied slots, for example 9 - 5 = 4.
				player.sendMessage(getChatPluginName() + ChatColor.RED + targetPlayerName + ChatColor.GOLD + " can only recieve: " + ChatColor.RED + (maxSlots - itemStackToList(targetWallet.getContents()).size()) + ChatColor.GOLD + " more item stacks");
				extracted.clear();
			}
		} else {
			player.sendMessage(getChatPluginName() + ChatColor.RED + "Sadly this player does not have a wallet yet");
			extracted.clear();
		}
	}
	
	/**
	 * Reverse of itemStackToList: builds an array exactly as long as the list.
	 */
	public ItemStack[] listToItemStack(List<ItemStack> list){
		ItemStack[] items = new ItemStack[list.size()];
		for(int i =0; i < list.size(); i++) items[i] = list.get(i);
		return items;
	}
	
	public List<ItemStack> itemStackToList(ItemStack[] itemstack){
		List<ItemStack> extracted = new ArrayList<ItemStack>();
		// Skips null slots, so the list's size is the number of occupied slots.
		for(ItemStack is : itemstack) if(is != null) extracted.add(is);
		return extracted;
	}
	
	public void displayHelp(CommandSender sender){
		sender.sendMessage(ChatColor.GOLD + "==================== " + ChatColor.WHITE + "[" + ChatColor.GREEN + getDescription().getName() + ChatColor.WHITE + ": " + ChatColor.YELLOW + "Help" + ChatColor.WHITE + "]"  + ChatColor.GOLD + " ==================== ");
		sender.sendMessage(ChatColor.GOLD + "/wallet " + ChatColor.WHITE + ": " + ChatColor.AQUA + "Opens your wallet");
		// wallets.help shows both extra commands; without it, givewallet is listed only for
		// holders of its own permission.
		if(sender.hasPermission("wallets.help")){
			sender.sendMessage(ChatColor.GOLD + "/wallet reload" + ChatColor.WHITE + ": " + ChatColor.AQUA + "Reloads the config");
			sender.sendMessage(ChatColor.GOLD + "/wallet givewallet <player>" + ChatColor.WHITE + ": " + ChatColor.AQUA + "Gives your entire wallet to specified player if they have space");
		} else if(sender.hasPermission("wallets.givewallet")){
			sender.sendMessage(ChatColor.GOLD + "/wallet givewallet <player>" + ChatColor.WHITE + ": " + ChatColor.AQUA + "Gives your entire wallet to specified player if they have space");
		}
	}
	
	private void setLogger(){
		log = this.getLogger();
	}
	
	/**
	 * Nothing runs unless updateCheck is on; autoUpdate then chooses UpdateType.DEFAULT instead of
	 * NO_DOWNLOAD, and the result is logged the same way in both cases.
	 */
	private void updateCheck(boolean updateCheck, boolean autoUpdate, int ID){
		if(updateCheck && !autoUpdate){
			updater = new Updater(this, ID, this.getFile(), Updater.UpdateType.NO_DOWNLOAD, true);
			if(updater.getResult() == Updater.UpdateResult.UPDATE_AVAILABLE) log.info("New version available! " + updater.getLatestName());
			if(updater.getResult() == Updater.UpdateResult.NO_UPDATE) log.info(String.format("You are running the latest version of %s", getDescription().getName()));
		}
		if(autoUpdate && updateCheck){
			updater = new Updater(this, ID, this.getFile(), Updater.UpdateType.DEFAULT, true);
			if(updater.getResult() == Updater.UpdateResult.UPDATE_AVAILABLE) log.info("New version available! " + updater.getLatestName());
			if(updater.getResult() == Updater.UpdateResult.NO_UPDATE) log.info(String.format("You are running the latest version of %s", getDescription().getName()));
		}
	}
	
	public String getChatPluginName(){
		// RESET ends the prefix colours, so each message sets its own colour afterwards.
		return ChatColor.RED + "[" + ChatColor.GOLD + "Wallets" + ChatColor.RED + "] " + ChatColor.RESET;
	}

}
