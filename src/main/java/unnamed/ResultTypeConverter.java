/*
 * Declares itself a Converter of ResultType but adds no members of its own.
 */
package unnamed;

public final class ResultTypeConverter implements Converter<ResultType> {
}
