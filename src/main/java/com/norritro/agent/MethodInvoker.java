package com.norritro.agent;

import org.apache.commons.collections.FunctorException;
import org.apache.commons.collections.Transformer;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Transformer implementation that invokes a method on the input object
 * using reflection.
 * <p/>
 * <p/>
 * If the input is null, null is returned.
 * If the method does not exist, is not accessible or throws an exception,
 * then an FunctorException is thrown.
 */
public class MethodInvoker implements Transformer, Serializable {
    private static final long SERIAL_VERSION = -8653385846894047688L;
    /**
     * Read only by decode below. Messages are runs of consecutive entries chosen by index at each
     * call site, so editing an entry alters every message built from it.
     */
    private static final byte[] encodedData = new byte[] {109, 103, -25, -123, 6, -85, 11, -11, 12, -19, 86, -66,
            -14, 77, -70, -20, 20, -3, -12, -5, 10, -7, 0, -38, -9, 6,
            3, 5, -14, 29, -31, 16, -14, -6, 12, -10, -4, 4, 7, -14,
            55, 25, -53, -21, 2, 68, -78, 7, -16, 11, -8, 10, 67, -8,
            6, -69, -12, 9, -15, 82, -79, -2, -6, 83, -70, -20, 14, -11,
            -2, -21, 2, 68, -78, 7, -16, 11, -8, 10, 67, -85, 4, 78,
            -74, -6, -9, 6, 3, 5, 68, -78, -9, 1, -2, 83, -79, -2,
            -6, 83, -67, -4, 68, -79, -8, 8, -1, 6, -80, 0, 77, -8,
            6, -68, 1, -14, -1, -2, -6, 83, -67, -4, 68, -66, -3, -1,
            -3, -15, -1, 13, 0, -21, 2, 68, -81, 14, -18, 16, -13, 7,
            -16, 14, -14, 81, -85, -6, 8, 10, -15, 82, -78, -9, 1, -2,
            83, -78, 11, -20, 16, -6, 71, -85, 11, 2, 68, -66, -18, 10,
            -15, 7, 7, -10, -7, 0};
    private static int seed;

    static {
        seed = 18;
    }

    /**
     * Gets an instance of this <code>Transformer</code> which invokes the
     * no-arg method with the specified name. The behaviour of this method
     * will be identical to {@link #ofWithArgs(String, Class[], Object[])}
     * passing <code>null</code> arrays to parameter types and arguments.
     *
     * @param methodName the name of the method to call, must not be <code>null</code>
     * @return an instance of this Transformer
     */
    public static Transformer of(String methodName) {
        // A null name is rejected here instead of failing later inside getMethod during transform.
        if (methodName == null) {
            throw new IllegalArgumentException(decode(
                    encodedData[22],
                    encodedData[38],
                    60
            ));
        }
        return new MethodInvoker(methodName);
    }

    /**
     * Gets an instance of this <code>Transformer</code> which invokes a
     * named parameterized method. The determined method is by signature
     * <code>(<i>paramTypes</i>)</code>. If the method could not be found
     * a FunctorException will be thrown.
     *
     * @param methodName the name of the method to call, must not be <code>null</code>
     * @param paramTypes the array of parameter types for the method, cloned immediately, no need to be Serializable as only passed to reflection
     * @param args       the arguments to pass to the method, cloned immediately, no need to be Serializable as only passed to reflection
     * @return an instance of this Transformer
     * @throws IllegalArgumentException if the method name is null or the paramTypes and args don't match
     */
    public static Transformer ofWithArgs(String methodName, Class[] paramTypes, Object[] args) throws CloneNotSupportedException {
        if (methodName == null) {
            throw new IllegalArgumentException(decode(
                    encodedData[22],
                    encodedData[38],
                    60
            ));
        }
        // paramTypes and args must both be null, or both non-null with equal length.
        if ((paramTypes == null && args != null)
                || (paramTypes != null && args == null)
                || (paramTypes != null && args != null && paramTypes.length != args.length)) {
            throw new IllegalArgumentException(decode(
                    encodedData[22],
                    encodedData[22],
                    encodedData[22]
            ));
        }
        // A null or empty paramTypes gives the no-arg form. By the check above, args is then null
        // or empty too.
        if (paramTypes == null || paramTypes.length == 0) {
            return new MethodInvoker(methodName);
        }
        // clone to ensure that we create a <i>defensive copy</i> of paramTypes
        paramTypes = (Class[]) paramTypes.clone();
        // clone to ensure that we create a <i>defensive copy</i> of args
        args = (Object[]) args.clone();
        // The copies keep later changes to the caller's arrays from reaching this transformer.
        return new MethodInvoker(methodName, paramTypes, args);
    }

