/*
 * Shows both libraries side by side: it tokenizes a small JSON text and prints each token, then
 * writes a map holding a list, a plain object and a date through JSONWriter. It then turns the
 * annotated fields of Book into Document indexes and prints their flags. The adapter must be
 * registered before the write so that the date is written as a string.
 */
import java.lang.reflect.Field;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import fr.bribelor.json.JSON;
import fr.bribelor.json.JSONTokenizer;
import fr.bribelor.json.JSONTokenizer.Token;
import fr.bribelor.json.JSONWriter;
import zdb.client.Document;
import zdb.client.annotations.Index;

public class Example {
	
	static class Book {
		@Index(exact = true)
		String title = "Dune";
		@Index(fulltext = true, stored = true)
		String summary = "A desert\nplanet";
		int pages = 412;
	}
	
	public static void main(String[] args) throws Exception {
		JSONTokenizer tokenizer = new JSONTokenizer("{\"name\": \"zdb\", \"tags\": [1, true, null]}");
		// nextToken is called before each test, so the loop prints every token up to but not
		// including EOF.
		for (Token token = tokenizer.nextToken(); token != Token.EOF; token = tokenizer.nextToken()) {
			System.out.println(token.name() + " " + token.value);
		}
		
		JSON.registerAdapter(LocalDate.class, object -> object.toString());
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		map.put("list", Arrays.asList("a", 2));
		// Book has no adapter, so its title, summary and pages are written as a nested object
		// through its Binder.
		map.put("book", new Book());
		map.put("date", LocalDate.of(2026, 12, 15));
		JSONWriter writer = new JSONWriter();
		writer.write(map);
		System.out.println(writer.toString());
		
		Book book = new Book();
		Document document = new Document("book-1", "application/json", "{}");
		for (Field field : Book.class.getDeclaredFields()) {
			Index annotation = field.getAnnotation(Index.class);
			if (annotation != null) {
				// The value is cast to String, so only String fields may carry @Index here; title
				// and summary both are.
				document.addIndex(new Document.Index(field.getName(), (String) field.get(book), annotation));
			}
		}
		for (Document.Index index : document.indexes) {
			System.out.println(index.name + "=" + index.value + " indexed:" + index.indexed + " stored:"
				+ index.stored + " fulltext:" + index.fulltext + " exact:" + index.exact);
		}
	}
}
