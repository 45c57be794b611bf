/*
 * Runs Driver2's jobs directly on generated gene data written to a temporary folder. Each test
 * captures what a job prints through GeneData.output and pulls numbers out of the labelled lines
 * with GeneData.numbersAfter. The checks cover only the count of labelled lines and their range,
 * not exact values, so results may shift with the data seed.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Driver2's main ends the JVM, so the jobs are run through the methods it calls.
 */
class Driver2Test {

    static final String YOUDEN = "Youden index = ";

    @TempDir
    Path dir;

    /**
     * Requires exactly count values, each within [-1, 1], the range of a Youden index (sensitivity
     * + specificity - 1). The message lists every value so a failure shows them all.
     */
    private static void assertScores(double[] scores, int count) {
        assertEquals(count, scores.length);
        assertTrue(Arrays.stream(scores).allMatch(value -> value >= -1 && value <= 1), Arrays.toString(scores));
    }

    @Test
    void multiClassSvmRfeMeasuresEveryClass() throws Exception {
        // Three classes of 16, 12 and 12 samples over 205 genes; genes 3, 17 and 42 are raised in
        // classes 0, 1 and 2, because GeneData pairs informative[k] with class k % 3.
        String data = GeneData.write(dir, new int[] {16, 12, 12}, 205, new int[] {3, 17, 42}, 31);
        String printed = GeneData.output(() -> new Driver2().run_new_multi_class_algorithm(data));
        for (String measure : new String[] {"Accuracy: ", "Error rate: ", "F1 score: ", "Sensitivity: ", "Specificity: "}) {
            // Each measure label must start exactly 12 lines of output.
            assertEquals(12, GeneData.numbersAfter(printed, measure).length, measure);
        }
        assertScores(GeneData.numbersAfter(printed, YOUDEN), 12);
    }

    @Test
    void ensembleNamesTheTopGenes() throws Exception {
        String data = GeneData.write(dir, new int[] {20, 14}, 205, new int[] {3, 17}, 32);
        Path names = dir.resolve("names.txt");
        // One line per column, "i GENEi", so each printed name points back to its column number.
        Files.write(names, IntStream.range(0, 205).mapToObj(i -> i + " GENE" + i).collect(Collectors.toList()));
        Driver2 driver = new Driver2();
        HashMap<Integer, String> mapped = driver.get_mapped_genes(names.toString());
        String printed = GeneData.output(() -> driver.run_new_algorithm(data, mapped, 1.0));
        // Only the gene-name lines start with "GENE"; the list keeps the printed order.
        List<String> genes = printed.lines().filter(line -> line.startsWith("GENE")).collect(Collectors.toList());
        assertEquals(200, genes.size());
        // The two raised genes must come first, in either order, so the first two names are
        // compared as a set.
        assertEquals(Set.of("GENE3", "GENE17"), Set.copyOf(genes.subList(0, 2)));
        // For top 50, 100, 150 and 200, exactly one line starts with the number and a tab, and
        // holds one score.
        for (int top = 50; top <= 200; top += 50) {
            assertScores(GeneData.numbersAfter(printed, top + "\t"), 1);
        }
    }

    @Test
    void singleRankers() throws Exception {
        String data = GeneData.write(dir, new int[] {20, 14}, 205, new int[] {3, 17}, 33);
        Driver2 driver = new Driver2();
        assertScores(GeneData.numbersAfter(GeneData.output(() -> driver.run_rf(data, "1", 10)), YOUDEN), 4);
        assertScores(GeneData.numbersAfter(GeneData.output(() -> driver.run_su(data)), YOUDEN), 4);
        assertScores(GeneData.numbersAfter(GeneData.output(() -> driver.run_gr(data)), YOUDEN), 4);
        assertScores(GeneData.numbersAfter(GeneData.output(() -> driver.run_relief(data)), YOUDEN), 4);
        assertScores(GeneData.numbersAfter(GeneData.output(() -> driver.run_kld(data)), YOUDEN), 4);
        // RFE prints top-N score lines rather than Youden lines, so it is checked like the
        // ensemble.
        String printed = GeneData.output(() -> driver.run_rfe(data, 0.8));
        for (int top = 50; top <= 200; top += 50) {
            assertScores(GeneData.numbersAfter(printed, top + "\t"), 1);
        }
    }
}
