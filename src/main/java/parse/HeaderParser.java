/*
 * Reads values from header maps such as the case-insensitive one RequestQueue builds; lookups
 * follow the map's own key comparison.
 */
package parse;

import java.util.Map;

public final class HeaderParser {
    private HeaderParser() {
    }

    public static String getHeader(Map<String, String> headers, String name) {
        return headers.get(name);
    }

    public static boolean isGzipped(Map<String, String> headers) {
        return "gzip".equalsIgnoreCase(getHeader(headers, "Content-Encoding"));
    }

    /**
     * The charset parameter of Content-Type, or utf-8 when there is none.
     */
    public static String parseCharset(Map<String, String> headers) {
        String type = getHeader(headers, "Content-Type");
        if (type != null) {
            for (String param : type.split(";")) {
                param = param.trim();
                // Matches the parameter name in any case, e.g. "text/html; Charset=ISO-8859-1"
                // gives "ISO-8859-1"; the first charset parameter wins.
                if (param.regionMatches(true, 0, "charset=", 0, 8)) {
                    return param.substring(8);
                }
            }
        }
        return "utf-8";
    }
}
