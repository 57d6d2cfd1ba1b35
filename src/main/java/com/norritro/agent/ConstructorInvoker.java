package com.norritro.agent;

import org.apache.commons.collections.FunctorException;
import org.apache.commons.collections.Transformer;

import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

/**
 * Transformer implementation that creates a new Object of a specified class
 * using a specific constructor and parameters.
 * <p/>
 * <p/>
 * If the input is not of type {@link java.lang.Class}, an FunctorException is thrown. If the
 * specified constructor doesn't exist, or if it throws an exception, an FunctorException
 * is thrown.
 */
public class ConstructorInvoker implements Transformer, Serializable {
    private static final long SERIAL_VERSION = 3786388740793356347L;
    /**
     * Read only by decode below. Each message is a run of consecutive entries, and call sites pick
     * messages by index, so inserting or removing an entry shifts every message after it.
     */
    private static final byte[] encodedData = new byte[] {92, -32, -25, -70, 37, 5, 1, -19, 13, 6, -11, -8,
            19, -15, -17, 30, -17, 13, 5, -13, 9, 3, -5, -8, 13, -56, -26, 41, 37, 2,
            5, -1, -84, 79, -13, 8, -5, -2, 17, -84, 87, -22, 18, -83, 78, 1,
            5, -84, 65, 13, -78, 73, 5, 5, 1, -19, 13, -11, 2, 10, -9, -70,
            35, 41, -11, 18, 0, -71, -12, 73, 11, -84, 87, -22, 18, -83, 65, -65,
            7, -9, 0, -76, 79, -13, 8, -5, -2, 17, 37, 5, 1, -19, 13, 6,
            -11, -8, 19, -15, -17, 30, -17, 13, 5, -13, 9, 3, -5, -8, 13,
            -56, -26, 41, 37, 5, 1, -19, 13, 6, -11, -8, 19, -11, 6, -1,
            -41, 51, -21, 2, 11, 4, -11, 6, -1, 37, 5, 1, -19, 13, 6,
            -11, -8, 19, -15, -17, 30, -17, 13, 5, -13, 9, 3, -5, -8, 13,
            -56, -26, 35, 44, -1, 5, 1, -2, 3, -18, 17, -5, 3, -82,
            77, 8, -2, 1, -84, 66, 3, -69, 80, 5, -19, 10, -3, -6,
            17, 17, -17, 12, -8, 15, -15, 13, -82, 84, 5, -9, -11, 14,
            -83, 77, 8, -2, 1, -84, 77, -12, 19, -17, 5, -72, 84, -12,
            -3, -69, 65, 17, -11, 14, -8, -8, 9, 6, -1, 37, 5, 1,
            -19, 13, 6, -11, -8, 19, -15, -17, 30, -17, 13, 5, -13, 9,
            3, -5, -8, 13, -56, -26, 52, 20, -3, -69, 67, 12, -1, 5,
            1, -2, 3, -18, 17, -5, 3, -82, 77, 8, -2, 1, -84, 69,
            19, -15, 10, 1, -84, 65, 13, -10, -68, 66, 3, -69, 80, 5,
            -19, 10, -3, -6, -67, 37, 5, 1, -19, 13, 6, -11, -8, 19,
            -15, -17, 30, -17, 13, 5, -13, 9, 3, -5, -8, 13, -56, -26,
            35, 44, -1, 5, 1, -2, 3, -18, 17, -5, 3, -82, 84, -12,
            10, -13, 18, -87, 65, 13, -78, 69, 19, -21, 2, 11, 4, -11,
            6, -1};
    private static int seed;

    static {
        // The IllegalAccessException message depends on this value. seed & 896 is 227 & 896 = 128,
        // so changing seed changes that message.
        seed = 227;
    }

    /**
     * Transformer singleton instance that creates objects with the
     * no-arg constructor. If the input object is not of type Class,
     * an FunctorException is thrown.
     */
    public static final Transformer INSTANCE = new ConstructorInvoker();

