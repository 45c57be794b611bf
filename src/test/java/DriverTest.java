import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The benchmarks print, per method, the average pair-wise Jaccard index for the top 50, 100,
 * 150 and 200 genes, then a "top genes, score" line per top-N and classifier.
 */
class DriverTest {

    static final String JACCARD = "Average pair-wise Jaccard Index for top ";

    @TempDir
    Path dir;

    /**
     * Checks that the output holds methods Jaccard lines per top-N, all between 0 and 1, and
     * scores lines per top-N, all numbers between -1 and 1.
     */
    static void assertBenchmark(String printed, int methods, int scores) {
        for (int top = 50; top <= 200; top += 50) {
            double[] jaccard = GeneData.numbersAfter(printed, JACCARD + top + " =");
            assertEquals(methods, jaccard.length, printed);
            assertTrue(Arrays.stream(jaccard).allMatch(value -> value >= 0 && value <= 1), printed);
            double[] score = GeneData.numbersAfter(printed, top + "\t");
            assertEquals(scores, score.length, printed);
            assertTrue(Arrays.stream(score).allMatch(value -> value >= -1 && value <= 1), printed);
        }
    }

    @Test
    void mainBenchmarksTheEnsembleAgainstTheSingleRankers() throws Exception {
        String data = GeneData.write(dir, new int[] {20, 14}, 205, new int[] {3, 17}, 11);
        String printed = GeneData.output(() -> Driver.main(new String[] {data, "yes"}));
        for (String method : new String[] {"RSGSA", "SVM-RFE", "Gain ratio", "Symmetric uncertainty", "KLD", "RELIEF"}) {
            assertTrue(printed.contains(method), method);
        }
        assertBenchmark(printed, 6, 18);
    }

    @Test
    void randomForestRanking() throws Exception {
        String data = GeneData.write(dir, new int[] {20, 14}, 205, new int[] {3, 17}, 12);
        String printed = GeneData.output(() -> new Driver().run_rf(data, "1", 10, 0.8, "yes"));
        assertBenchmark(printed, 1, 1);
    }
}
