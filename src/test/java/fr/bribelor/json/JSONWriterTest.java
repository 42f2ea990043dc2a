package fr.bribelor.json;

import static org.junit.Assert.assertEquals;

import java.io.StringWriter;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class JSONWriterTest {
	
	static class Base {
		private String id = "b1";
	}
	
	static class Money {
	}
	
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
		map.put("text", "q\"/\\");
		map.put("unit", TimeUnit.SECONDS);
		map.put("array", new Object[] {true, 1.5, Arrays.asList(1L, Collections.singletonMap("k", "v"))});
		StringWriter out = new StringWriter();
		new JSONWriter(out).write(map);
		assertEquals("{\"none\": null,\"text\": \"q\\\"\\/\\\\\",\"unit\": \"SECONDS\","
			+ "\"array\": [true,1.5,[1,{\"k\": \"v\"}]]}", out.toString());
	}
	
	@Test
	public void writesCustomObjectsThroughAdapterOrBinder() {
		JSON.registerAdapter(Money.class, object -> "5 EUR");
		JSONWriter writer = new JSONWriter();
		writer.write(new Item());
		assertEquals("{\"id\": \"b1\",\"price\": \"5 EUR\",\"part\": {\"id\": \"b1\"}}", writer.toString());
	}
	
	@Test
	public void writesAChar() {
		JSONWriter writer = new JSONWriter();
		writer.writeChar('z');
		assertEquals("z", writer.toString());
	}
}
