/*
 * Stand-in for Java-ML's net.sf.javaml.core.Dataset, which no registry reachable here serves.
 * Own code written from this project's callers; see stubs/ in the README.
 */
package net.sf.javaml.core;

import java.util.List;

/**
 * An ordered list of instances. The same instance may stand in it more than once.
 */
public interface Dataset extends List<Instance> {

    /**
     * A new dataset holding a copy of every instance, repeats included, so that changes made to
     * the copies in place leave this dataset alone.
     */
    Dataset copy();

    /**
     * The attribute count of the first instance, 0 when the dataset is empty.
     */
    int noAttributes();
}
