/*
 * Holds a stored item: its id, MIME type, index entries and content streams. Content to send sits
 * in writeIs, set from a string as UTF-8 bytes or from a given stream. Stored content is read from
 * readIs by rawContent or content, and an optional observer is told of each read and of release.
 * serializeIndexes turns each index entry into a flags-prefixed name=value string.
 */
package zdb.client;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import zdb.exceptions.UnexpectedException;

public class Document {
	
	public String id;
	
	public String mimeType;
	
	public List<Index> indexes = new ArrayList<Index>();
	
	/**
	 * readIs is never assigned in this class; rawContent returns it and content reads size bytes
	 * from it.
	 */
	InputStream writeIs;
	InputStream  readIs;
	DocumentObserver documentObserver;
	public long size;
	public float score;
	
	protected Document() {
	}

	public Document(String id, String mimeType) {
		this.id= id;
		this.mimeType = mimeType;
	}
	
	public Document(String id, String mimeType, String content) {
		this(id, mimeType);
		setContent(content);
	}
	
	public Document(String id, String mimeType, InputStream content) {
		this(id, mimeType);
		this.writeIs = content;
	}
	
	public void setContent(String content){
		try {
			writeIs = new ByteArrayInputStream(content.getBytes("utf-8"));
		} catch(UnsupportedEncodingException ex) {
			throw new UnexpectedException("Invalid encoding", ex);
		}
	}
	
	public Index getIndex(String name) {
		
		for (Index index : indexes) {
			// Uses equals on names, so with duplicate names the first one wins; returns null when
			// nothing matches.
			if (index.name.equals(name)) {
				return index;
			}
		}
		
		return null;
	}
	
	public void release() {

		if (writeIs != null) {
			try {
				writeIs.close();
				// Set to null only when close succeeds, so a stream whose close failed is tried
				// again on the next release.
				writeIs = null;
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
		
		if (documentObserver != null) {
			documentObserver.onClose();
			// Cleared after onClose, so calling release again does not notify the observer a
			// second time.
			documentObserver = null;
		}
	}
	
	public InputStream rawContent() {
		if (documentObserver != null) {
			documentObserver.onRead();
		}
		
		return readIs;
	}
	
	public String content()  throws IOException {
		
		try {
			
			if (documentObserver != null) {
				documentObserver.onRead();
			}

			byte[] data = new byte[(int) size];
			int read = 0, count;
			// read can return fewer bytes than asked for. With size 10 and a first read of 6, the
			// next call asks for 4 at offset 6. If the stream ends early, the unread tail stays as
			// zero bytes.
			while (read < size && (count = readIs.read(data, read, (int) size - read)) != -1) {
				read += count;
			}
			
			return new String(data, "utf-8");
		} finally {
			release();
		}
	}
	
	public static interface DocumentObserver {
		/**
		 * when rawcontent or content was called.
		 */
		public void onRead();
		/**
		 * when release() was called.
		 */
		public void onClose();
	}
	
	public void addIndex(String name, boolean stored, boolean indexed, boolean fulltext, boolean exact, String value) {
		Index index = new Index(name, value, stored, indexed, fulltext, exact);
		indexes.add(index);
	}
	
	public void addIndex(Index docIndex) {

		indexes.add(docIndex);
	}
	
	protected List<String> serializeIndexes() {

		List<String> result = new ArrayList<String>();
		
		for(Index index : indexes) {
			StringBuilder stringBuilder = new StringBuilder();
			// Flags come in a fixed order, then name=value: an indexed, exact entry named title
			// with value "a b" gives INDEXED;EXACT;title=a b.
			if (index.indexed) {
				stringBuilder.append("INDEXED;");
			}
			
			if (index.stored) {
				stringBuilder.append("STORED;");
			}
			
			if (index.fulltext) {
				stringBuilder.append("FULLTEXT;");
			}
			
			if (index.exact) {
				stringBuilder.append("EXACT;");
			}
			
			stringBuilder.append(index.name);
			stringBuilder.append("=");
			stringBuilder.append(index.value); //todo escape
			
			result.add(stringBuilder.toString());
		}
	
		return result;
	}
	
	
	public static class Index {
		
		public String name;
		public String value;
		public boolean stored;
		public boolean indexed;
		public boolean exact;
		public boolean fulltext;
		
		public Index(String name, String value) {
			this.name = name;
			// Newlines become spaces, so the value adds no line break to a serialized entry. A
			// null value throws NullPointerException.
			this.value = value.replace("\n", " ");
		}
		
		public Index(String name, String value, boolean stored, boolean indexed, boolean fulltext, boolean exact) {
			this.name = name;
			this.value = value.replace("\n", " ");
			this.stored = stored;
			this.indexed = indexed;
			this.fulltext = fulltext;
			this.exact = exact;
		}
		
		public Index(String name, String value, zdb.client.annotations.Index options) {
			this.name = name;
			this.value = value.replace("\n", " ");
			this.indexed = options.indexed();
			this.stored = options.stored();
			this.fulltext = options.fulltext();
			this.exact = options.exact();
		}
	}
}
