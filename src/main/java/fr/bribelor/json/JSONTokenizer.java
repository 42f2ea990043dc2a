package fr.bribelor.json;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;

public class JSONTokenizer {

	private CharReader cr;
	/**
	 * Stores read data between token processing.
	 */
	private String buffer = "";
	
	/**
	 * Holds the char read last; nextChar appends it to buffer only when the following char is
	 * read, so the char that ends a token stays out of buffer.
	 */
	private int prevc = -1;
	
	private Token currentToken;
	/**
	 * Only START_MAP and END_MAP change this; arrays do not.
	 */
	public int depth = 0;
	
	/**
	 * Shared by every tokenizer; set adds to these each time it yields EOF.
	 */
	public static long totalbytes = 0, totaltokens = 0;
	
	public long tokens;
	
	public static long totalmillis = 0;
	
	public long millis;
	private long startMillis;
	public JSONTokenizer(Reader r) {
		cr = new CharReader(r, true);
		startMillis = System.currentTimeMillis();
	}
	
	public JSONTokenizer(InputStream is, String charset) throws UnsupportedEncodingException {
		this(new InputStreamReader(is , charset));
	}
	
	public JSONTokenizer(String jsondata) {
		this(new StringReader(jsondata));
	}
	
	public int getLineNo() {
		return cr.lineno;
	}
	
	public int getColumn() {
		return cr.column;
	}
	
	public String getLine() {
		return cr.line.toString();
	}
	
	public int getDepth() { return depth; }
	
	/**
	 * end offset of current token.
	 */
	public long getOffset() {
		return cr.bytesread;
	}
	private boolean isSpace(int c) {
		return c == ' ' || c == '\t' || c == '\n' || c == '\r';
	}
	
	private boolean isNumeric(int c) {
		return 
			Character.isDigit(c) || 
			c == '.' || 
			c == 'e' || // 5e0 
			c == 'E' || 
			c == '-' || 
			c == '+';
	}
	
	private boolean isKeyCar(int c) {
		return 
		Character.isLetter(c) ||
		Character.isDigit(c) || 
		c == '_' || 
		c == '-' || 
		c == '.';
	}
	
	private void processEscapeChar(int c) {
		switch(c) {
			case 'b' : //backspace
				push("\b");
				break;
			case 'f' : //formfeed
				push("\f");
				break;
			case 'n' : //newline
				push("\n");
				break;
			case 'r' : //crreturn
				push("\r");
				break;
			case 't' : //tab
				push("\t");
				break;
			case 'u' : //unicode
				// Reads straight from cr, so these four chars never reach buffer. "0041" parses to
				// 65, pushed as 'A'. At end of stream fewer chars come back and parseInt gets a
				// shorter string.
				int unicode = Integer.parseInt(nextString(4), 16);
				push(String.valueOf((char) unicode));
				break;
		}
	}
	private void skip() {
		// With prevc at -1, the next nextChar appends nothing, so the char just handled is dropped
		// from buffer.
		prevc = -1;
	}
	
	private int nextChar() {
		
		if (prevc != -1) buffer+=(char) prevc;
		
		prevc = cr.next();
	
		return prevc;
	}
	
	private String nextString(int len) {
		String str = "";
		int b;
		for(int i = 0; i < len; i++) {
			b = cr.next();
			if (b == -1) {
				break;
			}
			str+=(char)b;
		}
		return str;
	}
	
	/**
	 * Throws a grammar error unless the next token is the same constant as expected.
	 */
	public Token expect(Token expected) {
		Token t = nextToken();
		if (t != expected) {
			throw JSONException.grammarError(this, expected);
		}
		return t;
	}
	
	/**
	 * Appends the given text to the buffer and drops the pending char.
	 */
	private void push(String topush) {
		buffer+=topush;
		skip();
	}
	
	private Token switchTo(Token token) {
		tokens--; // set counts the token once more when it ends
		return set(token);
	}
	
	/**
	 * Sets the new token and returns it.
	 * Sets the current token type.
	 */
	private Token set(Token newToken, String tokenValue) {
	
		newToken.value = tokenValue;
		currentToken = newToken;
		buffer="";
		tokens++;
		if (newToken == Token.START_MAP) {
			depth++;
		} else if (newToken == Token.END_MAP) {
			depth--;
		} else if (newToken == Token.EOF) {
			millis = System.currentTimeMillis() - startMillis;
			totalmillis+=millis;
			totalbytes+=cr.bytesread;
			totaltokens+=tokens;
		}
		return newToken;
	}
	
	private Token set(Token newToken) {
		return set(newToken, null);
	}
	
