// Part of the small working replacement for Brigadier: a cursor over a command line.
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

    /** Reads up to the next space or the end. */
    public String readWord() {
        int start = cursor;
        while (canRead() && peek() != ' ') {
            cursor++;
        }
        return string.substring(start, cursor);
    }

    public String readUnquotedString() throws CommandSyntaxException {
        int start = cursor;
        // Accepts any Unicode letter or digit and throws on an empty word, unlike Brigadier, which
        // allows only ASCII letters and digits besides these four and returns an empty string.
        while (canRead() && (Character.isLetterOrDigit(peek()) || "_-.+".indexOf(peek()) >= 0)) {
            cursor++;
        }
        if (start == cursor) {
            throw error("Expected a word");
        }
        return string.substring(start, cursor);
    }

    public double readDouble() throws CommandSyntaxException {
        int start = cursor;
        String word = readWord();
        try {
            return Double.parseDouble(word);
        } catch (NumberFormatException exception) {
            cursor = start;
            throw error(word.isEmpty() ? "Expected a number" : "Invalid number '" + word + "'");
        }
    }

    public boolean readBoolean() throws CommandSyntaxException {
        int start = cursor;
        String word = readWord();
        if (word.equals("true") || word.equals("false")) {
            return word.equals("true");
        }
        cursor = start;
        throw error(word.isEmpty() ? "Expected true or false" : "Invalid boolean '" + word + "', expected true or false");
    }

    /** A syntax error in the line. */
    public CommandSyntaxException error(String message) {
        return new CommandSyntaxException(() -> message);
    }
}
