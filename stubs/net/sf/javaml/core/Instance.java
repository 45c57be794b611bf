/*
 * Stand-in for Java-ML's net.sf.javaml.core.Instance, which no registry reachable here serves.
 * Own code written from this project's callers; see stubs/ in the README.
 */
package net.sf.javaml.core;

import java.util.Set;

/**
 * One sample: attribute values at positions 0..noAttributes()-1 and a class value.
 */
public interface Instance {

    double get(int index);

    double value(int index);

    void put(int index, double value);

    int noAttributes();

    Object classValue();

    void setClassValue(Object value);

    /**
     * Drops the given positions in place; the later values move up.
     */
    void removeAttributes(Set<Integer> indices);

    Instance copy();
}
