/*
 * Declares a generic result type that adds no members to its abstract base.
 */
package unnamed;

public class AsyncResult<V> extends AbstractAsyncResult<V> {
}
