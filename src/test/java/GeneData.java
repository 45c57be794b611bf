import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;
import java.util.Random;

import net.sf.javaml.core.Dataset;
import net.sf.javaml.core.DefaultDataset;
import net.sf.javaml.core.DenseInstance;
import net.sf.javaml.core.Instance;

/**
 * Small generated gene-expression data for the tests: counts[c] samples of class "c", standard
 * normal genes, informative[k] raised by 4 in class k % counts.length, and the last gene a
 * near-copy of gene 0 (Pearson's r close to 1), so that pruning has one gene to drop.
 */
class GeneData {

    static Dataset dataset(int[] counts, int genes, int[] informative, long seed) {
        Random random = new Random(seed);
        Dataset data = new DefaultDataset();
        for (int c = 0; c < counts.length; c++) {
            for (int s = 0; s < counts[c]; s++) {
                double[] values = new double[genes];
                for (int g = 0; g < genes; g++) {
                    values[g] = random.nextGaussian();
                }
                for (int k = 0; k < informative.length; k++) {
                    if (k % counts.length == c) {
                        values[informative[k]] += 4;
                    }
                }
                values[genes - 1] = 2 * values[0] + 0.01 * random.nextGaussian();
                Instance instance = new DenseInstance(values);
                instance.setClassValue(String.valueOf(c));
                data.add(instance);
            }
        }
        return data;
    }

    static String write(Path dir, int[] counts, int genes, int[] informative, long seed) throws Exception {
        StringBuilder text = new StringBuilder();
        for (Instance instance : dataset(counts, genes, informative, seed)) {
            for (int g = 0; g < instance.noAttributes(); g++) {
                text.append(String.format(Locale.ROOT, "%.5f,", instance.value(g)));
            }
            text.append(instance.classValue()).append('\n');
        }
        Path file = dir.resolve("data.csv");
        Files.writeString(file, text);
        return file.toString();
    }

    interface Call {
        void run() throws Exception;
    }

    /**
     * What the call prints on standard output.
     */
    static String output(Call call) throws Exception {
        PrintStream original = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buffer, true));
        try {
            call.run();
        } finally {
            System.setOut(original);
        }
        return buffer.toString();
    }

    /**
     * The numbers printed after "label" on each line that starts with it.
     */
    static double[] numbersAfter(String output, String label) {
        return output.lines().filter(line -> line.startsWith(label))
                .mapToDouble(line -> Double.parseDouble(line.substring(label.length()).trim())).toArray();
    }
}
