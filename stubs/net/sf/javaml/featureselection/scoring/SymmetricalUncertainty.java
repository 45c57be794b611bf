/*
 * Stand-in for Java-ML's net.sf.javaml.featureselection.scoring.SymmetricalUncertainty, which no registry
 * reachable here serves. The work is done by Weka's SymmetricalUncertAttributeEval. See stubs/ in the README.
 */
package net.sf.javaml.featureselection.scoring;

import weka.attributeSelection.SymmetricalUncertAttributeEval;

/**
 * Scores each attribute by the symmetrical uncertainty between the attribute and the class.
 */
public class SymmetricalUncertainty extends WekaAttributeEvaluation {

    public SymmetricalUncertainty() {
        super(new SymmetricalUncertAttributeEval());
    }
}
