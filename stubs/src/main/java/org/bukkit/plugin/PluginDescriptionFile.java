/* Stand-in for the Bukkit API's PluginDescriptionFile. */
package org.bukkit.plugin;

import org.bukkit.configuration.file.YamlConfiguration;

public class PluginDescriptionFile extends YamlConfiguration {
	
	public String getName(){
		return getString("name");
	}
	
	public String getVersion(){
		return getString("version");
	}

}
