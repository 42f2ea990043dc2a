/*
 * Serializes Java values to JSON text on a Writer. writeAny looks at the runtime class and passes
 * the value to the string, array, map or collection writers, which call writeAny again for nested
 * values. Objects of any other class go to a registered JSON adapter or, if there is none, to a
 * binder. The no-argument constructor writes into a StringWriter, and toString then returns the
 * text.
 */
package fr.bribelor.json;

import java.io.IOException;
import java.io.StringWriter;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class JSONWriter {
	
	public static final Logger log = Logger.getLogger("fr.bribelor.json");
	/**
	 * Only set here and never changed in this class, so arrays and maps get no newlines between
	 * items.
	 */
	private boolean compactMode = true;
	
	private String indentString = "";
			
	protected Writer writer ;
	
	public JSONWriter() {
		this(new StringWriter());
	}
	
	public JSONWriter(Writer writer){
		this.writer = writer;
	}
	
	/**
	 * IOException is logged and thrown again as UncheckedIOException, so the caller sees the
	 * failure.
	 */
	public void write(Object object) {
		try {
			writeAny(object);

		} catch (IOException ex) {
			log.log(Level.SEVERE, null, ex);
			throw new UncheckedIOException(ex);
		}
	}
	
	protected Writer writeNumber(Number n) throws IOException {
		return writer.append(String.valueOf(n));
	}
	
	protected Writer writeString(String value) throws IOException {
		
		writer.append('"');
		
		for(int i = 0; i < value.length(); i++) {
			
			char c = value.charAt(i);
			switch(c) {
				case '\"':
				case '\\':
				case '/' :
				case '\b':
				case '\f':
				case '\n':
				case '\r':
				case '\t':
					// Quote, backslash and slash get a backslash before themselves. The five
					// control chars become the letter at the same position: '\n' is at index 2 of
					// the control string, and "bfnrt".charAt(2) gives n, so the output is \n.
					writer.append('\\').append(mustEscape(c) ? "bfnrt".charAt("\b\f\n\r\t".indexOf(c)) : c);
					break;
				default:
					writer.append(c);
					break;
			}
		}
		
		return writer.append('"');
	}
	
	protected void writeArray(Object[] array) throws IOException {

		if (compactMode) {
			writer.append('[');
			indent();
		} else {
			writer.append("[\n");
		}
		
		int i = 0;
		
		for(Object object : array) {
			// i++ > 0 is false only for the first element, so commas go between items and never
			// before the first one.
			if (i++ > 0) {
				writer.append(',');
			}
			writeAny(object);
		}
		
		if (compactMode) {
			writer.append(']');
		} else {
			writer.append(" ]\n");
			unindent();
		}
	}
	
	protected void writeMap(Map map) throws IOException {
	
		writer.append('{');
		
		indent();
		
		int i = 0;
		for(Object key : map.keySet()) {
			if (i++ > 0) {
				if (compactMode) {
					writer.append(',');
				} else {
					writer.append(",\n");
				}
			}
			// Each key is cast to String, so a non-String key throws ClassCastException, and a
			// null key fails inside writeString.
			writeString((String) key).append(": ");
			writeAny(map.get(key));
		}
		writer.append('}');
		unindent();
	}
	
	protected void writeCollection(Collection coll) throws IOException {
		
		writer.append('[');
		int i = 0;
		for(Object item: coll) {
			if (i++ > 0) {
				writer.append(',');
			}
			writeAny(item);
		}
		writer.append(']');
	}
	
	@SuppressWarnings("unchecked")
	protected void writeAny(Object object) throws IOException{
		
		if (object == null) {
			writer.append("null");
			return;
		}

		// The order of tests matters: String and enum are checked before the general cases, and an
		// enum constant is written as its name in quotes.
		Class clazz = object.getClass();
		
		if (clazz.equals(String.class)) {
			writeString((String) object);
		} else if (clazz.isEnum()){
			writeString(((Enum) object).name());
		} else if (clazz.isArray()) {
			// Copied into an Object[] so that a primitive array such as int[] is written too.
			Object[] array = new Object[Array.getLength(object)];
			for (int i = 0; i < array.length; i++) {
				array[i] = Array.get(object, i);
			}
			writeArray(array);
		} else if (Boolean.class.isAssignableFrom(clazz)) {
			writer.append(String.valueOf(object));
		} else if (Character.class.isAssignableFrom(clazz)){
			writeString(String.valueOf(object));
		} else if (clazz.isPrimitive() || Number.class.isAssignableFrom(clazz)){
			writer.append(String.valueOf(object));
		} else if(Collection.class.isAssignableFrom(clazz)) {
			writeCollection((Collection) object);
		} else if (Map.class.isAssignableFrom(clazz)) {
			writeMap((Map) object);
		} else { //this is about custom objects, java beans
			//let's use our adapters.
			Adapter adapter = JSON.getAdapter(object.getClass());

			// With an adapter for the class, the adapter's string is written in quotes. Otherwise
			// the class's binder writes the object through this writer.
			if (adapter != null) {
				
				writeString(adapter.toString(object));
			} else {
				JSON.getBinder(object.getClass()).write(object, this);
			}
		}
	}

	private boolean mustEscape(char c) {
		return c == '\b' || c == '\t' || c == '\n' || c == '\f'
			|| c == '\r';
	}

	private void indent() {
		indentString += " ";
	}

	private void unindent() {
		indentString = indentString.substring(1);
	}
	
	
	/**
	 * The char is boxed to Character and written as a one-char JSON string. IOException is
	 * logged and thrown again as UncheckedIOException, as in write.
	 */
	public void writeChar(char data) {
		try {
			writeAny(data);
		} catch(IOException ex) {
			log.log(Level.SEVERE, null, ex);
			throw new UncheckedIOException(ex);
		}
	}
	
	/**
	 * Returns what has been written so far, where the writer is the StringWriter of new JSONWriter().
	 */
	public String toString() {
		return writer.toString();
	}
}
