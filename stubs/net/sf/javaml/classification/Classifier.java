/*
 * Stand-in for Java-ML's classifier type, which no registry reachable here serves.
 * Own code written from this project's callers; see stubs/ in the README.
 */
package net.sf.javaml.classification;

import net.sf.javaml.core.Dataset;
import net.sf.javaml.core.Instance;

/**
 * What CrossValidation trains and asks: each buildClassifier call starts afresh.
 */
public interface Classifier {

    void buildClassifier(Dataset data);

    /**
     * The class value predicted for the instance, one of those seen in training.
     */
    Object classify(Instance instance);
}
