/*
 * Stand-in for Java-ML's net.sf.javaml.filter.normalize.NormalizeMidrange, which no registry
 * reachable here serves. Own code written from this project's callers; see stubs/ in the README.
 */
package net.sf.javaml.filter.normalize;

import net.sf.javaml.core.Dataset;
import net.sf.javaml.core.Instance;

/**
 * Maps every attribute in place linearly onto [middle - range/2, middle + range/2]: its minimum
 * to the lower end, its maximum to the upper end. An attribute that does not vary goes to middle.
 */
public class NormalizeMidrange {

    private final double middle;
    private final double range;

    public NormalizeMidrange(double middle, double range) {
        this.middle = middle;
        this.range = range;
    }

    public void filter(Dataset data) {
        for (int a = 0; a < data.noAttributes(); a++) {
            double min = Double.POSITIVE_INFINITY, max = Double.NEGATIVE_INFINITY;
            for (Instance instance : data) {
                min = Math.min(min, instance.value(a));
                max = Math.max(max, instance.value(a));
            }
            for (Instance instance : data) {
                double share = max > min ? (instance.value(a) - min) / (max - min) : 0.5;
                instance.put(a, middle - range / 2 + share * range);
            }
        }
    }
}
