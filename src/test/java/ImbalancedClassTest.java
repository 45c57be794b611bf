/*
 * Checks that ImbalancedClass tops every smaller class up to the largest. The original rows are
 * kept first, and the synthetic rows draw each value from rows of their own class.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.Map;

import ML.ImbalancedClass;

import net.sf.javaml.core.Dataset;
import net.sf.javaml.core.Instance;

import org.junit.jupiter.api.Test;

class ImbalancedClassTest {

    @Test
    void everySmallerClassGetsSyntheticRowsFromItsOwnValuesUpToTheLargest() {
        Dataset data = GeneData.dataset(new int[] {20, 8, 12}, 6, new int[] {1, 2, 3}, 41);
        // Classes of 20, 8 and 12 samples over 6 genes.
        Dataset balanced = new ImbalancedClass().get_balanced_dataset(data, 2);
        Map<Object, Integer> counts = new HashMap<>();
        for (Instance instance : balanced) {
            counts.merge(instance.classValue(), 1, Integer::sum);
        }
        assertEquals(Map.of("0", 20, "1", 20, "2", 20), counts);
        for (int i = 0; i < data.size(); i++) {
            // The original rows come first, in their order.
            assertEquals(data.get(i).value(1), balanced.get(i).value(1));
        }
        // Each synthetic row draws its values anew, so the rows of a class are not all the same.
        assertTrue(balanced.subList(data.size(), balanced.size()).stream()
                .filter(instance -> instance.classValue().equals("1")).map(instance -> instance.value(1)).distinct().count() > 1);
        // Every synthetic value must appear in the same attribute of some real row with the same
        // label.
        for (Instance synthetic : balanced.subList(data.size(), balanced.size())) {
            for (int a = 0; a < synthetic.noAttributes(); a++) {
                int attribute = a;
                assertTrue(data.stream().anyMatch(instance -> instance.classValue().equals(synthetic.classValue())
                        && instance.value(attribute) == synthetic.value(attribute)));
            }
        }
    }
}
