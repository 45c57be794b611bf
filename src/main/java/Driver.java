/*
 * Compares feature-selection methods on a comma-separated dataset in two ways: how stable each
 * method's top-ranked attributes are across repeated training samples, and how well those
 * attributes classify. Each run_* method loads the data and optionally rescales it. It then draws
 * ten training samples, ranks every attribute with an LRE builder and keeps the 200 lowest-ranked
 * attributes per sample. The ten lists go to a Jaccard report and to cross-validated Youden-index
 * reports for a linear SVM, five-neighbour KNN and a 50-tree random forest. run_new_algorithm
 * first shrinks the attribute set: it links columns whose Pearson correlation reaches 0.9 into a
 * graph, repeatedly keeps the highest-PageRank vertex while dropping its neighbours, and balances
 * class sizes before ranking.
 */
import ML.LRE;
import ML.OverSampling;

import UTILS.Pair;
import UTILS.Pair2;
import UTILS.Point;
import UTILS.Utilities;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import libsvm.LibSVM;
import libsvm.svm_parameter;

import net.sf.javaml.classification.KNearestNeighbors;
import net.sf.javaml.classification.evaluation.CrossValidation;
import net.sf.javaml.classification.evaluation.PerformanceMeasure;
import net.sf.javaml.classification.tree.RandomForest;
import net.sf.javaml.core.Dataset;
import net.sf.javaml.core.DefaultDataset;
import net.sf.javaml.core.DenseInstance;
import net.sf.javaml.core.Instance;
import net.sf.javaml.filter.normalize.NormalizeMean;
import net.sf.javaml.filter.normalize.NormalizeMidrange;

import org.jgrapht.alg.connectivity.ConnectivityInspector;
import org.jgrapht.alg.scoring.PageRank;
import org.jgrapht.graph.AsSubgraph;
import org.jgrapht.graph.DefaultWeightedEdge;
import org.jgrapht.graph.SimpleGraph;
import org.jgrapht.graph.SimpleWeightedGraph;

/**
 * Declares no fields; every method works only on its arguments and the data it reads, so the
 * single instance built in main can serve all six pipelines.
 */
public class Driver {

    /**
     * Training fraction 0.8 and noise 0.03 are fixed here and are not set by arguments; only the
     * file path and the scaling flag come from the command line.
     */
    public static void main(String[] args) throws Exception {

        String file_name = "C:\\Users\\analyst\\Desktop\\NEW-IMP\\LATEST-IMPORTANT\\Archive\\Dataset\\colon_tumor.txt";
        double percent = 0.8;
        String normalize_data = "yes";
        double noise = 0.03;

        // Exactly two arguments are required; any other count prints a notice and exits with
        // status 0 before any file is read.
        if (args.length != 2) {
            System.out.println("Arguments mismatched...");
            System.out.println("System exiting....");
            System.exit(0);
        }

        file_name = args[0];
        // Only the text yes, in any letter case, turns on scaling in the pipelines; any other
        // value leaves the data unscaled.
        normalize_data = args[1];

        System.out.println("Our new algorithm RSGSA (Robust and Stable Gene Selection Algorithm)..........");
        Driver driver = new Driver();
        // The pipelines run one after another and share nothing but these arguments; each one
        // reads the file again and prints its own reports.
        driver.run_new_algorithm(file_name, percent, noise, normalize_data);

        System.out.println("SVM-RFE...............");
        driver.run_rfe(file_name, percent, normalize_data);

        System.out.println("Gain ratio................");
        driver.run_gr(file_name, percent, normalize_data);

        System.out.println("Symmetric uncertainty..............");
        driver.run_su(file_name, percent, normalize_data);

        System.out.println("KLD....................");
        driver.run_kld(file_name, percent, normalize_data);

        System.out.println("RELIEF.................");
        driver.run_relief(file_name, percent, normalize_data);

    }

    /**
     * Builds a new dataset holding only the columns whose index is in representatives, in
     * ascending index order, with each class value copied. Example: representatives {0, 3} turns
     * [a, b, c, d] into [a, d]. After this step, attribute indices are positions in the narrower
     * dataset, not file columns. An index at or beyond noAttributes never matches, which would
     * leave a trailing zero in the array.
     */
    public Dataset get_pruned_dataset(Dataset dataset, HashSet<Integer> representatives) {
        Dataset data = new DefaultDataset();
        for (Instance instance : dataset) {

            int index = 0;
            double[] attributes = new double[representatives.size()];

            // Walks columns in index order so each kept value lands in the next free slot of
            // attributes.
            for (int i = 0; i < dataset.noAttributes(); ++i) {
                if (representatives.contains(i)) {
                    attributes[index] = instance.get(i);
                    index++;
                }
            }

            Instance new_instance = new DenseInstance(attributes);
            new_instance.setClassValue(instance.classValue());
            data.add(new_instance);
        }

        return data;
    }

