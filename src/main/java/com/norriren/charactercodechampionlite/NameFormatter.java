package com.norriren.charactercodechampionlite;

/**
 * Turns a lower-cased Unicode character name into title case for display.
 */
class NameFormatter {

	/**
	 * Upper-cases the first letter of each space-separated word: "latin capital letter a" becomes
	 * "Latin Capital Letter A".
	 */
	String format(String name) {
		StringBuilder result = new StringBuilder(name);
		for (int i = 0; i < result.length(); i++) {
			if (i == 0 || result.charAt(i - 1) == ' ')
				result.setCharAt(i, Character.toUpperCase(result.charAt(i)));
		}
		return result.toString();
	}
}
