/*
 * Stand-in for Java-ML's attribute scorer type, which no registry reachable here serves.
 * Own code written from this project's callers; see stubs/ in the README.
 */
package net.sf.javaml.featureselection;

import net.sf.javaml.core.Dataset;

/**
 * Scores every attribute of a dataset; a higher score is a more useful attribute.
 */
public abstract class AttributeEvaluation {

    public abstract void build(Dataset data);

    public abstract double score(int attribute);
}