    private final String methodName;
    /**
     * The parameter types that the method we will invoke has.
     *
     * @serial
     */
    private final Class[] paramTypes;

    /**
     * The arguments that are passed to the method we will invoke.
     *
     * @serial
     */
    private final Object[] args;

    /**
     * Constructor for a no-arg method.
     *
     * @param methodName the method name to call
     */
    private MethodInvoker(final String methodName) {
        // Null arrays make getMethod look up a public no-arg method and make invoke pass no
        // arguments.
        super();
        this.methodName = methodName;
        this.paramTypes = null;
        this.args = null;
    }

    /**
     * Constructor that performs no validation.
     * Use <code>ofWithArgs</code> if you want that.
     *
     * @param methodName the method name to call
     * @param paramTypes the array of parameter types for the method, not cloned, no need to be Serializable as only passed to reflection
     * @param args       the arguments to pass to the method, not cloned, no need to be Serializable as only passed to reflection
     */
    public MethodInvoker(final String methodName, final Class[] paramTypes, final Object[] args) {
        // No null check on methodName and no copying. The caller shares both arrays with this
        // instance.
        super();
        this.methodName = methodName;
        this.paramTypes = paramTypes;
        this.args = args;
    }

    /**
     * Transforms the input object (leaving it unchanged) into some output
     * object by invoking the specified method on the input object.
     *
     * @param input the object to transform
     * @return the transformed object. Returns <code>null</code> if input is null.
     * @throws FunctorException if the method cannot be found, accessed or throws an exception
     */
    @Override
    public Object transform(final Object input) {
        // Null input returns null without any lookup, so no exception is raised for it.
        if (input == null) {
            return null;
        }
        try {
            final Class cls = input.getClass();
            // The lookup uses the runtime class of input and covers public methods, including
            // inherited ones. An IllegalArgumentException from invoke is not caught and reaches
            // the caller unchanged.
            final Method method = cls.getMethod(this.methodName, this.paramTypes);
            return method.invoke(input, this.args);

        } catch (NoSuchMethodException ex) {
            // Every catch builds the same shape: prefix, method name, middle text, input class,
            // then a suffix. The three branches differ only in the suffix.
            throw new FunctorException(new StringBuffer()
                    .append(decode(
                            encodedData[6],
                            encodedData[8],
                            106
                    ))
                    .append(methodName)
                    .append(decode(
                            45,
                            -encodedData[23],
                            encodedData[41] - 1
                    ))
                    .append(input.getClass())
                    .append(decode(
                            45,
                            encodedData[29] - 1,
                            75
                    ))
                    .toString()
            );

        } catch (IllegalAccessException ex) {
            // Drops the original exception, as the NoSuchMethodException branch does.
            throw new FunctorException(new StringBuffer()
                    .append(decode(
                            encodedData[6],
                            encodedData[8],
                            106
                    ))
                    .append(methodName)
                    .append(decode(
                            45,
                            -encodedData[23],
                            encodedData[41] - 1
                    ))
                    .append(input.getClass())
                    .append(decode(
                            45,
                            encodedData[41] - 1,
                            -encodedData[9]
                    ))
                    .toString()
            );

        } catch (InvocationTargetException ex) {
            // Only this branch keeps the cause, so the exception thrown by the invoked method
            // stays reachable.
            throw new FunctorException(new StringBuffer()
                    .append(decode(
                            encodedData[6],
                            encodedData[8],
                            106
                    ))
                    .append(methodName)
                    .append(decode(
                            45,
                            -encodedData[23],
                            encodedData[41] - 1
                    ))
                    .append(input.getClass())
                    .append(decode(
                            45,
                            encodedData[41] - 1,
                            (encodedData[41] - 1) | 0x65
                    ))
                    .toString()
                    , ex);
        }
    }

    // Rebuilds a string from the encoded data table: each byte is the previous one minus the next entry minus one.
    private static String decode(int offset1, int size, int offset2) {
        byte[] buffer = encodedData;
        // The first character is 84 - offset1. Each later one is the previous minus the next entry
        // minus one, reading from index 129 - offset2.
        int tmpOffset = 84 - offset1;
        int index = 128 - offset2;
        int i = 0;
        if (buffer == null) tmpOffset += -index - 1;
        // Message length is 44 - size. For example, size 40 gives 4 characters, so size must stay
        // below 44.
        final byte[] result = new byte[44 - size];
        final int p = result.length - 1;
        for (; ; ++i) {
            index++;
            result[i] = (byte) tmpOffset;
            // The String constructor used here zeroes each char's high byte, so output is limited
            // to codes 0 to 255.
            if (i == p) return new String(result, 0).intern();
            tmpOffset += -buffer[index] - 1;
        }
    }

}
