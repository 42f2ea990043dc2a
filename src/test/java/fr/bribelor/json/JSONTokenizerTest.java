/*
 * Checks JSONTokenizer through its public calls. tokens builds a trace of each token's toString,
 * each followed by '|', and assertError expects a JSONException with an exact message. The tests
 * cover reading from a String, a Reader and a stream, the position getters, expect, malformed
 * input, escapes and signed exponents.
 */
package fr.bribelor.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.StringReader;

import org.junit.Test;

import fr.bribelor.json.JSONTokenizer.Token;

public class JSONTokenizerTest {
	
	/**
	 * Consumes the tokenizer up to EOF, so position checks made afterwards see its final state.
	 */
	private static String tokens(JSONTokenizer tokenizer) {
		StringBuilder result = new StringBuilder();
		for (Token token = tokenizer.nextToken(); token != Token.EOF; token = tokenizer.nextToken()) {
			result.append(token).append('|');
		}
		return result.toString();
	}
	
	private static void assertError(String message, String json) {
		try {
			tokens(new JSONTokenizer(json));
			// The AssertionError from fail is not a JSONException, so it escapes the catch and the
			// test fails when no error is thrown.
			fail();
		} catch (JSONException ex) {
			assertEquals(message, ex.getMessage());
		}
	}
	
	@Test
	public void tokenizesAStringAReaderAndAStream() throws Exception {
		String json = "{\"a b\": [1.5e3, true, null, word],\n \"c\": {\"é\": 12}}";
		// Strings appear as "string value:" plus the decoded text and structural tokens as their
		// symbol. The bare word in the array also comes out as a string token.
		String expected = "{|string value:a b|:|[|number value:1.5e3|,|boolean value:true|,|null|,"
			+ "|string value:word|]|,|string value:c|:|{|string value:é|:|number value:12|}|}|";
		assertEquals(expected, tokens(new JSONTokenizer(new StringReader(json))));
		// The same text as UTF-8 bytes must give identical tokens, so the é in a key has to decode
		// as one character.
		assertEquals(expected, tokens(new JSONTokenizer(new ByteArrayInputStream(json.getBytes("UTF-8")), "UTF-8")));
		
		JSONTokenizer tokenizer = new JSONTokenizer(json);
		tokenizer.nextToken();
		assertEquals(Token.STRING, tokenizer.nextToken());
		assertEquals(1, tokenizer.getDepth());
		// After reading "a b" the offset is 6: { plus the quoted string fill indexes 0 to 5, so
		// the offset points just past the closing quote.
		assertEquals(6, tokenizer.getOffset());
		tokens(tokenizer);
		assertEquals(Token.EOF, tokenizer.currentToken());
		// Calling nextToken after EOF keeps returning EOF instead of throwing.
		assertEquals(Token.EOF, tokenizer.nextToken());
		assertEquals(0, tokenizer.getDepth());
		assertEquals(json.length(), tokenizer.getOffset());
		assertEquals(2, tokenizer.getLineNo());
		// The newline makes the last line number 2, counted from 1. getLine returns only that
		// line, which is 16 characters long, matching column 16.
		assertEquals(16, tokenizer.getColumn());
		assertEquals(" \"c\": {\"é\": 12}}", tokenizer.getLine());
	}
	
	@Test
	public void expectReturnsTheTokenOrThrowsAGrammarError() {
		JSONTokenizer tokenizer = new JSONTokenizer("{\"a\" 1}");
		// expect returns the token it read when that token matches.
		assertEquals(Token.START_MAP, tokenizer.expect(Token.START_MAP));
		tokenizer.expect(Token.STRING);
		try {
			tokenizer.expect(Token.SEMICOLON);
			fail();
		} catch (JSONException ex) {
			assertEquals("':' expected, found number value:1 at line 1, column 7: {\"a\" 1}", ex.getMessage());
		}
	}
	
	@Test
	public void malformedInputThrowsWithThePosition() {
		// The line text stops at the unexpected ';', so it holds only what was read before the
		// error.
		assertError("Unexpected character found:; at line 1, column 7: { \"a\" ;", "{ \"a\" ; 1}");
		assertError("unterminated string at line 1, column 4: \"abc", "\"abc");
	}
	
	@Test
	public void decodesEscapes() {
		assertEquals("string value:q\"w|string value:a\\b|string value:\n|string value:A|",
			tokens(new JSONTokenizer("\"q\\\"w\" \"a\\\\b\" \"\\n\" \"\\u0041\"")));
	}
	
	@Test
	public void readsSignedNumbersWithExponents() {
		// Number tokens keep their text as written, so 1.0E10 and 1e+5 are not normalized.
		assertEquals("[|number value:-1.5e-3|,|number value:1.0E10|,|number value:1e+5|]|",
			tokens(new JSONTokenizer("[-1.5e-3, 1.0E10, 1e+5]")));
		JSONTokenizer tokenizer = new JSONTokenizer("-5");
		assertEquals("number value:-5", tokenizer.nextToken().toString());
		// An offset of 2 is the full length of "-5", so a lone top-level number is read up to the
		// end of input.
		assertEquals(2, tokenizer.getOffset());
	}
}
