/*
 * A reflective check that calls a static method with the generator's Context and records its
 * Boolean result as a true or false result code.
 */
package unnamed;

import java.lang.reflect.InvocationTargetException;

public final class LimitAdTrackingCheck extends ReflectiveCheck {

  public LimitAdTrackingCheck(SignalGenerator signalGenerator,
      String methodName, String methodSignature, SignalData.Builder methodType, int methodArgCount,
      int signalId) {
    super(signalGenerator, methodName, methodSignature, methodType, methodArgCount,
        73);
  }

  @Override
  public final void execute() throws IllegalAccessException, InvocationTargetException {
    try {
      boolean result = (Boolean) method.invoke(null, signalGenerator.getContext());
      resultBuilder.setResult(result ? ResultCode.ENUM_TRUE : ResultCode.ENUM_FALSE);
    } catch (InvocationTargetException e) {
      resultBuilder.setResult(ResultCode.ENUM_FAILURE);
    }
  }
}
