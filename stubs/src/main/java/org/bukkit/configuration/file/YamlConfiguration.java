/* Stand-in for the Bukkit API's YamlConfiguration, on SnakeYAML. */
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration {
	
	private Map<?, ?> values = new LinkedHashMap<Object, Object>();
	private YamlConfiguration defaults;
	
	public static YamlConfiguration loadConfiguration(File file){
		YamlConfiguration config = new YamlConfiguration();
		try(Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)){
			config.load(reader);
		} catch(IOException e){
			// a missing file is an empty configuration
		}
		return config;
	}
	
	public void load(Reader reader){
		Object loaded = new Yaml().load(reader);
		// A top-level value that is not a map leaves the config empty without error; Bukkit treats
		// it as invalid.
		if(loaded instanceof Map) values = (Map<?, ?>) loaded;
	}
	
	public void save(File file) throws IOException {
		try(Writer writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)){
			new Yaml().dump(values, writer);
		}
	}
	
	public void setDefaults(YamlConfiguration defaults){
		this.defaults = defaults;
	}
	
	public YamlConfiguration options(){
		return this;
	}
	
	/**
	 * Does nothing here; in Bukkit, copyDefaults(true) makes save write the defaults too.
	 */
	public YamlConfiguration copyDefaults(boolean copyDefaults){
		return this;
	}
	
	public Object get(String path){
		Object value = values;
		for(String key : path.split("\\.")){
			value = value instanceof Map ? ((Map<?, ?>) value).get(key) : null;
		}
		return value == null && defaults != null ? defaults.get(path) : value;
	}
	
	public String getString(String path){
		Object value = get(path);
		return value == null ? null : value.toString();
	}
	
	public boolean getBoolean(String path){
		return Boolean.TRUE.equals(get(path));
	}
	
	public List<String> getStringList(String path){
		List<String> list = new ArrayList<String>();
		Object value = get(path);
		if(value instanceof List) for(Object item : (List<?>) value) list.add(item.toString());
		return list;
	}

}
