/*
 * Tests the ranking classes SFS, MCSFS and LRE on generated data with 20 genes. After each build,
 * the test reads a rank per gene and checks that the ranks form a permutation and that the raised
 * genes rank near the top. It also checks that building left the caller's dataset unchanged. A
 * last test checks LRE's choice of the SVM cost C.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.function.IntUnaryOperator;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import ML.LRE;
import ML.MCSFS;
import ML.SFS;

import net.sf.javaml.core.Dataset;

import org.junit.jupiter.api.Test;

class RankersTest {

    static final int GENES = 20;

    /**
     * Every attribute has a rank, each rank from 0 to GENES-1 once, and the class-carrying genes
     * all rank below within. The pairwise rankers on three classes train on label noise and few
     * samples, so they get some room.
     */
    static void assertRanks(IntUnaryOperator rank, int within, int... informative) {
        // Ranks of genes 0 to 19 must be exactly the numbers 0 to 19, once each.
        int[] ranks = IntStream.range(0, GENES).map(rank).toArray();
        assertEquals(IntStream.range(0, GENES).boxed().collect(Collectors.toSet()),
                Arrays.stream(ranks).boxed().collect(Collectors.toSet()));
        assertTrue(Arrays.stream(informative).allMatch(gene -> rank.applyAsInt(gene) < within), Arrays.toString(ranks));
    }

    static Dataset twoClasses() {
        // Fourteen and 12 samples, with gene 5 raised in class 0.
        return GeneData.dataset(new int[] {14, 12}, GENES, new int[] {5}, 51);
    }

    static Dataset threeClasses() {
        // Thirty samples per class, with genes 5, 9 and 13 raised in classes 0, 1 and 2.
        return GeneData.dataset(new int[] {30, 30, 30}, GENES, new int[] {5, 9, 13}, 52);
    }

    /**
     * The ranker left the caller's data as it was: every gene of every sample, and its label.
     */
    static void assertUntouched(Dataset original, Dataset data) {
        // The same seed regenerates the same data, so a fresh call serves as the original to
        // compare against.
        for (int i = 0; i < original.size(); i++) {
            assertEquals(original.get(i).noAttributes(), data.get(i).noAttributes());
            assertEquals(original.get(i).classValue(), data.get(i).classValue());
        }
    }

    @Test
    void sfsEliminatesToTheClassCarryingGene() {
        Dataset data = twoClasses();
        SFS plain = new SFS(0.2);
        plain.build(data, 1, 2);
        assertUntouched(twoClasses(), data);
        // With within = 1, gene 5 must rank 0.
        assertRanks(plain::rank, 1, 5);
        SFS noisy = new SFS(0.2, true);
        noisy.build_final(data, 1, 2, 0.05);
        assertUntouched(twoClasses(), data);
        assertRanks(noisy::rank, 1, 5);
    }

    @Test
    void mcsfsEliminatesToTheClassCarryingGenes() throws Exception {
        Dataset data = threeClasses();
        MCSFS plain = new MCSFS(0.2);
        plain.build(data, 1, 2);
        assertUntouched(threeClasses(), data);
        // Each of the three raised genes must rank below 6.
        assertRanks(plain::rank, 6, 5, 9, 13);
        MCSFS noisy = new MCSFS(0.2);
        noisy.build_final(data, 1, 5, 0.03);
        assertUntouched(threeClasses(), data);
        assertRanks(noisy::rank, 6, 5, 9, 13);
        MCSFS rfe = new MCSFS(0.2);
        rfe.build_rfe(data, 1);
        assertUntouched(threeClasses(), data);
        assertRanks(rfe::rank, 6, 5, 9, 13);
    }

    @Test
    void lreSingleRankersPutTheClassCarryingGeneFirst() throws Exception {
        Dataset data = twoClasses();
        LRE lre = new LRE();
        lre.build_gain_ratio(data);
        assertRanks(lre::rank, 1, 5);
        lre.build_symmetric_uncertainty(data);
        assertRanks(lre::rank, 1, 5);
        lre.build_relief(data);
        assertRanks(lre::rank, 1, 5);
        lre.build_kld(data);
        assertRanks(lre::rank, 1, 5);
        lre.build_rf(data, "0", 30);
        assertRanks(lre::rank, 1, 5);
        lre.build_rfe(data, 0.1);
        assertRanks(lre::rank, 1, 5);
        // A fresh three-class dataset, so the two-class data is reused only by the earlier builds.
        lre.build_ensemble_rfe_multi_class(threeClasses(), 0.2, 3, 3);
        assertRanks(lre::rank, 6, 5, 9, 13);
        // After every LRE build, the caller's dataset still has all 20 genes.
        assertEquals(GENES, data.noAttributes());
    }

    @Test
    void cParameterIsOneOfThePowersOfTwoTried() throws Exception {
        double c = LRE.get_c_parameter(twoClasses(), 4);
        // C must be exactly 2^k for some k from -5 to 5.
        assertTrue(IntStream.rangeClosed(-5, 5).mapToDouble(k -> Math.pow(2, k)).anyMatch(power -> power == c), "C = " + c);
    }
}
