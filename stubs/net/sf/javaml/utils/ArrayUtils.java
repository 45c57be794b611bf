/*
 * Stand-in for Java-ML's net.sf.javaml.utils.ArrayUtils, which no registry reachable here serves.
 * Own code written from this project's callers; see stubs/ in the README.
 */
package net.sf.javaml.utils;

import java.util.Comparator;
import java.util.stream.IntStream;

public class ArrayUtils {

    /**
     * The indices of array in ascending order of their values; equal values keep index order.
     * The array itself is left as it is.
     */
    public static int[] sort(double[] array) {
        return IntStream.range(0, array.length).boxed()
                .sorted(Comparator.comparingDouble(i -> array[i]))
                .mapToInt(Integer::intValue).toArray();
    }

    /**
     * Replaces every value by its absolute value, in place.
     */
    public static void abs(double[] array) {
        for (int i = 0; i < array.length; i++) {
            array[i] = Math.abs(array[i]);
        }
    }
}
