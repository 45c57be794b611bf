/*
 * Stand-in for Java-ML's net.sf.javaml.classification.KNearestNeighbors, which no registry
 * reachable here serves. The work is done by Weka's IBk. See stubs/ in the README.
 */
package net.sf.javaml.classification;

import weka.classifiers.lazy.IBk;

/**
 * Predicts the majority class of the k nearest training instances.
 */
public class KNearestNeighbors extends WekaClassifier {

    public KNearestNeighbors(int k) {
        super(new IBk(k));
    }
}
