/*
 * Stand-in for Java-ML's net.sf.javaml.classification.tree.RandomForest, which no registry
 * reachable here serves. The work is done by Weka's RandomForest. See stubs/ in the README.
 */
package net.sf.javaml.classification.tree;

import net.sf.javaml.classification.WekaClassifier;

public class RandomForest extends WekaClassifier {

    public RandomForest(int trees) {
        super(forest(trees));
    }

    private static weka.classifiers.trees.RandomForest forest(int trees) {
        weka.classifiers.trees.RandomForest forest = new weka.classifiers.trees.RandomForest();
        forest.setNumIterations(trees);
        return forest;
    }
}
