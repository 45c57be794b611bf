/*
 * Tests Exec's gene-ranking pipeline and its parts. The pipeline finds gene pairs by Pearson
 * correlation, keeps one representative per correlated group, and builds a pruned dataset whose
 * columns map back to the file. It also balances classes and writes a "Gene ID\tRank" file. The
 * end-to-end tests read that file back through rankedIds and judge it with assertRanking. Other
 * tests call the parts one by one, and one test starts the mains in a child JVM to check how they
 * refuse a wrong argument count.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import UTILS.Pair2;

import net.sf.javaml.core.Dataset;
import net.sf.javaml.core.Instance;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ExecTest {

    @TempDir
    Path dir;

    /**
     * The out file's gene ids, in file order, after checking its header and that the ranks
     * ascend from 0.
     */
    private List<Integer> rankedIds(Path out) throws Exception {
        List<String> lines = Files.readAllLines(out);
        assertEquals("Gene ID\tRank", lines.get(0));
        List<Integer> ids = new ArrayList<>();
        for (int i = 1; i < lines.size(); i++) {
            String[] fields = lines.get(i).split("\t");
            // The rank must equal the row's position after the header, so ranks run 0, 1, 2 and so
            // on in file order.
            assertEquals(i - 1, Integer.parseInt(fields[1]));
            ids.add(Integer.parseInt(fields[0]));
        }
        return ids;
    }

    /**
     * 30 genes, the last a copy of gene 0: one of the two is pruned, the rest are ranked under
     * their file column, the class-carrying genes first.
     */
    private void assertRanking(List<Integer> ids, Integer... informative) {
        // GeneData makes gene 29 equal to 2 × gene 0 plus tiny noise, so r is near 1 and one of
        // the two is pruned, leaving 29.
        assertEquals(29, ids.size());
        assertEquals(29, new HashSet<>(ids).size());
        // The exclusive or requires exactly one of gene 0 and its copy to survive.
        assertTrue(ids.contains(0) ^ ids.contains(29));
        assertTrue(ids.stream().allMatch(id -> id >= 0 && id < 30));
        // The raised genes fill the first ranks in any order.
        assertEquals(Set.of(informative), new HashSet<>(ids.subList(0, informative.length)));
    }

    @Test
    void mainRanksMultiClassGenesToTheOutFile() throws Exception {
        String data = GeneData.write(dir, new int[] {16, 10, 12}, 30, new int[] {4, 9, 13}, 1);
        Path out = dir.resolve("ranked.tsv");
        String printed = GeneData.output(() -> Exec.main(new String[] {
            data, "yes", "0.03", "0.9", "0.1", "3", "3", out.toString(), "0"}));
        assertTrue(printed.contains("Input: " + data));
        // The leader count printed matches the 29 genes left after pruning.
        assertTrue(printed.contains("# of Leaders = 29"));
        assertRanking(rankedIds(out), 4, 9, 13);
    }

    @Test
    void optimizeLetsTheSvmPickC() throws Exception {
        String data = GeneData.write(dir, new int[] {16, 10, 12}, 30, new int[] {4, 9, 13}, 2);
        Path out = dir.resolve("ranked.tsv");
        GeneData.output(() -> Exec.main(new String[] {
            data, "no", "0.03", "0.9", "0.3", "1", "1", out.toString(), "1"}));
        assertRanking(rankedIds(out), 4, 9, 13);
    }

    @Test
    void binaryEnsembleRanksGenesToTheOutFile() throws Exception {
        String data = GeneData.write(dir, new int[] {16, 10}, 30, new int[] {4, 9}, 3);
        Path out = dir.resolve("ranked.tsv");
        GeneData.output(() -> new Exec().run_new_algorithm(data, 0.8, 0.03, "yes", 0.9, 3, 3, 0.1, out.toString()));
        assertRanking(rankedIds(out), 4, 9);
    }

    @Test
    void pearsonCorrelation() {
        Exec exec = new Exec();
        assertEquals(1.0, exec.get_correlation_coefficient(List.of(1.0, 2.0, 3.0), List.of(2.0, 4.0, 6.0)), 1e-12);
        assertEquals(-1.0, exec.get_correlation_coefficient(List.of(1.0, 2.0, 3.0), List.of(3.0, 2.0, 1.0)), 1e-12);
        // Worked case: both means are 2.5, the deviation products sum to 2.25 - 0.25 - 0.25 + 2.25
        // = 4, and each sum of squares is 5, so r = 4 / 5 = 0.8.
        assertEquals(0.8, exec.get_correlation_coefficient(List.of(1.0, 2.0, 3.0, 4.0), List.of(1.0, 3.0, 2.0, 4.0)), 1e-12);
    }

    @Test
    void pruningKeepsOneRepresentativePerCorrelatedGroupAndMapsBackToFileColumns() throws Exception {
        Exec exec = new Exec();
        // A star 0-1, 0-2, 0-3 and a pair 4-5 among 8 genes; 6 and 7 correlate with none.
        List<Pair2> pairs = List.of(new Pair2(0, 1, 0.95), new Pair2(0, 2, 0.95), new Pair2(0, 3, 0.95), new Pair2(4, 5, 0.99));
        // The star keeps only its centre 0, dropping 1 to 3. The pair keeps one of 4 and 5, and
        // the unlinked 6 and 7 stay, giving 4 genes.
        HashSet<Integer> kept = exec.get_representatives(pairs, 8);
        assertEquals(4, kept.size());
        assertTrue(kept.containsAll(List.of(0, 6, 7)));
        assertTrue(kept.contains(4) ^ kept.contains(5));

        String file = GeneData.write(dir, new int[] {6, 6}, 12, new int[] {3}, 4);
        // Over 12 genes at threshold 0.9, the only pair found is gene 0 with its near-copy 11.
        List<Pair2> scores = exec.get_similarity_scores(file, 0.9);
        assertEquals(1, scores.size());
        assertEquals(0, scores.get(0).id1);
        assertEquals(11, scores.get(0).id2);

        Dataset data = GeneData.dataset(new int[] {3, 3}, 9, new int[] {3}, 5);
        HashMap<Integer, Integer> map = new HashMap<>();
        // The kept set {7, 2, 5} is given unordered; the map sends new column to old in ascending
        // order: 0→2, 1→5, 2→7.
        Dataset pruned = exec.get_pruned_dataset(data, new HashSet<>(List.of(7, 2, 5)), map);
        assertEquals(Map.of(0, 2, 1, 5, 2, 7), map);
        for (int i = 0; i < data.size(); i++) {
            assertEquals(3, pruned.get(i).noAttributes());
            // New column 1 therefore carries old column 5.
            assertEquals(data.get(i).value(5), pruned.get(i).value(1));
            assertEquals(data.get(i).classValue(), pruned.get(i).classValue());
        }
    }

    @Test
    void balancingBringsEveryClassUpToTheLargest() throws Exception {
        Dataset data = GeneData.dataset(new int[] {20, 8, 12}, 10, new int[] {1, 2, 3}, 6);
        Map<Object, Integer> counts = new HashMap<>();
        for (Instance instance : new Exec().get_balanced_dataset(data)) {
            counts.merge(instance.classValue(), 1, Integer::sum);
        }
        // The 20, 8 and 12 samples must all come out at 20, the size of the largest class.
        assertEquals(Map.of("0", 20, "1", 20, "2", 20), counts);
    }

    @Test
    void startsRefuseAWrongArgumentCount() throws Exception {
        // Exec gets 8 arguments where the run above passes 9, and Driver and Driver3 get one where
        // their tests pass two.
        String[][] starts = {{"Exec", "1", "2", "3", "4", "5", "6", "7", "8"}, {"Driver", "data.csv"}, {"Driver3", "data.csv"}};
        for (String[] start : starts) {
            List<String> command = new ArrayList<>(List.of(
                    Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                    "-cp", System.getProperty("java.class.path")));
            command.addAll(Arrays.asList(start));
            // Each main runs in a child JVM because it ends the JVM; the current java binary and
            // class path are used, with errors merged into the output.
            Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
            String printed = new String(process.getInputStream().readAllBytes());
            // The refusal still exits with status 0.
            assertEquals(0, process.waitFor());
            assertTrue(printed.startsWith("Arguments mismatched...\nSystem exiting...."), printed);
            assertFalse(printed.contains("algorithm"), printed);
        }
    }
}