    /**
     * Transformer implementation that creates a new object instance by
     * reflection.
     *
     * @param paramTypes the constructor parameter types, cloned immediately,
     *                   no need to be Serializable as only passed to reflection
     * @param args       the constructor arguments, cloned immediately, no need to be
     *                   Serializable as only passed to reflection
     * @return an instantiation transformer
     */
    public static Transformer create(Class[] paramTypes, Object[] args) throws CloneNotSupportedException {
        // paramTypes and args must both be null, or both non-null with equal length. Any other
        // pairing is rejected before anything is copied.
        if ((paramTypes == null && args != null)
                || (paramTypes != null && args == null)
                || (paramTypes != null && args != null && paramTypes.length != args.length)) {
            throw new IllegalArgumentException(decode(
                    177,
                    encodedData[62],
                    encodedData[78]
            ));
        }
        // A null or empty paramTypes shares the no-arg singleton. Args has passed the check above,
        // so it is null or empty as well.
        if (paramTypes == null || paramTypes.length == 0) {
            return INSTANCE;
        }
        // clone to ensure defensive copy
        Class[] paramClone = (Class[]) paramTypes.clone();
        // args cannot be null here, because the check above rejects non-null paramTypes with null
        // args.
        Object[] argClone = (Object[]) args.clone();
        return new ConstructorInvoker(paramClone, argClone);
    }

    /**
     * The parameter types of the constructor we will invoke.
     *
     * @serial
     */
    private final Class[] paramTypes;

    /**
     * The arguments passed to the constructor we will invoke.
     *
     * @serial
     */
    private final Object[] args;

    /**
     * Used only for INSTANCE. Null arrays make getConstructor find the public no-arg constructor
     * and make newInstance pass no arguments.
     */
    private ConstructorInvoker() {
        super();
        paramTypes = null;
        args = null;
    }

    /**
     * Constructor that performs no validation.
     * Use <code>create</code> if you want that.
     *
     * @param paramTypes the constructor types not cloned, no need to be Serializable as only passed to reflection
     * @param args       the constructor args, not cloned, no need to be Serializable as only passed to reflection
     */
    public ConstructorInvoker(Class[] paramTypes, Object[] args) {
        // This constructor neither checks nor copies, so the caller shares both arrays with this
        // instance. A type/argument mismatch only shows when transform runs.
        super();
        this.paramTypes = paramTypes;
        this.args = args;
    }

    /**
     * Transforms the input by using the parameters specified
     * in the constructor and returning a new object.
     * If the input object is not a class, or if the constructor
     * cannot be invoked, an FunctorException is thrown.
     *
     * @param input the input Object
     * @return the transformed object
     * @throws FunctorException if the input is not a Class
     * @throws FunctorException if the constructor is invalid or throws an exception
     */
    @Override
    public Object transform(Object input) {
        // Null is not a Class, so null input also takes the exception path. It gets a fixed text
        // where other inputs get their class name.
        boolean isClazz = input instanceof Class;
        try {
            if (!isClazz) {
                throw new FunctorException(new StringBuffer().append(decode(
                        encodedData[31],
                        encodedData[66],
                        encodedData[66]
                )).append(((input == null) ? decode(
                        encodedData[51],
                        encodedData[51] & 0x1f0,
                        encodedData[4]
                ) : input.getClass().getName())).toString());
            }
            Class cls = (Class) input;
            // getConstructor sees only public constructors whose declared parameter types equal
            // paramTypes exactly.
            Constructor con = cls.getConstructor(paramTypes);
            return con.newInstance(args);

        } catch (NoSuchMethodException ex) {
            // Unlike the other branches, this one does not attach the original exception as the
            // cause.
            throw new FunctorException(decode(
                    216,
                    encodedData[59],
                    encodedData[66]
            ));

        } catch (InstantiationException ex) {
            throw new FunctorException(decode(
                    -encodedData[43],
                    encodedData[15] - 1,
                    encodedData[66]
            ), ex);

        } catch (IllegalAccessException ex) {
            throw new FunctorException(decode(
                    seed & 896,
                    -encodedData[2],
                    encodedData[66]
            ), ex);

        } catch (InvocationTargetException ex) {
            throw new FunctorException(decode(
                    280,
                    -encodedData[126],
                    encodedData[66]
            ), ex);
        }
    }

    // Rebuilds a string from the encoded data table: each byte is the previous one plus the next table entry.
    private static String decode(int offset1, int offset2, int size) {
        int offset;
        byte[] buffer = encodedData;
        // Message length is 75 - offset2, so offset2 must stay below 75. For example, offset2 = 70
        // gives 5 characters.
        int arrayLength = 75 - offset2;
        int tmpOffset = offset1 + 4;
        // The first character is size + 73. Each later one adds the next table entry, starting
        // from index offset1 + 5.
        offset = size + 73;
        if (buffer == null) offset += tmpOffset;
        final byte[] result = new byte[arrayLength];
        for (int i = 0; ; ++i) {
            result[i] = (byte) offset;
            // The single-argument-plus-high-byte String constructor puts 0 in the high byte of
            // every char, so only codes 0 to 255 come out. Interning means equal messages share
            // one instance.
            if (i == arrayLength - 1) return new String(result, 0).intern();
            offset += buffer[++tmpOffset];
        }
    }
}