	/**
	 * Returns the last returned token.
	 */
	public Token currentToken() {
		return currentToken;
	}
/**
 * Reads the next token from the stream and returns it.
 */
	public Token nextToken() {
	
		// Once the reader has returned -1, every later call yields EOF without reading.
		if (cr.eof()) {
			return set(Token.EOF);
		}
		
		Token t = Token.WS;
		
		// Drops the last char of the previous token so it is not appended to the new buffer.
		prevc = -1;
		
		for (; ;) {
		
			int c = nextChar();
			
			// NUMBER, COMPAT_KEY and STRING have skipSpace false, so a space inside a string is
			// kept and a space after a number or word ends it.
			if (isSpace(c) && t.skipSpace) {
				cr.skip();
				continue;
			} else {
				switch(t) {
				case COMPAT_KEY : // non-quoted words are accepted as strings, booleans or null
					if (isKeyCar(c)) {
						//valid.
					} else {
						// The char that ended the word belongs to the next token. Pushing it back
						// makes the next read return it again.
						cr.pushback();
						if ("null".equals(buffer)) {
							return set(Token.NULL, null);
						} else if ("true".equals(buffer) || "false".equals(buffer)) {
							return set(Token.BOOLEAN, buffer);
						} else {
							return set(Token.STRING, buffer);
						}
					}
					break;
				
				case STRING:
					if (c == '\\') { //escaped char.
						// skip drops the backslash from buffer.
						// For b, f, n, r, t and u the escape is pushed and prevc is cleared. Any
						// other escaped char stays pending and is appended on the next read.
						skip();
						int escaped= nextChar();
						processEscapeChar(escaped);
					} else if (c == '\"') {
						return set(t, buffer.substring(1, buffer.length()));
					} else if (c == -1) {
						throw JSONException.parseError("unterminated string", this);
					} else {
						//valid
					}
					break;
				case NUMBER : 

					if (isNumeric(c)) {
					} else {
						// "12," reads '1', '2', ',', then pushes back the ',' and returns "12".
						cr.pushback();
						return set(t, buffer);
					}
					break;
				default:
					//a digit or '-' starts a number.
					if (c == '[') {
						return set(Token.START_ARRAY);
					} else if (c == ']') {
						return set(Token.END_ARRAY);
					} else if (c == '{') {
						return set(Token.START_MAP);
					} else if (c == '}') {
						return set(Token.END_MAP);
					} else if (c == ':') {
						return set(Token.SEMICOLON);
					} else if (c == ',') {
						return set(Token.COMMA);
					} else if (c == '\"') {
						t = switchTo(Token.STRING);
					} else if (Character.isDigit(c) || c == '-') {
						t = switchTo(Token.NUMBER);
					} else if (Character.isLetter(c)) {
						// Bare words are read with isKeyCar until a non-word char.
						t = switchTo(Token.COMPAT_KEY);
					} else if (c == -1) {
						return set(Token.EOF);
					} else {
						throw JSONException.parseError("Unexpected character found:" + (char) c, this);
					}
				}
			}
		}
	}

	public static enum Token {
		EOF("end of stream"), COMMA(","), SEMICOLON(":"), START_MAP("{"), END_MAP("}"),
		START_ARRAY("["), END_ARRAY("]"), BOOLEAN("boolean"), NUMBER("number", false),
		NULL("null"), COMPAT_KEY("(reserved)", false),WS("(white space)"), STRING("string",false);
		
		private String name;
		/**
		 * Each constant is a single shared object, so value holds whatever set assigned last.
		 */
		public String value;
		private boolean skipSpace = true;
		
		private Token(String name) {
			this(name, true);
		}
		
		private Token(String name, boolean skipSpace) {
			this.name = name;
			this.skipSpace = skipSpace;
		}
		
		public String getName() {
			return name;
		}
		
		public String toString() {
			return name + (value != null ? " value:" + value : "");
		}
	};
	
	private static class CharReader {
		
		private long bytesread = 0;
		
		private Reader reader;
		private int current = -1;
		/**
		 * -2 means nothing is pushed back. -1 cannot be used for that because it is the
		 * end-of-stream value, and that value can itself be pushed back.
		 */
		private int pushedBack = -2;
		private int skipCount = 0;
		private int spareCount = 0;
		public int lineno = 1;
		public int column = 0;
		
		private StringBuffer line = new StringBuffer();
		private StringBuffer buffer = new StringBuffer();
		
		private boolean skip = false;
		private boolean iseof = false;
		
		public CharReader(Reader reader, boolean ext) {
			this.reader = reader;
		}
		
		public int next() {
			try {
				if (pushedBack != -2) {
					current = pushedBack;
					pushedBack = -2;
				} else {
					current = reader.read();
					// Line and column advance only on a fresh read, so a pushed-back char is not
					// counted twice.
					if (current == '\n') {
						lineno++;
						column = 0;
						line.delete(0, line.length());
					} else if (current != -1) {
						column++;
						line.append((char) current);
						buffer.append((char) current);
					}
				}
				if (current == -1) {
					iseof = true;
				} else {
					bytesread++;
				}
				return current;
			} catch(IOException ex){
				throw new RuntimeException(ex);
			}
		}
		
		private boolean eof() {
			return iseof;
		}
		
		public void pushback() {
			pushedBack = current;
			// Undoes the count from the read being returned again. Reading "12,", pushing back and
			// re-reading leaves 3.
			// The end-of-stream value was never counted, so there is nothing to undo.
			if (current != -1) {
				bytesread--;
			}
		}
	
		public void skip() {
			skipCount++;
		}
	}
}
