/*
 * Lists seven kinds of response result, from plain strings and JSON to HTTP responses, bitmaps,
 * prefetch and parsed results; it has no fields or behavior.
 */
package unnamed;

public enum ResponseType {
    STRING,
    JSON_OBJECT,
    JSON_ARRAY,
    OK_HTTP_RESPONSE,
    BITMAP,
    PREFETCH,
    PARSED;

    private ResponseType() {
    }
}