    /**
     * Runs the full pipeline in this order: correlation pruning, class balancing, optional
     * scaling, then ten ranked samples and the shared reports. The order matters because the later
     * indices refer to the pruned and balanced columns.
     */
    public void run_new_algorithm(String file_name,
            double percent,
            double noise,
            String normalize_data) throws Exception {

        List<List<Integer>> lists = new ArrayList<>();

        Utilities utilities = new Utilities();
        Dataset file_dataset = utilities.get_dataset(file_name);
        // Reads the raw file a second time instead of using file_dataset, so column i in the file
        // and attribute i in file_dataset must describe the same feature.
        List<Pair2> pairs = get_similarity_scores(file_name, 0.9);
        // noAttributes is passed so that get_representatives also keeps columns that never
        // appeared in a correlated pair.
        HashSet<Integer> representatives = get_representatives(pairs, file_dataset.noAttributes());

        Dataset entire_dataset = get_pruned_dataset(file_dataset, representatives);
        // Balancing runs before scaling, so any instances OverSampling adds are scaled together
        // with the original ones.
        Dataset dataset_ = get_balanced_dataset(entire_dataset);

        // Midrange filter with middle 0.5 and range 1.0; filter changes dataset_ in place, so
        // every later sample and evaluation sees the scaled values.
        NormalizeMidrange nmr = new NormalizeMidrange(0.5, 1.0);

        if (normalize_data.equalsIgnoreCase("yes")) {
            nmr.filter(dataset_);
        }

        // run 10 times
        for (int index = 0; index < 10; ++index) {

            System.out.println("Running index = " + (index + 1));

            // data for training
            Dataset dataset = utilities.get_dataset(dataset_, percent);

            LRE lre = new LRE();
            // The LRE instance must be built before rank is asked for; each repetition uses a
            // fresh one, so no ranking state carries over between samples.
            lre.build_ensemble_rfe(dataset, 0.1, 5, 10, noise);

            List<Pair> list = new ArrayList<>();

            // An attribute whose rank lookup throws is only logged and left out, so the list can
            // end up shorter than noAttributes.
            for (int i = 0; i < dataset.noAttributes(); ++i) {
                try {
                    int rank = lre.rank(i);
                    list.add(new Pair(rank, i));
                } catch (Exception x) {
                    x.printStackTrace();
                }
            }

            // Sorts ascending by rank, so the smallest rank comes first; List.sort is stable, so
            // attributes with equal ranks keep their index order.
            list.sort(new Comparator<Pair>() {
                @Override
                public int compare(Pair o1, Pair o2) {
                    if (o1.rank > o2.rank) {
                        return 1;
                    } else if (o1.rank < o2.rank) {
                        return -1;
                    }

                    return 0;
                }
            });

            List<Integer> top_genes = new ArrayList<>();

            // Takes the first 200 entries; with fewer than 200 ranked attributes, list.get throws
            // IndexOutOfBoundsException and the whole pipeline stops.
            for (int i = 0; i < 200; ++i) {
                top_genes.add(list.get(i).feature);
            }

            // When the loop ends, lists holds ten lists of 200 column indices, one per repetition,
            // each in rank order.
            lists.add(top_genes);
        }

        System.out.println("-----------------------------------------------");
        compute_jaccard_indices(lists, utilities);

        System.out.println("Linear SVM....");
        // Evaluation uses the whole balanced dataset_, not the training samples; the indices line
        // up with its columns because every ranking was built from samples of it.
        compute_average_classification_accuracy(dataset_.copy(), lists);

        System.out.println("KNN....");
        compute_average_classification_accuracy_knn(dataset_.copy(), lists);

        System.out.println("RF....");
        compute_average_classification_accuracy_rf(dataset_.copy(), lists);
    }

    /**
     * Same ten-repetition pipeline as run_new_algorithm but without pruning or balancing, so the
     * indices here are raw file columns; ranks come from build_symmetric_uncertainty.
     */
    public void run_su(String file_name,
            double percent,
            String normalize_data) throws Exception {

        List<List<Integer>> lists = new ArrayList<>();

        Utilities utilities = new Utilities();
        Dataset dataset_ = utilities.get_dataset(file_name);

        NormalizeMidrange nmr = new NormalizeMidrange(0.5, 1.0);

        if (normalize_data.equalsIgnoreCase("yes")) {
            nmr.filter(dataset_);
        }

        // run 10 times
        for (int index = 0; index < 10; ++index) {

            // data for training
            Dataset dataset = utilities.get_dataset(dataset_, percent);

            LRE lre = new LRE();
            // Only this builder call differs between the pipelines that follow; loading, sorting,
            // the 200-item cut and the reports are identical.
            lre.build_symmetric_uncertainty(dataset);

            List<Pair> list = new ArrayList<>();

            for (int i = 0; i < dataset.noAttributes(); ++i) {
                try {
                    int rank = lre.rank(i);
                    list.add(new Pair(rank, i));
                } catch (Exception x) {
                    x.printStackTrace();
                }
            }

            list.sort(new Comparator<Pair>() {
                @Override
                public int compare(Pair o1, Pair o2) {
                    if (o1.rank > o2.rank) {
                        return 1;
                    } else if (o1.rank < o2.rank) {
                        return -1;
                    }

                    return 0;
                }
            });

            List<Integer> top_genes = new ArrayList<>();

            for (int i = 0; i < 200; ++i) {
                top_genes.add(list.get(i).feature);
            }

            lists.add(top_genes);
        }

        System.out.println("-----------------------------------------------");
        compute_jaccard_indices(lists, utilities);

        System.out.println("Linear SVM....");
        compute_average_classification_accuracy(dataset_.copy(), lists);

        System.out.println("KNN....");
        compute_average_classification_accuracy_knn(dataset_.copy(), lists);

        System.out.println("RF....");
        compute_average_classification_accuracy_rf(dataset_.copy(), lists);
    }

