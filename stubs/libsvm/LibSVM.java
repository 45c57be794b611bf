/*
 * Stand-in for Java-ML's LIBSVM wrapper libsvm.LibSVM, which no registry reachable here serves.
 * Own code written from this project's callers; the training is done by the real LIBSVM
 * (tw.edu.ntu.csie:libsvm). See stubs/ in the README.
 */
package libsvm;

import java.util.ArrayList;
import java.util.List;

import net.sf.javaml.classification.Classifier;
import net.sf.javaml.core.Dataset;
import net.sf.javaml.core.Instance;

/**
 * A C-SVC, with a linear kernel and C = 1 unless the parameters from getParameters() are changed
 * before buildClassifier.
 */
public class LibSVM implements Classifier {

    static {
        // LIBSVM reports every training run; keep that off standard output.
        svm.svm_set_print_string_function(text -> { });
    }

    private final svm_parameter parameters = new svm_parameter();
    private final List<Object> classes = new ArrayList<>();
    private svm_model model;
    private int attributes;

    public LibSVM() {
        parameters.svm_type = svm_parameter.C_SVC;
        parameters.kernel_type = svm_parameter.LINEAR;
        parameters.degree = 3;
        parameters.C = 1;
        parameters.nu = 0.5;
        parameters.p = 0.1;
        parameters.eps = 0.001;
        parameters.cache_size = 100;
        parameters.shrinking = 1;
        parameters.weight_label = new int[0];
        parameters.weight = new double[0];
    }

    /**
     * The live parameters that the next buildClassifier trains with.
     */
    public svm_parameter getParameters() {
        return parameters;
    }

    @Override
    public void buildClassifier(Dataset data) {
        train(problem(data));
    }

    /**
     * The data in LIBSVM's form; each class is numbered by its first appearance.
     */
    protected svm_problem problem(Dataset data) {
        classes.clear();
        attributes = data.noAttributes();
        svm_problem problem = new svm_problem();
        problem.l = data.size();
        problem.y = new double[problem.l];
        problem.x = new svm_node[problem.l][];
        for (int i = 0; i < problem.l; i++) {
            Instance instance = data.get(i);
            if (!classes.contains(instance.classValue())) {
                classes.add(instance.classValue());
            }
            problem.y[i] = classes.indexOf(instance.classValue());
            problem.x[i] = nodes(instance);
        }
        return problem;
    }

    protected void train(svm_problem problem) {
        model = svm.svm_train(problem, parameters);
    }

    /**
     * One weight per attribute of the first two-class decision function: the support vectors
     * summed with their coefficients.
     */
    public double[] getWeights() {
        double[] weights = new double[attributes];
        for (int i = 0; i < model.l; i++) {
            for (svm_node node : model.SV[i]) {
                weights[node.index - 1] += model.sv_coef[0][i] * node.value;
            }
        }
        return weights;
    }

    @Override
    public Object classify(Instance instance) {
        return classes.get((int) svm.svm_predict(model, nodes(instance)));
    }

    private static svm_node[] nodes(Instance instance) {
        svm_node[] nodes = new svm_node[instance.noAttributes()];
        for (int a = 0; a < nodes.length; a++) {
            nodes[a] = new svm_node();
            nodes[a].index = a + 1;
            nodes[a].value = instance.value(a);
        }
        return nodes;
    }
}
