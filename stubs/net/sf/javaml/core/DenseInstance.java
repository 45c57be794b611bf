/*
 * Stand-in for Java-ML's net.sf.javaml.core.DenseInstance, which no registry reachable here
 * serves. Own code written from this project's callers; see stubs/ in the README.
 */
package net.sf.javaml.core;

import java.util.Arrays;
import java.util.Set;

public class DenseInstance implements Instance {

    private double[] values;
    private Object classValue;

    public DenseInstance(double[] values) {
        this.values = values;
    }

    @Override
    public double get(int index) {
        return values[index];
    }

    @Override
    public double value(int index) {
        return values[index];
    }

    @Override
    public void put(int index, double value) {
        values[index] = value;
    }

    @Override
    public int noAttributes() {
        return values.length;
    }

    @Override
    public Object classValue() {
        return classValue;
    }

    @Override
    public void setClassValue(Object value) {
        classValue = value;
    }

    @Override
    public void removeAttributes(Set<Integer> indices) {
        double[] kept = new double[values.length];
        int count = 0;
        for (int i = 0; i < values.length; i++) {
            if (!indices.contains(i)) {
                kept[count++] = values[i];
            }
        }
        values = Arrays.copyOf(kept, count);
    }

    @Override
    public Instance copy() {
        DenseInstance copy = new DenseInstance(values.clone());
        copy.setClassValue(classValue);
        return copy;
    }
}
