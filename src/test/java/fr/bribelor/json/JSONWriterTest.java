/*
 * Checks JSONWriter's exact output text. A map entry is written as the key, a colon and a space,
 * then the value, with bare commas between entries; arrays and lists become bracketed comma lists.
 * Custom objects go through a registered adapter or else a Binder. The last test reads the output
 * back with JSONTokenizer.
 */
package fr.bribelor.json;

import static org.junit.Assert.assertEquals;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import fr.bribelor.json.JSONTokenizer.Token;

public class JSONWriterTest {
	
	static class Base {
		private String id = "b1";
	}
	
	static class Money {
	}
	
	/**
	 * Item is an inner class, so it carries a synthetic reference to the test instance; Binder
	 * skips that reference along with COUNT and cache.
	 */
	class Item extends Base {
		static final int COUNT = 1;
		transient int cache = 2;
		Money price = new Money();
		Base part = new Base();
	}
	
	@Test
	public void writesJavaValues() {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		map.put("none", null);
		// The expected text shows the slash escaped as \/ as well.
		map.put("text", "q\"/\\");
		// An enum is written as a string of its name.
		map.put("unit", TimeUnit.SECONDS);
		// Object arrays, lists and nested maps all recurse; 1L is written as 1 and 1.5 as 1.5.
		map.put("array", new Object[] {true, 1.5, Arrays.asList(1L, Collections.singletonMap("k", "v"))});
		StringWriter out = new StringWriter();
		new JSONWriter(out).write(map);
		assertEquals("{\"none\": null,\"text\": \"q\\\"\\/\\\\\",\"unit\": \"SECONDS\","
			+ "\"array\": [true,1.5,[1,{\"k\": \"v\"}]]}", out.toString());
	}
	
	@Test
	public void writesCustomObjectsThroughAdapterOrBinder() {
		// The adapter goes into the shared JSON registry, so it stays in force for every later
		// test that writes a Money.
		JSON.registerAdapter(Money.class, object -> "5 EUR");
		JSONWriter writer = new JSONWriter();
		writer.write(new Item());
		// Base's private id comes first, then Item's own fields; price goes through the adapter
		// and part through Base's binder.
		assertEquals("{\"id\": \"b1\",\"price\": \"5 EUR\",\"part\": {\"id\": \"b1\"}}", writer.toString());
	}
	
	@Test
	public void writesAChar() {
		JSONWriter writer = new JSONWriter();
		writer.writeChar(',');
		// A char is written as a one-character JSON string, even when it is a comma.
		assertEquals("\",\"", writer.toString());
	}
	
	@Test
	public void escapesControlCharsAndWritesCharsAndPrimitiveArrays() {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		map.put("text", "a\bb\fc\nd\re\tf");
		map.put("char", 'z');
		// Primitive arrays are written like Object arrays.
		map.put("ints", new int[] {1, 2, 3});
		JSONWriter writer = new JSONWriter();
		writer.write(map);
		assertEquals("{\"text\": \"a\\bb\\fc\\nd\\re\\tf\",\"char\": \"z\",\"ints\": [1,2,3]}", writer.toString());
	}
	
	@Test
	public void readsBackWhatItWrites() {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		map.put("s", "a\"b\\c/d\ne\tf");
		map.put("n", -5);
		// The double is written as 1.0E10, which the tokenizer returns unchanged.
		map.put("d", 1e10);
		JSONWriter writer = new JSONWriter();
		writer.write(map);
		List<String> values = new ArrayList<String>();
		JSONTokenizer tokenizer = new JSONTokenizer(writer.toString());
		for (Token token = tokenizer.nextToken(); token != Token.EOF; token = tokenizer.nextToken()) {
			if (token == Token.STRING || token == Token.NUMBER) {
				values.add(token.value);
			}
		}
		// Keys also arrive as STRING tokens, so names and values alternate. The string with a
		// quote, backslash, slash, newline and tab decodes back unchanged.
		assertEquals(Arrays.asList("s", "a\"b\\c/d\ne\tf", "n", "-5", "d", "1.0E10"), values);
	}
}
