/*
 * Stand-in for Java-ML's net.sf.javaml.featureselection.scoring.KullbackLeiblerDivergence, which
 * no registry reachable here serves. Own code written from this project's callers; see stubs/ in
 * the README.
 */
package net.sf.javaml.featureselection.scoring;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.sf.javaml.core.Dataset;
import net.sf.javaml.core.Instance;
import net.sf.javaml.featureselection.AttributeEvaluation;

/**
 * Scores each attribute by how far apart the classes' distributions of its values lie: the
 * values are counted in BINS equal-width bins over the attribute's range, each class's counts
 * are smoothed by one and made shares, and the Kullback-Leibler divergence D(p||q) is summed
 * over every ordered pair of classes, both directions of each pair.
 */
public class KullbackLeiblerDivergence extends AttributeEvaluation {

    private static final int BINS = 10;
    private double[] scores;

    @Override
    public void build(Dataset data) {
        List<Object> classes = new ArrayList<>();
        for (Instance instance : data) {
            if (!classes.contains(instance.classValue())) {
                classes.add(instance.classValue());
            }
        }
        scores = new double[data.noAttributes()];
        for (int a = 0; a < scores.length; a++) {
            double min = Double.POSITIVE_INFINITY, max = Double.NEGATIVE_INFINITY;
            for (Instance instance : data) {
                min = Math.min(min, instance.value(a));
                max = Math.max(max, instance.value(a));
            }
            double[][] shares = new double[classes.size()][BINS];
            for (double[] share : shares) {
                Arrays.fill(share, 1);
            }
            for (Instance instance : data) {
                int bin = max > min ? (int) Math.min(BINS - 1, (instance.value(a) - min) / (max - min) * BINS) : 0;
                shares[classes.indexOf(instance.classValue())][bin]++;
            }
            for (double[] share : shares) {
                double total = Arrays.stream(share).sum();
                for (int b = 0; b < BINS; b++) {
                    share[b] /= total;
                }
            }
            for (double[] p : shares) {
                for (double[] q : shares) {
                    for (int b = 0; b < BINS; b++) {
                        scores[a] += p[b] * Math.log(p[b] / q[b]);
                    }
                }
            }
        }
    }

    @Override
    public double score(int attribute) {
        return scores[attribute];
    }
}