    /**
     * Same pipeline as run_su, with ranks from build_gain_ratio and without the separator line
     * before the Jaccard report.
     */
    public void run_gr(String file_name,
            double percent,
            String normalize_data) throws Exception {

        List<List<Integer>> lists = new ArrayList<>();

        Utilities utilities = new Utilities();
        Dataset dataset_ = utilities.get_dataset(file_name);

        NormalizeMidrange nmr = new NormalizeMidrange(0.5, 1.0);

        if (normalize_data.equalsIgnoreCase("yes")) {
            nmr.filter(dataset_);
        }

        // run 10 times
        for (int index = 0; index < 10; ++index) {

            // data for training
            Dataset dataset = utilities.get_dataset(dataset_, percent);

            LRE lre = new LRE();
            lre.build_gain_ratio(dataset);

            List<Pair> list = new ArrayList<>();

            for (int i = 0; i < dataset.noAttributes(); ++i) {
                try {
                    int rank = lre.rank(i);
                    list.add(new Pair(rank, i));
                } catch (Exception x) {
                    x.printStackTrace();
                }
            }

            list.sort(new Comparator<Pair>() {
                @Override
                public int compare(Pair o1, Pair o2) {
                    if (o1.rank > o2.rank) {
                        return 1;
                    } else if (o1.rank < o2.rank) {
                        return -1;
                    }

                    return 0;
                }
            });

            List<Integer> top_genes = new ArrayList<>();

            for (int i = 0; i < 200; ++i) {
                top_genes.add(list.get(i).feature);
            }

            lists.add(top_genes);
        }

        compute_jaccard_indices(lists, utilities);

        System.out.println("Linear SVM....");
        compute_average_classification_accuracy(dataset_.copy(), lists);

        System.out.println("KNN....");
        compute_average_classification_accuracy_knn(dataset_.copy(), lists);

        System.out.println("RF....");
        compute_average_classification_accuracy_rf(dataset_.copy(), lists);

    }

    /**
     * Same pipeline as run_gr, with ranks from build_relief.
     */
    public void run_relief(String file_name,
            double percent,
            String normalize_data) throws Exception {

        List<List<Integer>> lists = new ArrayList<>();

        Utilities utilities = new Utilities();
        Dataset dataset_ = utilities.get_dataset(file_name);

        NormalizeMidrange nmr = new NormalizeMidrange(0.5, 1.0);

        if (normalize_data.equalsIgnoreCase("yes")) {
            nmr.filter(dataset_);
        }

        // run 10 times
        for (int index = 0; index < 10; ++index) {

            // data for training
            Dataset dataset = utilities.get_dataset(dataset_, percent);

            LRE lre = new LRE();
            lre.build_relief(dataset);

            List<Pair> list = new ArrayList<>();

            for (int i = 0; i < dataset.noAttributes(); ++i) {
                try {
                    int rank = lre.rank(i);
                    list.add(new Pair(rank, i));
                } catch (Exception x) {
                    x.printStackTrace();
                }
            }

            list.sort(new Comparator<Pair>() {
                @Override
                public int compare(Pair o1, Pair o2) {
                    if (o1.rank > o2.rank) {
                        return 1;
                    } else if (o1.rank < o2.rank) {
                        return -1;
                    }

                    return 0;
                }
            });

            List<Integer> top_genes = new ArrayList<>();

            for (int i = 0; i < 200; ++i) {
                top_genes.add(list.get(i).feature);
            }

            lists.add(top_genes);
        }

        compute_jaccard_indices(lists, utilities);

        System.out.println("Linear SVM....");
        compute_average_classification_accuracy(dataset_.copy(), lists);

        System.out.println("KNN....");
        compute_average_classification_accuracy_knn(dataset_.copy(), lists);

        System.out.println("RF....");
        compute_average_classification_accuracy_rf(dataset_.copy(), lists);
    }

    /**
     * Same pipeline as run_gr, with ranks from build_kld.
     */
    public void run_kld(String file_name,
            double percent,
            String normalize_data) throws Exception {

        List<List<Integer>> lists = new ArrayList<>();

        Utilities utilities = new Utilities();
        Dataset dataset_ = utilities.get_dataset(file_name);

        NormalizeMidrange nmr = new NormalizeMidrange(0.5, 1.0);

        if (normalize_data.equalsIgnoreCase("yes")) {
            nmr.filter(dataset_);
        }

        // run 10 times
        for (int index = 0; index < 10; ++index) {

            // data for training
            Dataset dataset = utilities.get_dataset(dataset_, percent);

            LRE lre = new LRE();
            lre.build_kld(dataset);

            List<Pair> list = new ArrayList<>();

            for (int i = 0; i < dataset.noAttributes(); ++i) {
                try {
                    int rank = lre.rank(i);
                    list.add(new Pair(rank, i));
                } catch (Exception x) {
                    x.printStackTrace();
                }
            }

            list.sort(new Comparator<Pair>() {
                @Override
                public int compare(Pair o1, Pair o2) {
                    if (o1.rank > o2.rank) {
                        return 1;
                    } else if (o1.rank < o2.rank) {
                        return -1;
                    }

                    return 0;
                }
            });

            List<Integer> top_genes = new ArrayList<>();

            for (int i = 0; i < 200; ++i) {
                top_genes.add(list.get(i).feature);
            }

            lists.add(top_genes);
        }

        compute_jaccard_indices(lists, utilities);

        System.out.println("Linear SVM....");
        compute_average_classification_accuracy(dataset_.copy(), lists);

        System.out.println("KNN....");
        compute_average_classification_accuracy_knn(dataset_.copy(), lists);

        System.out.println("RF....");
        compute_average_classification_accuracy_rf(dataset_.copy(), lists);

    }

