/*
 * Lets a registered class be written as one plain JSON string.
 */
package fr.bribelor.json;

/**
 * Gives the text that JSONWriter writes as a JSON string for an object of the class it is
 * registered for with JSON.registerAdapter.
 */
public interface Adapter {
	
	public String toString(Object object);
}
