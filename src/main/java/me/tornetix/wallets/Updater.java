/*
 * Checks for a newer release of the plugin and, unless told not to, downloads it. The constructor
 * does all the work: it fetches the project's file list as JSON from the host in the updater.host
 * system property (else HOST), compares the version of the last entry with the running one, and
 * then either records the outcome or copies the file into the server's update folder. Callers read
 * getResult and getLatestName afterwards, and any exception is logged and becomes FAIL_DBO.
 */
package me.tornetix.wallets;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public class Updater {
	
	private static final String HOST = "https://api.curseforge.com";
	
	private UpdateResult result;
	private String latestName;
	
	public enum UpdateType {
		DEFAULT, NO_DOWNLOAD
	}
	
	public enum UpdateResult {
		SUCCESS, NO_UPDATE, UPDATE_AVAILABLE, FAIL_BADID, FAIL_DBO
	}
	
	public Updater(Wallets plugin, int ID, File file, UpdateType type, boolean announce){
		try{
			URL url = new URL(System.getProperty("updater.host", HOST) + "/servermods/files?projectIds=" + ID);
			JSONArray files = (JSONArray) JSONValue.parse(new InputStreamReader(url.openStream(), StandardCharsets.UTF_8));
			if(files.isEmpty()){
				result = UpdateResult.FAIL_BADID;
				return;
			}
			JSONObject latest = (JSONObject) files.get(files.size() - 1);
			latestName = (String) latest.get("name");
			// The version is the text after the last " v", so "Wallets v1.1" gives "1.1". It is
			// compared as a string with the plugin's described version, so any difference counts
			// as an update, an older one included.
			if(latestName.substring(latestName.lastIndexOf(" v") + 2).equals(plugin.getDescription().getVersion())){
				result = UpdateResult.NO_UPDATE;
			} else if(type == UpdateType.NO_DOWNLOAD){
				result = UpdateResult.UPDATE_AVAILABLE;
			} else {
				File updateFolder = plugin.getServer().getUpdateFolderFile();
				updateFolder.mkdirs();
				if(announce) plugin.log.info("Downloading " + latestName);
				try(InputStream in = new URL((String) latest.get("downloadUrl")).openStream()){
					// Saved under the running plugin file's name, replacing any earlier download.
					Files.copy(in, new File(updateFolder, file.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
				}
				if(announce) plugin.log.info("Downloaded " + latestName + " into " + updateFolder);
				result = UpdateResult.SUCCESS;
			}
		} catch(Exception e){
			plugin.log.warning("Could not check for updates: " + e);
			result = UpdateResult.FAIL_DBO;
		}
	}
	
	public UpdateResult getResult(){
		return result;
	}
	
	public String getLatestName(){
		return latestName;
	}

}
