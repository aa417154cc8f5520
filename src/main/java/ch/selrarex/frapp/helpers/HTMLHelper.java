package ch.selrarex.frapp.helpers;

/**
 * Markup shared by the web views that show article bodies.
 */
public class HTMLHelper {

    /**
     * A style block for the head of an article page: readable text, media no wider than the
     * screen, and full-width elements with data-ratio so resizeRatio can set their height.
     */
    public static String getNewsCSS() {
        return "<style type=\"text/css\">"
                + "body { margin: 0; padding: 0; font-family: sans-serif; font-size: 16px; line-height: 1.5; color: #000000; background-color: #FFFFFF; word-wrap: break-word; }"
                + "h1, h2, h3, h4, h5 { font-size: 1.15em; line-height: 1.3; }"
                + "a { color: #00A6E0; text-decoration: none; }"
                + "img, video { max-width: 100%; height: auto; }"
                + "iframe, *[data-ratio] { width: 100%; border: 0; }"
                + "blockquote { margin: 1em 0; padding-left: 1em; border-left: 3px solid #CCCCCC; }"
                + "</style>";
    }
}
