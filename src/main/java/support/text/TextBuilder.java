package support.text;

/** Starts a StringBuilder with the given text. */
public class TextBuilder {

    public static StringBuilder begin(String text) {
        return new StringBuilder(text);
    }
}
