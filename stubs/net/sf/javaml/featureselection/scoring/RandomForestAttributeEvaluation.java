/*
 * Stand-in for Java-ML's
 * net.sf.javaml.featureselection.scoring.RandomForestAttributeEvaluation, which no registry
 * reachable here serves. Own code written from this project's callers; the forest is Weka's
 * RandomForest. See stubs/ in the README.
 */
package net.sf.javaml.featureselection.scoring;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.sf.javaml.core.Dataset;
import net.sf.javaml.featureselection.AttributeEvaluation;
import net.sf.javaml.tools.WekaData;

import weka.classifiers.trees.RandomForest;
import weka.core.Instance;
import weka.core.Instances;

/**
 * Permutation importance for one class: a forest of the given size is grown on the data, and an
 * attribute scores how much the forest's mean probability for the positive class, over the
 * instances of that class, drops when the attribute's values are shuffled among the instances.
 */
public class RandomForestAttributeEvaluation extends AttributeEvaluation {

    private final int trees;
    private final Object positiveClass;
    private final Random random;
    private double[] scores;

    public RandomForestAttributeEvaluation(int trees, Object positiveClass, Random random) {
        this.trees = trees;
        this.positiveClass = positiveClass;
        this.random = random;
    }

    @Override
    public void build(Dataset data) {
        List<Object> classes = new ArrayList<>();
        Instances instances = WekaData.instances(data, classes);
        int positive = classes.indexOf(positiveClass);
        RandomForest forest = new RandomForest();
        forest.setNumIterations(trees);
        forest.setSeed(random.nextInt());
        try {
            forest.buildClassifier(instances);
            double recognition = recognition(forest, instances, positive);
            scores = new double[data.noAttributes()];
            for (int a = 0; a < scores.length; a++) {
                double[] column = instances.attributeToDoubleArray(a);
                double[] shuffled = column.clone();
                for (int i = shuffled.length - 1; i > 0; i--) {
                    int j = random.nextInt(i + 1);
                    double value = shuffled[i];
                    shuffled[i] = shuffled[j];
                    shuffled[j] = value;
                }
                setColumn(instances, a, shuffled);
                scores[a] = recognition - recognition(forest, instances, positive);
                setColumn(instances, a, column);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void setColumn(Instances instances, int attribute, double[] values) {
        for (int i = 0; i < values.length; i++) {
            instances.instance(i).setValue(attribute, values[i]);
        }
    }

    private static double recognition(RandomForest forest, Instances instances, int positive) throws Exception {
        double sum = 0;
        int count = 0;
        for (Instance instance : instances) {
            if ((int) instance.classValue() == positive) {
                sum += forest.distributionForInstance(instance)[positive];
                count++;
            }
        }
        return sum / count;
    }

    @Override
    public double score(int attribute) {
        return scores[attribute];
    }
}
