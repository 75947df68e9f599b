/*
 * A final Converter for ConvertedValue that declares no members itself.
 */
package unnamed;

public final class EmptyCallback implements Converter<ConvertedValue> {
}
