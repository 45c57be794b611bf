/*
 * Part of the stand-in for Java-ML, which no registry reachable here serves: an attribute scorer
 * whose work a Weka attribute evaluator does. See stubs/ in the README.
 */
package net.sf.javaml.featureselection.scoring;

import java.util.ArrayList;

import net.sf.javaml.core.Dataset;
import net.sf.javaml.featureselection.AttributeEvaluation;
import net.sf.javaml.tools.WekaData;

import weka.attributeSelection.ASEvaluation;
import weka.attributeSelection.AttributeEvaluator;

public class WekaAttributeEvaluation extends AttributeEvaluation {

    private final ASEvaluation evaluator;

    protected WekaAttributeEvaluation(ASEvaluation evaluator) {
        this.evaluator = evaluator;
    }

    @Override
    public void build(Dataset data) {
        try {
            evaluator.buildEvaluator(WekaData.instances(data, new ArrayList<>()));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public double score(int attribute) {
        try {
            return ((AttributeEvaluator) evaluator).evaluateAttribute(attribute);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
