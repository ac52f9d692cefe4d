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
		int value = (Integer) get(key);
		return value;
	}
	
	public String getString(String key){
		String value = (String) get(key);
		return value;
	}
	
	public boolean getBoolean(String key){
		boolean value = (Boolean) get(key);
		return value;
	}

	@SuppressWarnings("unchecked")
	public <T> List<T> getList(String key, Class<T> clazz) {
		List<T> list = (List<T>) get(key);
		return list;
	}

	@SuppressWarnings("unchecked")
	public <T> T getBean(String key, Class<T> clazz) {
		T bean = (T) get(key);
		return bean;
	}

	@SuppressWarnings("unchecked")
	public <K, V> Map<K, V> getMap(String key, Class<K> keyClazz, Class<V> valueClazz) {
		Map<K, V> map = (Map<K, V>) get(key);
		return map;
	}
}
