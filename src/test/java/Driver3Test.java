/*
 * Runs Driver3's main and its single rankers on three-class data, checking the benchmark output
 * with DriverTest.assertBenchmark.
 */
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class Driver3Test {

    @TempDir
    Path dir;

    private String data() throws Exception {
        // Each call rewrites data.csv with the same seed, so every test reads identical data.
        return GeneData.write(dir, new int[] {16, 12, 12}, 205, new int[] {3, 17, 42}, 21);
    }

    @Test
    void mainBenchmarksTheMultiClassEnsembleAgainstSvmRfe() throws Exception {
        String data = data();
        String printed = GeneData.output(() -> Driver3.main(new String[] {data, "yes"}));
        // Two methods give Jaccard lines and six score lines per top-N.
        DriverTest.assertBenchmark(printed, 2, 6);
    }

    @Test
    void singleRankers() throws Exception {
        String data = data();
        Driver3 driver = new Driver3();
        // Each single ranker prints one Jaccard line and one score line per top-N.
        DriverTest.assertBenchmark(GeneData.output(() -> driver.run_rf(data, "1", 10, 0.8, "yes")), 1, 1);
        DriverTest.assertBenchmark(GeneData.output(() -> driver.run_su(data, 0.8, "yes")), 1, 1);
        DriverTest.assertBenchmark(GeneData.output(() -> driver.run_gr(data, 0.8, "yes")), 1, 1);
        DriverTest.assertBenchmark(GeneData.output(() -> driver.run_relief(data, 0.8, "yes")), 1, 1);
        DriverTest.assertBenchmark(GeneData.output(() -> driver.run_kld(data, 0.8, "yes")), 1, 1);
    }
}
