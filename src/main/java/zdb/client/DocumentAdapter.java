/*
 * Converts application objects to and from Documents of one MIME type.
 */
package zdb.client;

public interface DocumentAdapter {
	
	public String mimeType();
	
	public Document toDocument(Object obj);
	
	public Object fromDocument(Document doc);
}
