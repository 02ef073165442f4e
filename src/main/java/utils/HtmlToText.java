package utils;

/**
 * Plain text from a server message that may hold HTML.
 */
public final class HtmlToText {
    private HtmlToText() {
    }

    /**
     * Line breaks and paragraphs become new lines, other tags are dropped and the common entities
     * decoded. Null stays null.
     */
    public static String removeTags(String html) {
        if (html == null) {
            return null;
        }
        String text = html.replaceAll("(?i)<br\\s*/?>|</p>", "\n").replaceAll("<[^>]*>", "");
        return text.replace("&nbsp;", " ").replace("&lt;", "<").replace("&gt;", ">")
                .replace("&quot;", "\"").replace("&#39;", "'").replace("&amp;", "&").trim();
    }
}
