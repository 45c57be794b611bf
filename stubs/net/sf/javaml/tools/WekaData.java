/*
 * Part of the stand-in for Java-ML, which no registry reachable here serves: copies Java-ML data
 * into Weka's form, so that Weka does the work of the classifiers and scorers that hand on to it.
 * See stubs/ in the README.
 */
package net.sf.javaml.tools;

import java.util.ArrayList;
import java.util.List;

import net.sf.javaml.core.Dataset;
import net.sf.javaml.core.Instance;

import weka.core.Attribute;
import weka.core.DenseInstance;
import weka.core.Instances;
import weka.core.Utils;

public class WekaData {

    /**
     * Numeric attributes in the same positions and a nominal class last. classes is filled with
     * the class values in order of first appearance; class index i in Weka is classes.get(i).
     */
    public static Instances instances(Dataset data, List<Object> classes) {
        classes.clear();
        List<String> names = new ArrayList<>();
        for (Instance instance : data) {
            if (!classes.contains(instance.classValue())) {
                classes.add(instance.classValue());
                names.add(String.valueOf(instance.classValue()));
            }
        }
        ArrayList<Attribute> attributes = new ArrayList<>();
        for (int a = 0; a < data.noAttributes(); a++) {
            attributes.add(new Attribute("a" + a));
        }
        attributes.add(new Attribute("class", names));
        Instances instances = new Instances("data", attributes, data.size());
        instances.setClassIndex(data.noAttributes());
        for (Instance instance : data) {
            instances.add(instance(instance, instances, classes));
        }
        return instances;
    }

    /**
     * One instance in the form of header; a class value not in classes is left missing.
     */
    public static weka.core.Instance instance(Instance instance, Instances header, List<Object> classes) {
        double[] values = new double[header.numAttributes()];
        for (int a = 0; a < instance.noAttributes(); a++) {
            values[a] = instance.value(a);
        }
        int index = classes.indexOf(instance.classValue());
        values[header.classIndex()] = index < 0 ? Utils.missingValue() : index;
        weka.core.Instance converted = new DenseInstance(1.0, values);
        converted.setDataset(header);
        return converted;
    }
}
