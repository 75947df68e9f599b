/*
 * Declares a Converter2 from Integer to SpeedCheckData.ValueType, with no members of its own.
 */
package unnamed;

public final class IntegerConverter implements Converter2<Integer, SpeedCheckData.ValueType> {
}
