/* Stand-in for the Bukkit API's JavaPlugin. */
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.PluginDescriptionFile;

public abstract class JavaPlugin {
	
	private File file;
	private File dataFolder;
	private PluginDescriptionFile description;
	private YamlConfiguration config;
	private Logger logger = Logger.getAnonymousLogger();
	
	public void init(File file, File dataFolder, final PluginDescriptionFile description, final PrintStream out){
		this.file = file;
		this.dataFolder = dataFolder;
		this.description = description;
		logger.setUseParentHandlers(false);
		logger.addHandler(new Handler(){
			public void publish(LogRecord record){
				out.println("[" + description.getName() + "] " + record.getLevel() + ": " + record.getMessage());
			}
			public void flush(){}
			public void close(){}
		});
	}
	
	public void onEnable(){}
	
	public void onDisable(){}
	
	public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args){
		return false;
	}
	
	public File getDataFolder(){
		return dataFolder;
	}
	
	protected File getFile(){
		return file;
	}
	
	public PluginDescriptionFile getDescription(){
		return description;
	}
	
	public Logger getLogger(){
		return logger;
	}
	
	public Server getServer(){
		return Bukkit.getServer();
	}
	
	public YamlConfiguration getConfig(){
		if(config == null) reloadConfig();
		return config;
	}
	
	public void reloadConfig(){
		config = YamlConfiguration.loadConfiguration(new File(dataFolder, "config.yml"));
		YamlConfiguration defaults = new YamlConfiguration();
		// Without a bundled config.yml this throws, where Bukkit skips the defaults.
		defaults.load(new InputStreamReader(getClass().getResourceAsStream("/config.yml"), StandardCharsets.UTF_8));
		config.setDefaults(defaults);
	}
	
	public void saveDefaultConfig(){
		File configFile = new File(dataFolder, "config.yml");
		dataFolder.mkdirs();
		try(InputStream in = getClass().getResourceAsStream("/config.yml")){
			// An existing config.yml makes the copy fail and log a severe message; Bukkit's
			// saveDefaultConfig skips it silently.
			Files.copy(in, configFile.toPath());
		} catch(IOException e){
			logger.severe("Could not save config.yml: " + e);
		}
	}

}
