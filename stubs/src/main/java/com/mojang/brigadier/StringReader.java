// Stand-in for Brigadier's StringReader: reads a command's words and numbers from a position.
package com.mojang.brigadier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class StringReader {
	private final String string;
	private int cursor;

	public StringReader(String string) {
		this.string = string;
	}

	public StringReader(StringReader other) {
		this.string = other.string;
		this.cursor = other.cursor;
	}

	public String getString() {
		return string;
	}

	public int getCursor() {
		return cursor;
	}

	public void setCursor(int cursor) {
		this.cursor = cursor;
	}

	public boolean canRead() {
		return cursor < string.length();
	}

	public char peek() {
		return string.charAt(cursor);
	}

	public void skip() {
		cursor++;
	}

	public String getRemaining() {
		return string.substring(cursor);
	}

	public CommandSyntaxException error(String message) {
		return new CommandSyntaxException(message, string, cursor);
	}

	/** The characters up to the next space. */
	public String readUnquotedString() {
		// Stops only at a space; Brigadier stops at any character outside 0-9, A-Z, a-z, _, -, .
		// and +.
		int start = cursor;
		while (canRead() && peek() != ' ')
			cursor++;
		return string.substring(start, cursor);
	}

	/** A word, or a double-quoted string with backslash escapes. */
	public String readString() throws CommandSyntaxException {
		if (!canRead() || peek() != '"')
			return readUnquotedString();
		// Only double quotes open a string and any escaped character is kept; Brigadier also takes
		// single quotes and rejects other escapes.
		int start = cursor++;
		StringBuilder sb = new StringBuilder();
		while (canRead()) {
			char c = string.charAt(cursor++);
			if (c == '\\' && canRead())
				sb.append(string.charAt(cursor++));
			else if (c == '"')
				return sb.toString();
			else
				sb.append(c);
		}
		cursor = start;
		throw error("Unclosed quoted string");
	}

	public int readInt() throws CommandSyntaxException {
		int start = cursor;
		String s = readUnquotedString();
		if (s.isEmpty())
			throw error("Expected integer");
		try {
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
			cursor = start;
			throw error("Invalid integer '" + s + "'");
		}
	}

	public double readDouble() throws CommandSyntaxException {
		int start = cursor;
		String s = readUnquotedString();
		if (s.isEmpty())
			throw error("Expected double");
		try {
			if (!s.matches("-?[0-9.]+"))
				throw new NumberFormatException();
			return Double.parseDouble(s);
		} catch (NumberFormatException e) {
			cursor = start;
			throw error("Invalid double '" + s + "'");
		}
	}

	public boolean readBoolean() throws CommandSyntaxException {
		int start = cursor;
		String s = readString();
		if (s.isEmpty())
			throw error("Expected bool");
		if (s.equals("true"))
			return true;
		if (s.equals("false"))
			return false;
		cursor = start;
		throw error("Invalid bool, expected true or false but found '" + s + "'");
	}
}
