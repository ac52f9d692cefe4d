/*
 * HashMap with getters that cast stored values to the wanted type. A missing key makes getInt and
 * getBoolean throw NullPointerException on unboxing, and a value of another type throws
 * ClassCastException; the generic getters cast unchecked, so wrong element types surface only
 * later.
 */
package com.torlato.HealthBase.net;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * HealthBase
 */
public class TypeMap<K,V> extends HashMap<K,V>{
	private static final long serialVersionUID = -2781038885064169148L;
	
	public int getInt(String key){
		return (Integer) get(key);
	}
	
	public String getString(String key){
		return (String) get(key);
	}
	
	public boolean getBoolean(String key){
		return (Boolean) get(key);
	}

	@SuppressWarnings("unchecked")
	public <T> List<T> getList(String key, Class<T> clazz) {
		return (List<T>) get(key);
	}

	@SuppressWarnings("unchecked")
	public <T> T getBean(String key, Class<T> clazz) {
		return (T) get(key);
	}

	@SuppressWarnings("unchecked")
	public <K, V> Map<K, V> getMap(String key, Class<K> keyClazz, Class<V> valueClazz) {
		return (Map<K, V>) get(key);
	}
}
