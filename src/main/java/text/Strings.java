package text;

public class Strings {

	/**
	 * Starts a StringBuilder with the given text; a null argument appends "null".
	 */
	public static StringBuilder createBuilder(final String str) {
		return new StringBuilder().append(str);
	}
}
