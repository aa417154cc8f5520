package ch.selrarex.frapp.helpers;

import java.net.URI;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * URL helpers for deep links.
 */
public class URLHelper {

    /**
     * Decoded query parameters of url, for example "https://host/fr?podcast=12" gives
     * {podcast=12}. Null when the URL has no query or cannot be read.
     */
    public static Map<String, String> splitQuery(String url) {
        try {
            String query = new URI(url).getRawQuery();
            if (query == null || query.isEmpty()) {
                return null;
            }
            Map<String, String> params = new LinkedHashMap<>();
            for (String pair : query.split("&")) {
                int index = pair.indexOf('=');
                String key = index < 0 ? pair : pair.substring(0, index);
                String value = index < 0 ? "" : pair.substring(index + 1);
                params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            }
            return params;
        } catch (Exception e) {
            return null;
        }
    }
}