    /**
     * Same pipeline as run_gr, with ranks from build_rfe called with 0.1.
     */
    public void run_rfe(String file_name,
            double percent,
            String normalize_data) throws Exception {

        List<List<Integer>> lists = new ArrayList<>();

        Utilities utilities = new Utilities();

        Dataset dataset_ = utilities.get_dataset(file_name);

        NormalizeMidrange nmr = new NormalizeMidrange(0.5, 1.0);

        if (normalize_data.equalsIgnoreCase("yes")) {
            nmr.filter(dataset_);
        }

        // run 10 times
        for (int index = 0; index < 10; ++index) {

            // data for training
            Dataset dataset = utilities.get_dataset(dataset_, percent);

            LRE lre = new LRE();
            lre.build_rfe(dataset, 0.1);

            List<Pair> list = new ArrayList<>();

            for (int i = 0; i < dataset.noAttributes(); ++i) {
                try {
                    int rank = lre.rank(i);
                    list.add(new Pair(rank, i));
                } catch (Exception x) {
                    x.printStackTrace();
                }
            }

            list.sort(new Comparator<Pair>() {
                @Override
                public int compare(Pair o1, Pair o2) {
                    if (o1.rank > o2.rank) {
                        return 1;
                    } else if (o1.rank < o2.rank) {
                        return -1;
                    }

                    return 0;
                }
            });

            List<Integer> top_genes = new ArrayList<>();

            for (int i = 0; i < 200; ++i) {
                top_genes.add(list.get(i).feature);
            }

            lists.add(top_genes);
        }

        compute_jaccard_indices(lists, utilities);

        System.out.println("Linear SVM....");
        compute_average_classification_accuracy(dataset_.copy(), lists);

        System.out.println("KNN....");
        compute_average_classification_accuracy_knn(dataset_.copy(), lists);

        System.out.println("RF....");
        compute_average_classification_accuracy_rf(dataset_.copy(), lists);
    }

    /**
     * Variant that passes a positive class label and a tree count to build_rf. It scales with
     * NormalizeMean instead of the midrange filter and prints only the Jaccard and linear SVM
     * reports.
     */
    public void run_rf(String file_name,
            String positive_class,
            int trees,
            double percent,
            String normalize_data) throws Exception {

        List<List<Integer>> lists = new ArrayList<>();

        Utilities utilities = new Utilities();
        Dataset dataset_ = utilities.get_dataset(file_name);

        NormalizeMean nm = new NormalizeMean();

        if (normalize_data.equalsIgnoreCase("yes")) {
            // NormalizeMean also works in place on dataset_, so samples drawn below see the scaled
            // data.
            nm.filter(dataset_);
        }

        // run 10 times
        for (int index = 0; index < 10; ++index) {

            // data for training
            Dataset dataset = utilities.get_dataset(dataset_, percent);

            LRE lre = new LRE();
            lre.build_rf(dataset, positive_class, trees);

            List<Pair> list = new ArrayList<>();

            for (int i = 0; i < dataset.noAttributes(); ++i) {
                try {
                    int rank = lre.rank(i);
                    list.add(new Pair(rank, i));
                } catch (Exception x) {
                    x.printStackTrace();
                }
            }

            list.sort(new Comparator<Pair>() {
                @Override
                public int compare(Pair o1, Pair o2) {
                    if (o1.rank > o2.rank) {
                        return 1;
                    } else if (o1.rank < o2.rank) {
                        return -1;
                    }

                    return 0;
                }
            });

            List<Integer> top_genes = new ArrayList<>();

            for (int i = 0; i < 200; ++i) {
                top_genes.add(list.get(i).feature);
            }

            lists.add(top_genes);
        }

        compute_jaccard_indices(lists, utilities);
        compute_average_classification_accuracy(dataset_.copy(), lists);
    }

    /**
     * Prints the value Utilities.get_jaccard_index returns for the prefix sizes 50, 100, 150 and
     * 200 of the ranked lists, smallest first, each set off by a separator line.
     */
    public void compute_jaccard_indices(List<List<Integer>> lists, Utilities utilities) {
        double jaccard_index = 0.00;
        jaccard_index = utilities.get_jaccard_index(lists, 50);
        System.out.println("Average pair-wise Jaccard Index for top 50 = " + jaccard_index);

        System.out.println("-----------------------------------------------");
        jaccard_index = utilities.get_jaccard_index(lists, 100);
        System.out.println("Average pair-wise Jaccard Index for top 100 = " + jaccard_index);

        System.out.println("-----------------------------------------------");
        jaccard_index = utilities.get_jaccard_index(lists, 150);
        System.out.println("Average pair-wise Jaccard Index for top 150 = " + jaccard_index);

        System.out.println("-----------------------------------------------");
        jaccard_index = utilities.get_jaccard_index(lists, 200);
        System.out.println("Average pair-wise Jaccard Index for top 200 = " + jaccard_index);

        System.out.println("~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~");

    }

