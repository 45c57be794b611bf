/*
 * Stand-in for Java-ML's net.sf.javaml.featureselection.scoring.GainRatio, which no registry
 * reachable here serves. The work is done by Weka's GainRatioAttributeEval. See stubs/ in the README.
 */
package net.sf.javaml.featureselection.scoring;

import weka.attributeSelection.GainRatioAttributeEval;

/**
 * Scores each attribute by the gain ratio of the class given the attribute.
 */
public class GainRatio extends WekaAttributeEvaluation {

    public GainRatio() {
        super(new GainRatioAttributeEval());
    }
}
