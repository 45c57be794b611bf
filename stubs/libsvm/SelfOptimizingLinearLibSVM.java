/*
 * Stand-in for Java-ML's libsvm.SelfOptimizingLinearLibSVM, which no registry reachable here
 * serves. Own code written from this project's callers; the cross-validation and training are
 * done by the real LIBSVM (tw.edu.ntu.csie:libsvm). See stubs/ in the README.
 */
package libsvm;

import net.sf.javaml.core.Dataset;

/**
 * A linear C-SVC that picks its own C: each C = 2^k for k from lower to upper is tried by
 * cross-validation over folds folds, and the most accurate one, the smallest on a tie, is then
 * trained on all the data.
 */
public class SelfOptimizingLinearLibSVM extends LibSVM {

    private final int lower;
    private final int upper;
    private final int folds;
    private double c;

    public SelfOptimizingLinearLibSVM(int lower, int upper, int folds) {
        this.lower = lower;
        this.upper = upper;
        this.folds = folds;
    }

    @Override
    public void buildClassifier(Dataset data) {
        svm_problem problem = problem(data);
        int best = -1;
        for (int k = lower; k <= upper; k++) {
            getParameters().C = Math.pow(2, k);
            double[] predicted = new double[problem.l];
            svm.svm_cross_validation(problem, getParameters(), folds, predicted);
            int correct = 0;
            for (int i = 0; i < problem.l; i++) {
                if (predicted[i] == problem.y[i]) {
                    correct++;
                }
            }
            if (correct > best) {
                best = correct;
                c = getParameters().C;
            }
        }
        getParameters().C = c;
        train(problem);
    }

    /**
     * The C chosen by the last buildClassifier.
     */
    public double getC() {
        return c;
    }
}
