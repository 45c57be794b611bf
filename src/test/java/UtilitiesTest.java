/*
 * Tests Utilities on a small logistic-association report, grouping SNPs by rounded p-value and
 * averaging Jaccard indices of top-ranked lists.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import UTILS.Utilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class UtilitiesTest {

    @TempDir
    Path dir;

    /**
     * A logistic-association report: a # header, then tab-separated rows with the SNP id in
     * column 2 and the p-value in column 10.
     */
    private String report() throws Exception {
        // The first two p-values both round up to 0.12346. The last one, 0.0001, falls below the
        // critical value 0.001 in the grouping test.
        String[][] rows = {{"rs1", "0.123451"}, {"rs2", "0.123455"}, {"rs3", "0.7"}, {"rs4", "0.0001"}};
        StringBuilder text = new StringBuilder("#CHROM\tPOS\tID\tREF\tALT\tA1\tTEST\tOBS_CT\tOR\tSE\tP\n");
        for (String[] row : rows) {
            text.append("1\t100\t").append(row[0]).append("\tA\tG\tG\tADD\t50\t1.2\t0.3\t").append(row[1]).append('\n');
        }
        Path file = dir.resolve("report.ADD.glm.logistic");
        Files.writeString(file, text);
        return file.toString();
    }

    @Test
    void mainCountsThePValueGroups() throws Exception {
        String report = report();
        String printed = GeneData.output(() -> Utilities.main(new String[] {report}));
        // Main must print exactly two lines, "3" then "1\t3".
        assertEquals(List.of("3", "1\t3"), printed.lines().toList());
    }

    @Test
    void pValuesAreRoundedUpToFiveDecimalsUnlessBelowTheCriticalValue() throws Exception {
        HashMap<String, HashSet<String>> groups = new Utilities().get_snps_within_interval(report(), 0.001);
        // The value below the critical value keeps its own value as key, written as
        // Double.toString gives it, "1.0E-4".
        assertEquals(Set.of("0.12346", "0.7", "1.0E-4"), groups.keySet());
        assertEquals(Set.of("rs1", "rs2"), groups.get("0.12346"));
    }

    @Test
    void jaccardIndexAveragesEveryPairOverTheTopEntries() {
        Utilities utilities = new Utilities();
        // Worked case: {1,2,3} and {2,3,4} share 2 of 4 genes, giving 0.5.
        assertEquals(0.5, utilities.get_jaccard_index(List.of(List.of(1, 2, 3), List.of(2, 3, 4)), 3), 1e-12);
        // Pairs score 0.5, 1 and 0.5, averaging 2/3.
        assertEquals(2.0 / 3, utilities.get_jaccard_index(List.of(List.of(1, 2, 3), List.of(2, 3, 4), List.of(3, 2, 1)), 3), 1e-12);
        // Only the first 2 entries count, so {1,2} and {2,1} match fully.
        assertEquals(1.0, utilities.get_jaccard_index(List.of(List.of(1, 2, 9), List.of(2, 1, 8)), 2), 1e-12);
    }
}
