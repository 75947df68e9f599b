/*
 * Finds a public method with a set name and parameter types on an object's runtime class and calls
 * it by reflection, optionally requiring its return type to match. The invoke methods differ in
 * how they handle a missing method and exceptions: invokeIfPresent returns null, invokeStrict
 * throws AssertionError, and the Unchecked and Required variants unwrap exceptions thrown by the
 * called method.
 */
package unnamed;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public class ReflectionMethodInvoker<T> {
    /**
     * When null, any return type is accepted.
     */
    public final Class<?> returnType;
    /**
     * When null, findMethod returns null, so supports is false and every call counts as a missing
     * method.
     */
    public final String methodName;
    public final Class[] parameterTypes;

    public ReflectionMethodInvoker(Class<?> returnType, String methodName, Class... parameterTypes) {
        this.returnType = returnType;
        this.methodName = methodName;
        this.parameterTypes = parameterTypes;
    }

    /**
     * Looks the method up again on each call; nothing is cached.
     */
    public boolean supports(T object) {
        return this.findMethod(object.getClass()) != null;
    }

    /**
     * Returns null both when the method is missing or cannot be accessed and when the called
     * method itself returns null, so the result alone cannot tell these apart.
     */
    public Object invokeIfPresent(T object, Object... params) throws InvocationTargetException {
        Method method = this.findMethod(object.getClass());
        if (method == null) {
            return null;
        } else {
            try {
                return method.invoke(object, params);
            } catch (IllegalAccessException e) {
                return null;
            }
        }
    }

    /**
     * A RuntimeException thrown by the called method is rethrown as it is; a checked exception or
     * an Error is wrapped as the cause of an AssertionError.
     */
    public Object invokeUnchecked(T object, Object... params) {
        try {
            return this.invokeIfPresent(object, params);
        } catch (InvocationTargetException e) {
            Throwable target = e.getTargetException();
            if (target instanceof RuntimeException) {
                throw (RuntimeException)target;
            } else {
                AssertionError error = new AssertionError("Unexpected exception");
                error.initCause(target);
                throw error;
            }
        }
    }

    /**
     * Unwraps exceptions the same way as invokeUnchecked, but goes through invokeStrict, so a
     * missing method throws instead of returning null.
     */
    public Object invokeRequired(T object, Object... params) {
        try {
            return this.invokeStrict(object, params);
        } catch (InvocationTargetException e) {
            Throwable target = e.getTargetException();
            if (target instanceof RuntimeException) {
                throw (RuntimeException)target;
            } else {
                AssertionError error = new AssertionError("Unexpected exception");
                error.initCause(target);
                throw error;
            }
        }
    }

    public Object invokeStrict(T object, Object... params) throws InvocationTargetException {
        Method method = this.findMethod(object.getClass());
        if (method == null) {
            throw new AssertionError("Method " + this.methodName + " not supported for object " + object);
        } else {
            try {
                return method.invoke(object, params);
            } catch (IllegalAccessException e) {
                AssertionError error = new AssertionError("Unexpectedly could not call: " + method);
                error.initCause(e);
                throw error;
            }
        }
    }

    /**
     * The return type is checked by assignability: with returnType Object.class, a method
     * returning String is accepted; with returnType String.class, a method returning Object is
     * rejected.
     */
    public final Method findMethod(Class<?> klass) {
        Method method = null;
        if (this.methodName != null) {
            method = findPublicMethod(klass, this.methodName, this.parameterTypes);
            if (method == null) {
                return null;
            }

            if (this.returnType != null && !this.returnType.isAssignableFrom(method.getReturnType())) {
                method = null;
            }
        }

        return method;
    }

    public static Method findPublicMethod(Class<?> clazz, String methodName, Class[] params) {
        Method method;
        try {
            // getMethod finds only public members, including inherited ones, and throws
            // NoSuchMethodException when there is no exact parameter match.
            method = clazz.getMethod(methodName, params);
        } catch (NoSuchMethodException e) {
            return null;
        }

        if ((method.getModifiers() & Modifier.PUBLIC) != 0) {
            return method;
        }

        return null;
    }
}
