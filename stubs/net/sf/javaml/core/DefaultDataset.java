/*
 * Stand-in for Java-ML's net.sf.javaml.core.DefaultDataset, which no registry reachable here
 * serves. Own code written from this project's callers; see stubs/ in the README.
 */
package net.sf.javaml.core;

import java.util.ArrayList;

public class DefaultDataset extends ArrayList<Instance> implements Dataset {

    @Override
    public Dataset copy() {
        DefaultDataset copy = new DefaultDataset();
        for (Instance instance : this) {
            copy.add(instance.copy());
        }
        return copy;
    }

    @Override
    public int noAttributes() {
        return isEmpty() ? 0 : get(0).noAttributes();
    }
}
