/*
 * Stand-in for Java-ML's net.sf.javaml.featureselection.ranking.RankingFromScoring, which no
 * registry reachable here serves. Own code written from this project's callers; see stubs/ in
 * the README.
 */
package net.sf.javaml.featureselection.ranking;

import net.sf.javaml.core.Dataset;
import net.sf.javaml.featureselection.AttributeEvaluation;
import net.sf.javaml.utils.ArrayUtils;

/**
 * Ranks the attributes by the scorer's scores: rank 0 for the highest.
 */
public class RankingFromScoring {

    private final AttributeEvaluation scorer;
    private int[] ranking;

    public RankingFromScoring(AttributeEvaluation scorer) {
        this.scorer = scorer;
    }

    public void build(Dataset data) {
        scorer.build(data);
        double[] scores = new double[data.noAttributes()];
        for (int a = 0; a < scores.length; a++) {
            scores[a] = scorer.score(a);
        }
        int[] order = ArrayUtils.sort(scores);
        ranking = new int[order.length];
        for (int i = 0; i < order.length; i++) {
            ranking[order[order.length - 1 - i]] = i;
        }
    }

    public int rank(int attribute) {
        return ranking[attribute];
    }
}
