/*
 * Stand-in for Java-ML's net.sf.javaml.filter.normalize.NormalizeMean, which no registry
 * reachable here serves. Own code written from this project's callers; see stubs/ in the README.
 */
package net.sf.javaml.filter.normalize;

import net.sf.javaml.core.Dataset;
import net.sf.javaml.core.Instance;

/**
 * Rescales every attribute in place to zero mean and unit standard deviation. An attribute that
 * does not vary is only centred.
 */
public class NormalizeMean {

    public void filter(Dataset data) {
        int n = data.size();
        for (int a = 0; a < data.noAttributes(); a++) {
            double sum = 0, squares = 0;
            for (Instance instance : data) {
                sum += instance.value(a);
                squares += instance.value(a) * instance.value(a);
            }
            double mean = sum / n;
            double deviation = n > 1 ? Math.sqrt(Math.max(0, (squares - n * mean * mean) / (n - 1))) : 0;
            for (Instance instance : data) {
                double centred = instance.value(a) - mean;
                instance.put(a, deviation > 0 ? centred / deviation : centred);
            }
        }
    }
}
