/*
 * Part of the stand-in for Java-ML, which no registry reachable here serves: a Classifier whose
 * work a Weka classifier does. See stubs/ in the README.
 */
package net.sf.javaml.classification;

import java.util.ArrayList;
import java.util.List;

import net.sf.javaml.core.Dataset;
import net.sf.javaml.core.Instance;
import net.sf.javaml.tools.WekaData;

import weka.core.Instances;

public class WekaClassifier implements Classifier {

    private final weka.classifiers.Classifier classifier;
    private final List<Object> classes = new ArrayList<>();
    private Instances header;

    protected WekaClassifier(weka.classifiers.Classifier classifier) {
        this.classifier = classifier;
    }

    @Override
    public void buildClassifier(Dataset data) {
        header = WekaData.instances(data, classes);
        try {
            classifier.buildClassifier(header);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public Object classify(Instance instance) {
        try {
            return classes.get((int) classifier.classifyInstance(WekaData.instance(instance, header, classes)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
