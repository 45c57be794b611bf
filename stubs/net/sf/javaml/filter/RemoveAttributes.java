/*
 * Stand-in for Java-ML's net.sf.javaml.filter.RemoveAttributes, which no registry reachable here
 * serves. Own code written from this project's callers; see stubs/ in the README.
 */
package net.sf.javaml.filter;

import java.util.Set;

import net.sf.javaml.core.Instance;

public class RemoveAttributes {

    private final Set<Integer> indices;

    public RemoveAttributes(Set<Integer> indices) {
        this.indices = indices;
    }

    /**
     * Drops the positions given to the constructor from the instance, in place.
     */
    public void filter(Instance instance) {
        instance.removeAttributes(indices);
    }
}
