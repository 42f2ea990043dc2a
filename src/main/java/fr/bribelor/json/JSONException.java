/*
 * Builds the errors JSONTokenizer throws, adding the tokenizer's current line number, column and
 * line text to each message.
 */
package fr.bribelor.json;

import fr.bribelor.json.JSONTokenizer.Token;

/**
 * Thrown by JSONTokenizer on malformed input; the message ends with the position in the input.
 */
public class JSONException extends RuntimeException {
	
	private JSONException(String message) {
		super(message);
	}
	
	public static JSONException parseError(String message, JSONTokenizer tokenizer) {
		return new JSONException(message + " at line " + tokenizer.getLineNo() + ", column "
			+ tokenizer.getColumn() + ": " + tokenizer.getLine());
	}
	
	/**
	 * "':' expected, found number value:1 at line 1, column 7: {"a" 1}"
	 */
	public static JSONException grammarError(JSONTokenizer tokenizer, Token expected) {
		// The found part is the toString of the token just read that did not match, as in the
		// example above.
		return parseError("'" + expected.getName() + "' expected, found " + tokenizer.currentToken(), tokenizer);
	}
}
