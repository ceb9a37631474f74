/* Stand-in for the Bukkit API's Inventory. */
package org.bukkit.inventory;

import java.util.Arrays;
import java.util.Iterator;

public class Inventory implements Iterable<ItemStack> {
	
	private String title;
	private ItemStack[] contents;
	
	public Inventory(String title, int size){
		this.title = title;
		contents = new ItemStack[size];
	}
	
	public String getTitle(){
		return title;
	}
	
	public int getSize(){
		return contents.length;
	}
	
	public ItemStack[] getContents(){
		return contents.clone();
	}
	
	public void setContents(ItemStack[] items){
		contents = Arrays.copyOf(items, contents.length);
	}
	
	public void addItem(ItemStack item){
		int free = Arrays.asList(contents).indexOf(null);
		// Never merges stacks, and a full inventory silently loses the item, where Bukkit returns
		// leftovers.
		if(free >= 0) contents[free] = item;
	}
	
	public void clear(){
		Arrays.fill(contents, null);
	}
	
	@Override
	public Iterator<ItemStack> iterator(){
		return Arrays.asList(contents).iterator();
	}
	
	@Override
	public String toString(){
		return title + " " + Arrays.toString(contents);
	}

}
