/*
 * Stand-in for Java-ML's net.sf.javaml.featureselection.ranking.RecursiveFeatureEliminationSVM,
 * which no registry reachable here serves. Own code written from this project's callers; the
 * SVMs are trained by the real LIBSVM through libsvm.LibSVM. See stubs/ in the README.
 */
package net.sf.javaml.featureselection.ranking;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import libsvm.LibSVM;

import net.sf.javaml.core.Dataset;
import net.sf.javaml.core.Instance;
import net.sf.javaml.filter.RemoveAttributes;
import net.sf.javaml.utils.ArrayUtils;

/**
 * SVM-RFE: fits a linear SVM, drops the share removePercentage (at least one) of the remaining
 * attributes with the smallest squared weights, and repeats until one is left. Rank 0 is that
 * last survivor; the attributes dropped first get the highest ranks.
 */
public class RecursiveFeatureEliminationSVM {

    private final double removePercentage;
    private int[] ranking;

    public RecursiveFeatureEliminationSVM(double removePercentage) {
        this.removePercentage = removePercentage;
    }

    /**
     * Removes attributes from the instances of data in place.
     */
    public void build(Dataset data) {
        List<Integer> remaining = new ArrayList<>();
        for (int a = 0; a < data.noAttributes(); a++) {
            remaining.add(a);
        }
        ranking = new int[remaining.size()];
        int worst = remaining.size() - 1;
        while (remaining.size() > 1) {
            LibSVM svm = new LibSVM();
            svm.buildClassifier(data);
            double[] weights = svm.getWeights();
            for (int i = 0; i < weights.length; i++) {
                weights[i] *= weights[i];
            }
            int[] order = ArrayUtils.sort(weights);
            int count = Math.min(Math.max(1, (int) (remaining.size() * removePercentage)), remaining.size() - 1);
            Set<Integer> removed = new HashSet<>();
            for (int i = 0; i < count; i++) {
                ranking[remaining.get(order[i])] = worst--;
                removed.add(order[i]);
            }
            RemoveAttributes filter = new RemoveAttributes(removed);
            for (Instance instance : data) {
                filter.filter(instance);
            }
            List<Integer> kept = new ArrayList<>();
            for (int i = 0; i < remaining.size(); i++) {
                if (!removed.contains(i)) {
                    kept.add(remaining.get(i));
                }
            }
            remaining = kept;
        }
        if (!remaining.isEmpty()) {
            ranking[remaining.get(0)] = 0;
        }
    }

    public int rank(int attribute) {
        return ranking[attribute];
    }
}
