/*
 * Checks Document's index list, its outgoing content stream, and the observer calls made for
 * incoming content. received builds an incoming document whose stream gives one byte per read and
 * whose size comes from that stream. Its observer logs "read" and "close" into events, which the
 * tests then compare.
 */
package zdb.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import zdb.client.annotations.Index;

public class DocumentTest {
	
	static class Book {
		@Index(exact = true)
		String title = "Foo\nBar";
	}
	
	private final List<String> events = new ArrayList<String>();
	
	private Document received(String content) throws IOException {
		Document document = new Document("1", "text/plain");
		// One byte a read, as a network stream may hand them out.
		document.readIs = new ByteArrayInputStream(content.getBytes("UTF-8")) {
			// Capping len at 1 forces any reader of readIs to loop until end of stream, and it
			// splits the two bytes of é across reads.
			public synchronized int read(byte[] b, int off, int len) {
				return super.read(b, off, Math.min(len, 1));
			}
		};
		// On a fresh ByteArrayInputStream, available gives the full byte count, so size is the
		// content length in bytes, for example 6 for "héllo".
		document.size = document.readIs.available();
		document.documentObserver = new Document.DocumentObserver() {
			public void onRead() {
				events.add("read");
			}
			
			public void onClose() {
				events.add("close");
			}
		};
		return document;
	}
	
	@Test
	public void serializesIndexesAddedEveryWay() throws Exception {
		Document document = new Document("1", "text/plain");
		document.addIndex("a", true, true, true, true, "x");
		// The two-argument Index serializes with no flag prefix, unlike an annotation with default
		// values, which gives INDEXED.
		document.addIndex(new Document.Index("b", "y"));
		Field field = Book.class.getDeclaredField("title");
		// exact = true plus the default indexed = true yields the prefix INDEXED;EXACT.
		document.addIndex(new Document.Index("title", (String) field.get(new Book()), field.getAnnotation(Index.class)));
		// A second index with the same name is kept as well, in insertion order, while getIndex
		// returns the first one.
		document.addIndex("a", false, false, false, false, "second");
		assertEquals(Arrays.asList("INDEXED;STORED;FULLTEXT;EXACT;a=x", "b=y", "INDEXED;EXACT;title=Foo Bar", "a=second"),
			document.serializeIndexes());
		assertEquals("x", document.getIndex("a").value);
		assertNull(document.getIndex("c"));
	}
	
	@Test
	public void contentToSendIsKeptAndReleased() throws IOException {
		Document document = new Document("1", "text/plain", "héllo");
		byte[] data = new byte[10];
		// The test expects all six UTF-8 bytes of "héllo" from one read, with é taking two bytes.
		assertEquals("héllo", new String(data, 0, document.writeIs.read(data), "UTF-8"));
		
		final boolean[] closed = new boolean[1];
		InputStream stream = new ByteArrayInputStream(data) {
			public void close() {
				closed[0] = true;
			}
		};
		document = received("");
		document.writeIs = stream;
		document.release();
		// A second release must not notify again, so events holds a single close.
		document.release();
		assertTrue(closed[0]);
		assertEquals(Arrays.asList("close"), events);
		// A stream given to the constructor becomes writeIs itself.
		assertSame(stream, new Document("2", "text/plain", stream).writeIs);
	}
	
	@Test
	public void receivedContentNotifiesTheObserver() throws IOException {
		// content reads the whole stream despite the one-byte reads and decodes it as UTF-8; the
		// observer then sees read followed by close.
		assertEquals("héllo", received("héllo").content());
		assertEquals(Arrays.asList("read", "close"), events);
		
		events.clear();
		Document document = received("raw");
		assertSame(document.readIs, document.rawContent());
		// rawContent returns readIs itself and reports read but not close.
		assertEquals(Arrays.asList("read"), events);
	}
}
