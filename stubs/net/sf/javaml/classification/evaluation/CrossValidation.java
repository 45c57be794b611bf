/*
 * Stand-in for Java-ML's net.sf.javaml.classification.evaluation.CrossValidation, which no
 * registry reachable here serves. Own code written from this project's callers; see stubs/ in
 * the README.
 */
package net.sf.javaml.classification.evaluation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import net.sf.javaml.classification.Classifier;
import net.sf.javaml.core.Dataset;
import net.sf.javaml.core.DefaultDataset;
import net.sf.javaml.core.Instance;

public class CrossValidation {

    private final Classifier classifier;

    public CrossValidation(Classifier classifier) {
        this.classifier = classifier;
    }

    /**
     * Shuffles the data with rg, deals it into folds parts, and for each part trains on the rest
     * and predicts the part. Returns, for each class value in the data, its counts against the
     * rest, summed over the folds.
     */
    public Map<Object, PerformanceMeasure> crossValidation(Dataset data, int folds, Random rg) {
        Map<Object, PerformanceMeasure> measures = new HashMap<>();
        for (Instance instance : data) {
            measures.putIfAbsent(instance.classValue(), new PerformanceMeasure());
        }
        List<Instance> shuffled = new ArrayList<>(data);
        Collections.shuffle(shuffled, rg);
        for (int fold = 0; fold < folds; fold++) {
            Dataset training = new DefaultDataset();
            Dataset testing = new DefaultDataset();
            for (int i = 0; i < shuffled.size(); i++) {
                (i % folds == fold ? testing : training).add(shuffled.get(i));
            }
            if (testing.isEmpty()) {
                continue;
            }
            classifier.buildClassifier(training);
            for (Instance instance : testing) {
                Object predicted = classifier.classify(instance);
                for (Map.Entry<Object, PerformanceMeasure> entry : measures.entrySet()) {
                    boolean actual = entry.getKey().equals(instance.classValue());
                    boolean guessed = entry.getKey().equals(predicted);
                    PerformanceMeasure measure = entry.getValue();
                    if (actual) {
                        if (guessed) measure.tp++; else measure.fn++;
                    } else {
                        if (guessed) measure.fp++; else measure.tn++;
                    }
                }
            }
        }
        return measures;
    }
}