    /**
     * For every list and every prefix size of 50, 100, 150 and 200, keeps those columns, runs
     * 10-fold cross-validation of a linear SVM and records the Youden index. The returned map
     * holds one value per list under each size, so ten values per key for the pipelines in this
     * class.
     */
    public HashMap<Integer, List<Double>> compute_average_classification_accuracy(Dataset dataset,
            List<List<Integer>> lists) throws IOException {

        // top number and youden index
        HashMap<Integer, List<Double>> map = new HashMap<>();

        for (List<Integer> list : lists) {
            // i is the prefix size; four sizes times ten lists gives forty cross-validations for
            // each classifier.
            for (int i = 50; i <= 200; i += 50) {

                // Collecting into a set means build_dataset keeps the chosen columns in ascending
                // index order, not rank order.
                HashSet<Integer> positions = new HashSet<>();
                for (int j = 0; j < i; ++j) {
                    positions.add(list.get(j));
                }

                Dataset data = build_dataset(dataset, positions);

                // new Random() has no seed, so fold assignment, and therefore every reported
                // index, changes from run to run.
                Map<Object, PerformanceMeasure> results = run_simple_svm(data.copy(), 10, new Random(), 1.0);

                int count = 0;

                // Takes the measure stored under the second key in the map's iteration order and
                // treats that class as positive. With two classes, the other key's measure swaps
                // sensitivity and specificity, so the Youden index is the same. With a single
                // class, no second key exists and nothing is recorded for that size.
                for (Object o : results.keySet()) {
                    if (count == 1) {
                        PerformanceMeasure pm = results.get(o);

                        // The counts are doubles, so this is real division; a class with no
                        // positives or no negatives in the tested folds gives 0/0, which is NaN
                        // and carries into the printed mean.
                        double sensitivity = pm.tp / (pm.tp + pm.fn);
                        double specificity = pm.tn / (pm.fp + pm.tn);

                        // Example: tp 18, fn 2, tn 15 and fp 5 give sensitivity 0.9, specificity
                        // 0.75 and an index of 0.65.
                        double youden_index = sensitivity + specificity - 1.00;

                        if (map.containsKey(i)) {
                            map.get(i).add(youden_index);
                        } else {
                            List<Double> d = new ArrayList<>();
                            d.add(youden_index);
                            map.put(i, d);
                        }
                    }

                    ++count;
                }
            }
        }

        System.out.println("Top genes\tYouden Index");
        // HashMap key order decides the order in which sizes are printed; each line shows the
        // plain mean of that size's values.
        for (Map.Entry<Integer, List<Double>> pair : map.entrySet()) {
            int id = pair.getKey();
            List<Double> values = pair.getValue();

            double sum = 0.00;
            for (Double number : values) {
                sum += number;
            }
            System.out.println(id + "\t" + (sum / values.size()));
        }

        System.out.println("----------------------------------------------------------------------------------------------------");

        return map;
    }

    /**
     * Same procedure, map shape and printed table as the SVM version, with run_simple_knn doing
     * each cross-validation.
     */
    public HashMap<Integer, List<Double>> compute_average_classification_accuracy_knn(Dataset dataset,
            List<List<Integer>> lists) throws IOException {

        // top number and youden index
        HashMap<Integer, List<Double>> map = new HashMap<>();

        for (List<Integer> list : lists) {
            for (int i = 50; i <= 200; i += 50) {

                HashSet<Integer> positions = new HashSet<>();
                for (int j = 0; j < i; ++j) {
                    positions.add(list.get(j));
                }

                Dataset data = build_dataset(dataset, positions);

                Map<Object, PerformanceMeasure> results = run_simple_knn(data.copy(), 10, new Random(), 1.0);

                int count = 0;

                for (Object o : results.keySet()) {
                    if (count == 1) {
                        PerformanceMeasure pm = results.get(o);

                        double sensitivity = pm.tp / (pm.tp + pm.fn);
                        double specificity = pm.tn / (pm.fp + pm.tn);

                        double youden_index = sensitivity + specificity - 1.00;

                        if (map.containsKey(i)) {
                            map.get(i).add(youden_index);
                        } else {
                            List<Double> d = new ArrayList<>();
                            d.add(youden_index);
                            map.put(i, d);
                        }
                    }

                    ++count;
                }
            }
        }

        System.out.println("Top genes\tYouden Index");
        for (Map.Entry<Integer, List<Double>> pair : map.entrySet()) {
            int id = pair.getKey();
            List<Double> values = pair.getValue();

            double sum = 0.00;
            for (Double number : values) {
                sum += number;
            }
            System.out.println(id + "\t" + (sum / values.size()));
        }

        System.out.println("----------------------------------------------------------------------------------------------------");

        return map;
    }

