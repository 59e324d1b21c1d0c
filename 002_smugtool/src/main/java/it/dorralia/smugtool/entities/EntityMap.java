package it.dorralia.smugtool.entities;

import java.util.HashMap;
import java.util.Map;

/**
 * Container of entities 
 */
public class EntityMap {

	/**
	 * This is the backing map
	 */
	private Map<String, Object> map;
	
	/**
	 * Backed by a HashMap, so putting an existing key replaces the earlier entity.
	 */
	public EntityMap(){
		map = new HashMap<String, Object>();
	}
	
	/**
	 * Adds the given object to the entity map using
	 * the string provided as a key.
	 */
	public void putEntity(String key, Object value) {
		map.put(key, value);
	}

	public Object getEntity(String key) {
		return map.get(key);
	}
	
}
