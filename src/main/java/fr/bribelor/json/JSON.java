package fr.bribelor.json;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds the adapters that JSONWriter uses for custom objects, shared by every writer.
 */
public class JSON {
	
	private static final Map<Class<?>, Adapter> adapters = new ConcurrentHashMap<Class<?>, Adapter>();
	
	public static void registerAdapter(Class<?> clazz, Adapter adapter) {
		adapters.put(clazz, adapter);
	}
	
	/**
	 * Returns the adapter registered for that exact class, or null; subclasses do not inherit it.
	 */
	public static Adapter getAdapter(Class<?> clazz) {
		return adapters.get(clazz);
	}
	
	public static Binder getBinder(Class<?> clazz) {
		return new Binder(clazz);
	}
}