    /**
     * Same procedure, map shape and printed table as the SVM version, with run_simple_rf doing
     * each cross-validation.
     */
    public HashMap<Integer, List<Double>> compute_average_classification_accuracy_rf(Dataset dataset,
            List<List<Integer>> lists) throws IOException {

        // top number and youden index
        HashMap<Integer, List<Double>> map = new HashMap<>();

        for (List<Integer> list : lists) {
            for (int i = 50; i <= 200; i += 50) {

                HashSet<Integer> positions = new HashSet<>();
                for (int j = 0; j < i; ++j) {
                    positions.add(list.get(j));
                }

                Dataset data = build_dataset(dataset, positions);

                Map<Object, PerformanceMeasure> results = run_simple_rf(data.copy(), 10, new Random(), 1.0);

                int count = 0;

                for (Object o : results.keySet()) {
                    if (count == 1) {
                        PerformanceMeasure pm = results.get(o);

                        double sensitivity = pm.tp / (pm.tp + pm.fn);
                        double specificity = pm.tn / (pm.fp + pm.tn);

                        double youden_index = sensitivity + specificity - 1.00;

                        if (map.containsKey(i)) {
                            map.get(i).add(youden_index);
                        } else {
                            List<Double> d = new ArrayList<>();
                            d.add(youden_index);
                            map.put(i, d);
                        }
                    }

                    ++count;
                }
            }
        }

        System.out.println("Top genes\tYouden Index");
        for (Map.Entry<Integer, List<Double>> pair : map.entrySet()) {
            int id = pair.getKey();
            List<Double> values = pair.getValue();

            double sum = 0.00;
            for (Double number : values) {
                sum += number;
            }
            System.out.println(id + "\t" + (sum / values.size()));
        }

        System.out.println("----------------------------------------------------------------------------------------------------");

        return map;
    }

    /**
     * Same column filter as get_pruned_dataset, but bounded by each instance's own attribute
     * count. The result follows column position, not the order of the source list, and repeated
     * indices have already collapsed in the set.
     */
    public Dataset build_dataset(Dataset data, HashSet<Integer> indices) throws IOException {

        Dataset dataset = new DefaultDataset();

        for (Instance instance : data) {

            // Sized by the set, so a requested index the instance does not have leaves a zero at
            // the end of the array.
            double[] attributes = new double[indices.size()];
            int index = 0;

            for (int i = 0; i < instance.noAttributes(); ++i) {
                if (indices.contains(i)) {
                    attributes[index] = instance.get(i);
                    ++index;
                }
            }

            Instance new_instance = new DenseInstance(attributes);
            new_instance.setClassValue(instance.classValue());
            dataset.add(new_instance);
        }

        return dataset;
    }

    /**
     * Cross-validates a libsvm classifier with a linear kernel and cost c, over folds folds split
     * with rg; the returned map holds one PerformanceMeasure per class value.
     */
    public Map<Object, PerformanceMeasure> run_simple_svm(Dataset data,
            int folds, Random rg, double c)
            throws IOException {

        LibSVM smo = new LibSVM();

        // C is set after construction through getParameters, so each call starts from libsvm
        // defaults plus these two settings.
        smo.getParameters().C = c;
        smo.getParameters().kernel_type = svm_parameter.LINEAR;

        CrossValidation cv = new CrossValidation(smo);
        return cv.crossValidation(data, folds, rg);
    }

    public Map<Object, PerformanceMeasure> run_simple_knn(Dataset data,
            int folds, Random rg, double c)
            throws IOException {

        // Uses five neighbours under the same cross-validation as run_simple_svm.
        KNearestNeighbors kNearestNeighbors = new KNearestNeighbors(5);
        CrossValidation cv = new CrossValidation(kNearestNeighbors);
        return cv.crossValidation(data, folds, rg);
    }

    public Map<Object, PerformanceMeasure> run_simple_rf(Dataset data,
            int folds, Random rg, double c)
            throws IOException {

        // Random forest of 50 trees under the same cross-validation as run_simple_svm.
        RandomForest randomForest = new RandomForest(50);
        CrossValidation cv = new CrossValidation(randomForest);
        return cv.crossValidation(data, folds, rg);
    }

    /**
     * Keeps the largest class as it is. For each other class, it passes that class together with
     * the largest class to OverSampling.get_balanced_dataset and keeps only the returned instances
     * of the smaller class. Class values must be Strings, or the casts throw ClassCastException.
     */
    public Dataset get_balanced_dataset(Dataset dataset) throws Exception {

        HashSet<String> class_labels = new HashSet<>();
        HashMap<String, Integer> count = new HashMap<>();

        for (Instance instance : dataset) {
            String class_label = (String) instance.classValue();
            class_labels.add(class_label);

            if (count.containsKey(class_label)) {
                int previous_count = count.get(class_label);
                count.put(class_label, previous_count + 1);
            } else {
                count.put(class_label, 1);
            }
        }
        // Prints the count per label before any resampling, for example {normal=22, tumor=40}.
        System.out.println(count);

        String largest_label = "";
        // The strict greater-than keeps the first label met in HashMap order when two classes tie
        // for largest.
        int max = Integer.MIN_VALUE;
        for (Map.Entry<String, Integer> pair : count.entrySet()) {
            String id = pair.getKey();
            int occurrence = pair.getValue();

            if (occurrence > max) {
                max = occurrence;
                largest_label = id;
            }
        }

        Dataset largest_data = new DefaultDataset();
        for (Instance instance : dataset) {
            if (((String) instance.classValue()).equalsIgnoreCase(largest_label)) {
                largest_data.add(instance);
            }
        }

        // final_dataset starts with the largest class exactly once; the loop below adds only
        // minority instances, so that class is never repeated.
        Dataset final_dataset = largest_data.copy();

        for (String class_label : class_labels) {
            if (class_label.equalsIgnoreCase(largest_label)) {
                continue;
            }

            // Each minority class is paired with the largest class alone, so OverSampling always
            // sees just those two labels.
            Dataset temp = largest_data.copy();
            for (Instance instance : dataset) {
                if (((String) instance.classValue()).equalsIgnoreCase(class_label)) {
                    temp.add(instance);
                }
            }

            Dataset new_dataset = OverSampling.get_balanced_dataset(temp, largest_label, class_label);

            for (Instance instance : new_dataset) {
                // Instances of the largest class in the returned data are skipped here because
                // final_dataset already holds them.
                if (((String) instance.classValue()).equalsIgnoreCase(class_label)) {
                    final_dataset.add(instance);
                }
            }
        }

        return final_dataset;
    }

