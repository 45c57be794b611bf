/*
 * Stand-in for Java-ML's net.sf.javaml.classification.evaluation.PerformanceMeasure, which no
 * registry reachable here serves. Own code written from this project's callers; see stubs/ in
 * the README.
 */
package net.sf.javaml.classification.evaluation;

/**
 * The confusion counts of one class against the rest.
 */
public class PerformanceMeasure {

    public double tp;
    public double fp;
    public double tn;
    public double fn;

    public double getAccuracy() {
        return (tp + tn) / (tp + fp + tn + fn);
    }

    public double getErrorRate() {
        return (fp + fn) / (tp + fp + tn + fn);
    }

    /**
     * F1: the harmonic mean of precision and recall.
     */
    public double getFMeasure() {
        return 2 * tp / (2 * tp + fp + fn);
    }
}
