/*
 * Marker interface that adds no members of its own to BaseHandler.
 */
package unnamed;

public interface ResponseParser extends BaseHandler {

}