    /**
     * Reads the file as comma-separated rows, skips the last field of each row and collects every
     * other column into a Point. It returns each column pair i < j whose Pearson correlation is at
     * least threshold. A non-numeric field makes parseDouble throw NumberFormatException.
     */
    public List<Pair2> get_similarity_scores(String file_name, double threshold) throws IOException {

        List<Point> points = new ArrayList<>();

        FileReader fileReader = new FileReader(file_name);
        BufferedReader bufferedReader = new BufferedReader(fileReader);

        String line = null;
        // accept is true only while the first line is read, so one Point is created per column and
        // that line fixes the column count; a later, longer row makes points.get throw.
        boolean accept = true;

        while ((line = bufferedReader.readLine()) != null) {
            String[] tokens = line.split(",");

            for (int i = 0; i < tokens.length - 1; ++i) {
                if (accept) {
                    Point point = new Point(i);
                    points.add(point);
                }

                double value = Double.parseDouble(tokens[i].trim());
                points.get(i).values.add(value);
            }

            accept = false;
        }

        bufferedReader.close();
        fileReader.close();

        List<Pair2> list = new ArrayList<>();

        // Compares every unordered pair once, so m columns cost m(m-1)/2 correlations; 2000
        // columns already give 1,999,000.
        for (int i = 0; i < points.size(); ++i) {
            List<Double> list1 = points.get(i).values;

            for (int j = i + 1; j < points.size(); ++j) {
                List<Double> list2 = points.get(j).values;
                double distance = get_correlation_coefficient(list1, list2);

                // Only a positive correlation at or above threshold links two columns; strongly
                // negative pairs stay unlinked, and a NaN correlation fails this test.
                if (distance >= threshold) {
                    Pair2 pair2 = new Pair2(i, j, distance);
                    list.add(pair2);
                }
            }
        }

        return list;
    }

    /**
     * Pearson correlation from running sums in one pass. Example: X = [1, 2, 3] and Y = [2, 4, 6]
     * give a numerator of 3·28 − 6·12 = 12 and a denominator of sqrt(6·24) = 12, so 1.0. A
     * constant column makes the denominator zero, giving NaN, or an infinity if rounding leaves a
     * nonzero numerator. Y must be at least as long as X.
     */
    public double get_correlation_coefficient(List<Double> X,
            List<Double> Y) {

        double sum_X = 0, sum_Y = 0, sum_XY = 0;
        double squareSum_X = 0, squareSum_Y = 0;

        int n = X.size();

        for (int i = 0; i < n; i++) {
            sum_X = sum_X + X.get(i);
            sum_Y = sum_Y + Y.get(i);
            sum_XY = sum_XY + X.get(i) * Y.get(i);
            squareSum_X = squareSum_X + X.get(i) * X.get(i);
            squareSum_Y = squareSum_Y + Y.get(i) * Y.get(i);
        }

        double corr = (n * sum_XY - sum_X * sum_Y)
                / Math.sqrt((n * squareSum_X - sum_X * sum_X)
                        * (n * squareSum_Y - sum_Y * sum_Y));

        return corr;
    }

    /**
     * Greedy cover of the correlation graph: while any edge remains, it keeps the highest-PageRank
     * vertex and removes that vertex together with all its neighbours, so the neighbours are
     * dropped for good. Vertices left isolated at the end, and columns below max that never
     * appeared in a pair, are kept as well.
     */
    public HashSet<Integer> get_representatives(List<Pair2> pairs,
            int max) throws IOException {

        SimpleWeightedGraph<Integer, DefaultWeightedEdge> graph = create_graph(pairs);
        HashSet<Integer> representatives = new HashSet<>();
        // Snapshot of every column that took part in some pair, taken before any removal, so
        // get_diff_set can find the columns that never did.
        HashSet<Integer> set = new HashSet<>(graph.vertexSet());

        while (true) {
            int vertex = get_most_important_vertex(graph);

            if (vertex == -1) {
                break;
            }

            Set<DefaultWeightedEdge> edge_set = graph.edgesOf(vertex);
            HashSet<Integer> vertex_set = new HashSet<>();

            for (DefaultWeightedEdge defaultEdge : edge_set) {
                // DefaultWeightedEdge prints as (source : target), so stripping the brackets and
                // splitting on the colon yields both vertex ids.
                String edge = defaultEdge.toString();
                edge = edge.replaceAll("\\(", "").replaceAll("\\)", "");
                String vertices[] = edge.split(":");
                int v1 = Integer.parseInt(vertices[0].trim());
                int v2 = Integer.parseInt(vertices[1].trim());

                // Both ends are added, so the chosen vertex itself is in vertex_set whenever it
                // has at least one edge.
                vertex_set.add(v1);
                vertex_set.add(v2);
            }

            // Removing a vertex also removes its edges, so the next PageRank pass works on a
            // smaller graph.
            for (Integer v : vertex_set) {
                graph.removeVertex(v);
            }

            // A vertex with no edges can still be chosen, since every component is scored;
            // removing it here makes sure each pass shrinks the graph and the loop ends.
            if (vertex_set.size() == 0) {
                graph.removeVertex(vertex);
            }

            representatives.add(vertex);
        }

        // Once no edges remain, every vertex still present is isolated and is kept.
        representatives.addAll(graph.vertexSet());
        System.out.println(representatives.size());

        System.out.println("Representatives = " + representatives.size());
        // Columns that were never in any pair have no vertex at all, so they come in through this
        // difference.
        HashSet<Integer> diff_set = get_diff_set(max, set);
        System.out.println("Difference set = " + diff_set.size());

        representatives.addAll(diff_set);
        return representatives;
    }

