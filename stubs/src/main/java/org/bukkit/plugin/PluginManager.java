/* Stand-in for the Bukkit API's PluginManager: hands events to the @EventHandler methods of their type. */
package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {
	
	private Map<Method, Listener> handlers = new LinkedHashMap<Method, Listener>();
	
	public void registerEvents(Listener listener, JavaPlugin plugin){
		for(Method method : listener.getClass().getMethods()){
			// Ignores priorities and the plugin; handlers run in registration order, unlike
			// Bukkit's priority order.
			if(method.isAnnotationPresent(EventHandler.class)) handlers.put(method, listener);
		}
	}
	
	public void callEvent(Object event){
		for(Map.Entry<Method, Listener> handler : handlers.entrySet()){
			if(!handler.getKey().getParameterTypes()[0].isInstance(event)) continue;
			try{
				handler.getKey().invoke(handler.getValue(), event);
			} catch(ReflectiveOperationException e){
				e.printStackTrace();
			}
		}
	}

}
