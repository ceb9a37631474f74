/* Stand-in for the Bukkit API's ChatColor. */
package org.bukkit;

public enum ChatColor {
	/**
	 * Only a few of Bukkit's colors exist here.
	 */
	AQUA('b'), GOLD('6'), GREEN('a'), RED('c'), WHITE('f'), YELLOW('e'), RESET('r');
	
	private char code;
	
	ChatColor(char code){
		this.code = code;
	}
	
	@Override
	public String toString(){
		return "\u00A7" + code;
	}

}