    /**
     * Returns every index from 0 to max − 1 that is missing from set. Example: max 5 and set {1,
     * 3} give {0, 2, 4}.
     */
    public HashSet<Integer> get_diff_set(int max, Set<Integer> set) throws IOException {

        HashSet<Integer> diff_set = new HashSet<>();

        for (int i = 0; i < max; ++i) {
            if (!set.contains(i)) {
                diff_set.add(i);
            }
        }

        return diff_set;
    }

    /**
     * Returns the vertex of highest degree, the first one met on ties, or -1 when the top degree
     * is zero. An empty graph also yields -1, because vertex keeps its starting value.
     */
    public Integer get_max_neighbor_vertex(SimpleGraph<Integer, DefaultWeightedEdge> graph) {

        int neighbors = Integer.MIN_VALUE;
        int vertex = -1;

        for (Integer v : graph.vertexSet()) {
            int degree = graph.degreeOf(v);

            if (degree > neighbors) {
                neighbors = degree;
                vertex = v;
            }
        }

        if (neighbors == 0) {
            return -1;
        }

        return vertex;
    }

    /**
     * Scores each connected component separately with PageRank (damping 0.85, at most 1000
     * iterations) and returns the vertex with the highest score across all components, or -1 when
     * no edge is left.
     */
    public Integer get_most_important_vertex(SimpleWeightedGraph<Integer, DefaultWeightedEdge> graph) {

        ConnectivityInspector<Integer, DefaultWeightedEdge> connectivityInspector
                = new ConnectivityInspector<>(graph);

        List<Set<Integer>> connected_sets = connectivityInspector.connectedSets();

        // The component sizes add up to the vertex count, so comparing count with the number of
        // components shows whether any component has two or more vertices.
        int count = 0;
        for (Set<Integer> set : connected_sets) {
            count += set.size();
        }

        // every component is a single vertex, so no edges are left
        if (connected_sets.size() == count) {
            return -1;
        }

        // Double.MIN_VALUE is the smallest positive double; since the comparison below is strict,
        // the first vertex met keeps a tie.
        double max = Double.MIN_VALUE;
        int vertex = -1;

        for (Set<Integer> set : connected_sets) {
            // AsSubgraph is a view of graph limited to one component's vertices and their edges,
            // so nothing is copied for each component.
            AsSubgraph<Integer, DefaultWeightedEdge> undirectedSubgraph = new AsSubgraph<>(graph, set);
            PageRank<Integer, DefaultWeightedEdge> pageRank = new PageRank<>(undirectedSubgraph, 0.85, 1000);

            Map<Integer, Double> pr_map = pageRank.getScores();

            for (Map.Entry<Integer, Double> entry : pr_map.entrySet()) {
                int node_id = entry.getKey();
                double score = entry.getValue();

                if (max < score) {
                    max = score;
                    vertex = node_id;
                }
            }
        }
        return vertex;
    }

    /**
     * Removes vertex from the caller's vertices set, turns every hyphen in the remaining names
     * into a colon and merges them into map under the rewritten vertex, creating the entry when it
     * is absent. Example: vertex 3-7 with vertices {3-7, 1-2} adds 1:2 under key 3:7.
     */
    public void put_in_clusters(String vertex, HashSet<String> vertices,
            HashMap<String, HashSet<String>> map) {

        // Removal comes first so the representative never appears among its own members; it also
        // changes the set the caller passed in.
        vertices.remove(vertex);

        String representative = vertex.replaceAll("-", ":");
        HashSet<String> set = new HashSet<>();

        for (String v : vertices) {
            String member = v.replaceAll("-", ":");
            set.add(member);
        }

        if (!map.containsKey(representative)) {
            map.put(representative, set);
        } else {
            map.get(representative).addAll(set);
        }

    }

    /**
     * Adds one edge per pair, weighted by its correlation; a vertex already present is left as it
     * is. Each pair must have id1 different from id2 and appear at most once: a simple graph
     * rejects self-loops with an exception and returns null for a repeated edge, which would then
     * reach setEdgeWeight. Pairs from get_similarity_scores meet both rules because they always
     * have i < j.
     */
    public SimpleWeightedGraph<Integer, DefaultWeightedEdge> create_graph(List<Pair2> pairs) throws IOException {

        SimpleWeightedGraph<Integer, DefaultWeightedEdge> graph = new SimpleWeightedGraph<>(DefaultWeightedEdge.class);

        for (Pair2 pair : pairs) {

            int v1 = pair.id1;
            int v2 = pair.id2;

            graph.addVertex(v1);
            graph.addVertex(v2);

            DefaultWeightedEdge e1 = graph.addEdge(v1, v2);
            graph.setEdgeWeight(e1, pair.distance);
        }

        return graph;
    }

}
