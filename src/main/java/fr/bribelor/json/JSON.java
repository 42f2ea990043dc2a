/*
 * Keeps process-wide registries in concurrent maps, so writers on several threads can share them.
 * A registration affects every later write.
 */
package fr.bribelor.json;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds the adapters and binders that JSONWriter uses for custom objects, shared by every writer.
 */
public class JSON {
	
	private static final Map<Class<?>, Adapter> adapters = new ConcurrentHashMap<Class<?>, Adapter>();
	
	private static final Map<Class<?>, Binder> binders = new ConcurrentHashMap<Class<?>, Binder>();
	
	public static void registerAdapter(Class<?> clazz, Adapter adapter) {
		// A later call for the same class replaces the earlier adapter.
		adapters.put(clazz, adapter);
	}
	
	/**
	 * Returns the adapter registered for that exact class, or null; subclasses do not inherit it.
	 */
	public static Adapter getAdapter(Class<?> clazz) {
		return adapters.get(clazz);
	}
	
	/**
	 * Each class's fields are looked up once, not for every object written.
	 */
	public static Binder getBinder(Class<?> clazz) {
		// The Binder constructor builds superclass binders directly, not through this map, so
		// computeIfAbsent never updates the map recursively.
		return binders.computeIfAbsent(clazz, Binder::new);
	}
}
