/* Stand-in for the Bukkit API's PlayerDeathEvent. */
package org.bukkit.event.entity;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class PlayerDeathEvent {
	
	private Player player;
	/**
	 * Empty; Bukkit fills it with carried items.
	 */
	private List<ItemStack> drops = new ArrayList<ItemStack>();
	
	public PlayerDeathEvent(Player player){
		this.player = player;
	}
	
	public Player getEntity(){
		return player;
	}
	
	public List<ItemStack> getDrops(){
		return drops;
	}

}
