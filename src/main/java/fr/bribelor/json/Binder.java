/*
 * Turns an object whose class has no adapter into a JSON object. The constructor collects the
 * writable fields once, walking up the superclass chain. write then reads those fields into an
 * ordered map that JSONWriter writes.
 */
package fr.bribelor.json;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Writes a custom object as a map of its fields by name: those of its superclasses first, then
 * its own, in declaration order. Static, transient and synthetic fields are left out.
 */
public class Binder {
	
	private List<Field> fields = new ArrayList<Field>();
	
	public Binder(Class<?> clazz) {
		if (clazz.getSuperclass() != null) {
			// Recursion ends at Object, whose superclass is null and which declares no instance
			// fields.
			fields.addAll(new Binder(clazz.getSuperclass()).fields);
		}
		for (Field field : clazz.getDeclaredFields()) {
			int modifiers = field.getModifiers();
			// Skipping synthetic fields keeps out, for example, an inner class's hidden reference
			// to its outer instance.
			if (!Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers) && !field.isSynthetic()) {
				// Without this, private fields such as a superclass's id could not be read in
				// write.
				field.setAccessible(true);
				fields.add(field);
			}
		}
	}
	
	/**
	 * Each value goes through writeAny again, so nested objects, lists, maps and adapters apply.
	 */
	public void write(Object object, JSONWriter writer) throws IOException {
		// LinkedHashMap keeps the collected field order in the output.
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		for (Field field : fields) {
			try {
				map.put(field.getName(), field.get(object));
			} catch (IllegalAccessException ex) {
				// Wrapping the error lets callers handle only the write's own checked exception.
				throw new IOException(ex);
			}
		}
		writer.writeMap(map);
	}
}
