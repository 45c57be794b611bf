/*
 * Stand-in for Java-ML's net.sf.javaml.featureselection.scoring.RELIEF, which no registry
 * reachable here serves. The work is done by Weka's ReliefFAttributeEval. See stubs/ in the README.
 */
package net.sf.javaml.featureselection.scoring;

import weka.attributeSelection.ReliefFAttributeEval;

/**
 * Scores each attribute by the RELIEF weight of the attribute.
 */
public class RELIEF extends WekaAttributeEvaluation {

    public RELIEF() {
        super(new ReliefFAttributeEval());
    }
}
