/*
 * Loads a labelled numeric dataset, ranks every attribute with one of several scorers from the ML
 * package, and checks how well the best-ranked attributes classify. Each run_ method follows the
 * same path. It reads the data through Utilities, ranks each attribute, and sorts the (rank,
 * index) Pairs so the smallest rank comes first. It then keeps the first 200 indices and hands
 * them to an evaluation method. Evaluation builds a reduced dataset from the top 50, 100, 150 and
 * 200 of those indices, cross-validates a linear LibSVM model on it and prints or collects Youden
 * indices. get_mapped_genes turns a text file into names for attribute indices.
 */
import ML.LRE;
import ML.MCSFS;
import ML.OverSampling;

import UTILS.Pair;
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

import libsvm.LibSVM;
import libsvm.svm_parameter;

import net.sf.javaml.classification.evaluation.CrossValidation;
import net.sf.javaml.classification.evaluation.PerformanceMeasure;
import net.sf.javaml.core.Dataset;
import net.sf.javaml.core.DefaultDataset;
import net.sf.javaml.core.DenseInstance;
import net.sf.javaml.core.Instance;
import net.sf.javaml.filter.normalize.NormalizeMean;

/**
 * Holds no fields, so every method works only on its arguments and on the objects it creates, and
 * calls can be made in any order.
 */
public class Driver2 {
    public static void main(String[] args) throws Exception {
        // The first argument is the path of the dataset text file and the second is the path of
        // the attribute-name mapping file read by get_mapped_genes.
        String dataset_path = args[0];
        String mapping_file_path = args[1];
        Driver2 driver = new Driver2();
        // Ranks attributes with the multi-class scorer and prints per-class SVM results for the
        // top 50 to 200 of them.
        driver.run_new_multi_class_algorithm(dataset_path);
        System.exit(0);
        HashMap<Integer, String> mapped_attributes = driver.get_mapped_genes(mapping_file_path);
        double percent = 1.0;
        System.out.println("Our new algorithm..........");
        driver.run_new_algorithm(dataset_path, mapped_attributes, percent);
    }

    /**
     * Balances classes "0" and "1" by oversampling, normalizes, ranks attributes with the ensemble
     * scorer, prints the names of the 200 best, and reports the mean Youden index per subset size.
     */
    public void run_new_algorithm(String dataset_path, HashMap<Integer, String> mapped_attributes, double percent) throws Exception {
        List<List<Integer>> feature_set = new ArrayList<>();
        Utilities utilities = new Utilities();
        // read the labelled dataset from the text file
        Dataset data = utilities.get_dataset(dataset_path);
        // balance the two classes by oversampling
        Dataset ent_data = OverSampling.get_balanced_dataset(data, "0", "1");
        // Prints the balanced size next to the original size, so the number of rows added by
        // oversampling can be read off.
        System.out.println(ent_data.size() + "\t" + data.size());
        NormalizeMean nm = new NormalizeMean();
        // NormalizeMean filters the dataset in place, so the balanced data used for ranking and
        // for the final evaluation are both normalized.
        nm.filter(ent_data);
        // The loop runs a single round, so feature_set ends up holding one ranked list.
        for(int index = 0; index < 1; ++index) {
            // Ranking works on a copy so that nothing done by LRE can change ent_data, which is
            // still needed for evaluation.
            Dataset dataset = ent_data.copy();
            System.out.println(ent_data.size() + "\t" + dataset.size());
            LRE lre = new LRE();
            lre.build_ensemble_rfe(dataset, 0.1, 5, 10, 0.0);      // call the ensemble algorithm ERFE in this method
            // save the rank of each feature in a list
            List<Pair> ranked_features = new ArrayList<>();
            // A feature whose rank lookup throws is printed and left out, so ranked_features can
            // hold fewer entries than there are attributes.
            for(int feature_index = 0; feature_index < dataset.noAttributes(); ++feature_index) {
                try {
                    int rank = lre.rank(feature_index);
                    ranked_features.add(new Pair(rank, feature_index));
                } catch(Exception ex) {
                    ex.printStackTrace();
                }
            }
            // sort the features list
            ranked_features.sort(new Comparator<Pair>() {
                @Override
                public int compare(Pair pID1, Pair pID2) {
                    // Orders pairs by ascending rank, so rank 1 comes before rank 2. List.sort is
                    // stable, so features with equal rank keep their ascending index order.
                    if(pID1.rank > pID2.rank){
                        return 1;
                    }else if(pID1.rank < pID2.rank){
                        return -1;
                    }else{
                        return 0;
                    }
                }
            });
            // take the top 200 gene features in a list
            List<Integer> selected_features = new ArrayList<>();
            // Needs at least 200 successfully ranked features, or get throws
            // IndexOutOfBoundsException.
            for(int ii = 0; ii < 200; ++ii){
                selected_features.add(ranked_features.get(ii).feature);
                // Looks up the name by attribute index. An index with no line in the mapping file
                // prints "null".
                System.out.println(mapped_attributes.get(ranked_features.get(ii).feature));
            }
            feature_set.add(selected_features);
        }
        System.out.println("-----------------------------------------------");
        // The evaluation uses the balanced, normalized data, so the rows that oversampling added
        // also take part in cross-validation.
        compute_average_classification_accuracy(ent_data, feature_set);
    }

    /**
     * Ranks attributes with MCSFS on the normalized data without any class balancing, then prints
     * SVM metrics for every class at subset sizes 50, 100, 150 and 200.
     */
    public void run_new_multi_class_algorithm(String dataset_path) throws Exception {
        List<List<Integer>> feature_set = new ArrayList<>();
        Utilities utilities = new Utilities();
        // read the labelled dataset from the text file
        Dataset ent_data = utilities.get_dataset(dataset_path);
        System.out.println(ent_data.size() + "\t" + ent_data.noAttributes());
        NormalizeMean nm = new NormalizeMean();
        // Normalizes in place before the copy, so both the ranking copy and the evaluation see
        // normalized values.
        nm.filter(ent_data);
        for(int index = 0; index < 1; ++index) {
            Dataset dataset = ent_data.copy();
            MCSFS mc = new MCSFS(0.1);
            // build_rfe gets a further copy, so whatever it does to its input leaves dataset
            // unchanged. dataset is still needed afterwards for noAttributes.
            mc.build_rfe(dataset.copy(), 1.0);
            // save the rank of each feature in a list
            List<Pair> ranked_features = new ArrayList<>();
            for(int feature_index = 0; feature_index < dataset.noAttributes(); ++feature_index) {
                try {
                    // Ranks are read back from the MCSFS object after build_rfe has finished, so
                    // the build has to come first.
                    int rank = mc.rank(feature_index);
                    ranked_features.add(new Pair(rank, feature_index));
                } catch(Exception ex) {
                    ex.printStackTrace();
                }
            }
            // sort the features list
            ranked_features.sort(new Comparator<Pair>() {
                @Override
                public int compare(Pair pID1, Pair pID2) {
                    if(pID1.rank > pID2.rank){
                        return 1;
                    }else if(pID1.rank < pID2.rank){
                        return -1;
                    }else{
                        return 0;
                    }
                }
            });
            // take the top 200 gene features in a list
            List<Integer> selected_features = new ArrayList<>();
            // Fails with IndexOutOfBoundsException when fewer than 200 features were ranked.
            for(int ii = 0; ii < 200; ++ii){
                selected_features.add(ranked_features.get(ii).feature);
            }
            feature_set.add(selected_features);
        }
        System.out.println("-----------------------------------------------");
        // Only the first and only ranked list is evaluated, and the full normalized dataset is
        // used.
        compute_classification_accuracy_per_class(ent_data, feature_set.get(0));
    }

    /**
     * Ranks attributes by symmetric uncertainty on ten datasets drawn from the raw, unnormalized
     * data, and evaluates the list from the first draw.
     */
    public void run_su(String dataset_path) throws Exception {
        List<List<Integer>> feature_set = new ArrayList<>();
        Utilities utilities = new Utilities();
        // read the labelled dataset from the text file
        Dataset entire_data = utilities.get_dataset(dataset_path);
        System.out.println(entire_data.size());
        for(int index = 0; index < 10; ++index) {
            // Every round draws from entire_data with percent 1.0, and the rounds do not depend on
            // each other.
            Dataset dataset = utilities.get_dataset(entire_data, 1.0d);

            LRE lre = new LRE();
            // The build call fills in the ranks that lre.rank reads below, so it has to run before
            // the rank loop.
            lre.build_symmetric_uncertainty(dataset);
            // save the rank of each feature in a list
            List<Pair> ranked_features = new ArrayList<>();
            for(int feature_index = 0; feature_index < dataset.noAttributes(); ++feature_index) {
                try {
                    int rank = lre.rank(feature_index);
                    ranked_features.add(new Pair(rank, feature_index));
                } catch(Exception ex) {
                    ex.printStackTrace();
                }
            }
            // sort the features list
            ranked_features.sort(new Comparator<Pair>() {
                @Override
                public int compare(Pair pID1, Pair pID2) {
                    if(pID1.rank > pID2.rank){
                        return 1;
                    }else if(pID1.rank < pID2.rank){
                        return -1;
                    }else{
                        return 0;
                    }
                }
            });
            // take the top 200 gene features in a list
            List<Integer> selected_features = new ArrayList<>();
            for(int ii = 0; ii < 200; ++ii){
                selected_features.add(ranked_features.get(ii).feature);
            }
            feature_set.add(selected_features);
        }
        System.out.println("-----------------------------------------------");
        // Evaluation uses entire_data, not the drawn sample, with the top features of the first
        // round.
        compute_classification_accuracy(entire_data, feature_set.get(0));
    }

    /**
     * Ranks attributes by gain ratio on normalized data in one round and prints classification
     * metrics for the top 50 to 200.
     */
    public void run_gr(String dataset_path) throws Exception {
        List<List<Integer>> feature_set = new ArrayList<>();
        Utilities utilities = new Utilities();
        // read the labelled dataset from the text file
        Dataset entire_data = utilities.get_dataset(dataset_path);
        System.out.println(entire_data.size());
        NormalizeMean nm = new NormalizeMean();
        // Normalization happens before sampling, so both the sampled dataset and the evaluation
        // data are normalized.
        nm.filter(entire_data);
        for(int index = 0; index < 1; index++) {
            Dataset dataset = utilities.get_dataset(entire_data, 1.0);
            LRE lre = new LRE();
            // Must run before the rank loop, which reads the ranks this build produces.
            lre.build_gain_ratio(dataset);
            // save the rank of each feature in a list
            List<Pair> ranked_features = new ArrayList<>();
            for(int feature_index = 0; feature_index < dataset.noAttributes(); ++feature_index) {
                try {
                    int rank = lre.rank(feature_index);
                    ranked_features.add(new Pair(rank, feature_index));
                } catch(Exception ex) {
                    ex.printStackTrace();
                }
            }
            // sort the features list
            ranked_features.sort(new Comparator<Pair>() {
                @Override
                public int compare(Pair pID1, Pair pID2) {
                    if(pID1.rank > pID2.rank){
                        return 1;
                    }else if(pID1.rank < pID2.rank){
                        return -1;
                    }else{
                        return 0;
                    }
                }
            });
            // take the top 200 gene features in a list
            List<Integer> selected_features = new ArrayList<>();
            // Fails with IndexOutOfBoundsException when fewer than 200 features were ranked.
            for(int ii = 0; ii < 200; ++ii){
                selected_features.add(ranked_features.get(ii).feature);
            }
            feature_set.add(selected_features);
        }
        compute_classification_accuracy(entire_data, feature_set.get(0));
    }

    /**
     * Ranks attributes with the Relief scorer on unnormalized data in one round and prints
     * classification metrics for the top 50 to 200.
     */
    public void run_relief(String dataset_path) throws Exception {
        List<List<Integer>> feature_set = new ArrayList<>();
        Utilities utilities = new Utilities();
        // read the labelled dataset from the text file
        Dataset entire_data = utilities.get_dataset(dataset_path);
        System.out.println(entire_data.size());
        for(int index = 0; index < 1; index++) {
            Dataset dataset = utilities.get_dataset(entire_data, 1.0d);
            LRE lre = new LRE();
            // Must run before the rank loop below reads lre.rank.
            lre.build_relief(dataset);
            // save the rank of each feature in a list
            List<Pair> ranked_features = new ArrayList<>();
            for(int feature_index = 0; feature_index < dataset.noAttributes(); ++feature_index) {
                try {
                    int rank = lre.rank(feature_index);
                    ranked_features.add(new Pair(rank, feature_index));
                } catch(Exception ex) {
                    ex.printStackTrace();
                }
            }
            // sort the features list
            ranked_features.sort(new Comparator<Pair>() {
                @Override
                public int compare(Pair pID1, Pair pID2) {
                    if(pID1.rank > pID2.rank){
                        return 1;
                    }else if(pID1.rank < pID2.rank){
                        return -1;
                    }else{
                        return 0;
                    }
                }
            });
            // take the top 200 gene features in a list
            List<Integer> selected_features = new ArrayList<>();
            for(int ii = 0; ii < 200; ++ii){
                selected_features.add(ranked_features.get(ii).feature);
            }
            feature_set.add(selected_features);
        }
        compute_classification_accuracy(entire_data, feature_set.get(0));
    }

    /**
     * Ranks attributes with the KLD scorer on unnormalized data in one round and prints
     * classification metrics for the top 50 to 200.
     */
    public void run_kld(String dataset_path) throws Exception {
        List<List<Integer>> feature_set = new ArrayList<>();
        Utilities utilities = new Utilities();
        // read the labelled dataset from the text file
        Dataset entire_data = utilities.get_dataset(dataset_path);
        System.out.println(entire_data.size());
        for(int index = 0; index < 1; index++) {
            Dataset dataset = utilities.get_dataset(entire_data, 1.0d);
            LRE lre = new LRE();
            // Must run before the rank loop below reads lre.rank.
            lre.build_kld(dataset);
            // save the rank of each feature in a list
            List<Pair> ranked_features = new ArrayList<>();
            for(int feature_index = 0; feature_index < dataset.noAttributes(); ++feature_index) {
                try {
                    int rank = lre.rank(feature_index);
                    ranked_features.add(new Pair(rank, feature_index));
                } catch(Exception ex) {
                    ex.printStackTrace();
                }
            }
            // sort the features list
            ranked_features.sort(new Comparator<Pair>() {
                @Override
                public int compare(Pair pID1, Pair pID2) {
                    if(pID1.rank > pID2.rank){
                        return 1;
                    }else if(pID1.rank < pID2.rank){
                        return -1;
                    }else{
                        return 0;
                    }
                }
            });
            // take the top 200 gene features in a list
            List<Integer> selected_features = new ArrayList<>();
            for(int ii = 0; ii < 200; ++ii){
                selected_features.add(ranked_features.get(ii).feature);
            }
            feature_set.add(selected_features);
        }
        compute_classification_accuracy(entire_data, feature_set.get(0));
    }

    /**
     * Runs recursive feature elimination on ten draws of normalized data, each of size percent,
     * and reports the mean Youden index per subset size over all ten top-200 lists.
     */
    public void run_rfe(String dataset_path, double percent) throws Exception {
        List<List<Integer>> feature_set = new ArrayList<>();
        Utilities utilities = new Utilities();
        // read the labelled dataset from the text file
        Dataset entire_data = utilities.get_dataset(dataset_path);
        System.out.println(entire_data.size());
        NormalizeMean nm = new NormalizeMean();
        nm.filter(entire_data);
        // Ten rounds give ten ranked lists, and compute_average_classification_accuracy averages
        // over all of them.
        for(int index = 0; index < 10; ++index) {
            // sample a dataset from the entire dataset
            Dataset dataset = utilities.get_dataset(entire_data, percent);
            LRE lre = new LRE();
            // A copy goes to build_rfe, so the sampled dataset keeps its attributes for the
            // noAttributes loop that follows.
            lre.build_rfe(dataset.copy(), 0.1d);
            // save the rank of each feature in a list
            List<Pair> ranked_features = new ArrayList<>();
            for(int feature_index = 0; feature_index < dataset.noAttributes(); ++feature_index) {
                try {
                    int rank = lre.rank(feature_index);
                    ranked_features.add(new Pair(rank, feature_index));
                } catch(Exception ex) {
                    ex.printStackTrace();
                }
            }
            // sort the features list
            ranked_features.sort(new Comparator<Pair>() {
                                     @Override
                                     public int compare(Pair pID1, Pair pID2) {
                                         if(pID1.rank > pID2.rank){
                                             return 1;
                                         }else if(pID1.rank < pID2.rank){
                                             return -1;
                                         }else{
                                             return 0;
                                         }
                                     }
                                 }
            );
            // take the top 200 gene features in a list
            List<Integer> selected_features = new ArrayList<>();
            for(int ii = 0; ii < 200; ++ii){
                selected_features.add(ranked_features.get(ii).feature);
            }
            feature_set.add(selected_features);
        }
        // Every list is evaluated against the full normalized data, not against the sample it was
        // ranked on.
        compute_average_classification_accuracy(entire_data, feature_set);
        System.out.println("-----------------------------------------------");
    }

    /**
     * Ranks attributes with a random-forest scorer for the given positive class label and tree
     * count, in one round on unnormalized data.
     */
    public void run_rf(String dataset_path, String positive_class, int number_of_trees) throws Exception {
        List<List<Integer>> feature_set = new ArrayList<>();
        Utilities utilities = new Utilities();
        // read the labelled dataset from the text file
        Dataset entire_data = utilities.get_dataset(dataset_path);
        System.out.println(entire_data.size());
        for(int index = 0; index < 1; index++) {
            Dataset dataset = utilities.get_dataset(entire_data, 1.0);
            LRE lre = new LRE();
            // positive_class and number_of_trees are passed through unchanged, and the build has
            // to finish before the ranks are read.
            lre.build_rf(dataset, positive_class, number_of_trees);
            // save the rank of each feature in a list
            List<Pair> ranked_features = new ArrayList<>();
            for(int feature_index = 0; feature_index < dataset.noAttributes(); ++feature_index) {
                try {
                    int rank = lre.rank(feature_index);
                    ranked_features.add(new Pair(rank, feature_index));
                } catch(Exception ex) {
                    ex.printStackTrace();
                }
            }
            // sort the features list
            ranked_features.sort(new Comparator<Pair>() {
                @Override
                public int compare(Pair pID1, Pair pID2) {
                    if(pID1.rank > pID2.rank){
                        return 1;
                    }else if(pID1.rank < pID2.rank){
                        return -1;
                    }else{
                        return 0;
                    }
                }
            });

            // take the top 200 gene features in a list
            List<Integer> selected_features = new ArrayList<>();
            for(int ii = 0; ii < 200; ++ii){
                selected_features.add(ranked_features.get(ii).feature);
            }
            feature_set.add(selected_features);
        }
        compute_classification_accuracy(entire_data, feature_set.get(0));
    }

    /**
     * Prints the average pair-wise Jaccard index that Utilities computes over the ranked lists for
     * the top 50, 100, 150 and 200 features. Each call returns a fresh average, so the earlier
     * value of average is overwritten.
     */
    public void compute_jaccard_indices(List<List<Integer>> feature_set, Utilities utilities) {
        double average = 0.0d;

        average = utilities.get_jaccard_index(feature_set, 50);
        System.out.println("Average pair-wise Jaccard Index for top 50 = " + average);
        System.out.println("-----------------------------------------------");
        average = utilities.get_jaccard_index(feature_set, 100);
        System.out.println("Average pair-wise Jaccard Index for top 100 = " + average);
        System.out.println("-----------------------------------------------");
        average = utilities.get_jaccard_index(feature_set, 150);
        System.out.println("Average pair-wise Jaccard Index for top 150 = " + average);
        System.out.println("-----------------------------------------------");
        average = utilities.get_jaccard_index(feature_set, 200);
        System.out.println("Average pair-wise Jaccard Index for top 200 = " + average);
        System.out.println("~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~" +
                "~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~");
    }

    /**
     * For each size k in 50, 100, 150, 200, keeps the first k entries of selected_features, runs
     * 10-fold linear SVM cross-validation, and prints the metrics of one class.
     */
    public void compute_classification_accuracy(Dataset entire_data, List<Integer> selected_features) throws IOException {
        // jj takes the values 50, 100, 150 and 200, so selected_features needs at least 200
        // entries.
        for(int jj = 50; jj <= 200; jj+=50) {
            Map<Object, PerformanceMeasure> pm;
            /*
            * select a subset of selected features and form a left semi-joined dataset
            */
            HashSet<Integer> top_features_set = new HashSet<>();
            // Duplicate indices in the list collapse in the set, which would leave fewer than jj
            // attributes.
            for(int ii = 0; ii < jj; ++ii) top_features_set.add(selected_features.get(ii));
            Dataset mini_dataset = build_dataset(entire_data, top_features_set);
            // run SVM on the mini dataset
            pm = run_simple_svm(mini_dataset.copy(), 10, new Random(), 1.0d);
            int count = 0;
            for(Object key : pm.keySet()) {
                // Only the second entry in the map's iteration order is reported. A separator line
                // is still printed for every class key.
                if(count == 1) {
                    PerformanceMeasure p = pm.get(key);
                    // PerformanceMeasure counts are doubles, so these divisions are floating
                    // point. For example, tp 18 and fn 2 give sensitivity 0.9, tn 27 and fp 3 give
                    // specificity 0.9, and the Youden index is 0.8. A zero denominator gives NaN.
                    double sensitivity = p.tp / (p.tp + p.fn), specificity = p.tn / (p.fp + p.tn);
                    System.out.println("TP = " + p.tp + "\tFP = " + p.fp + "\tFN = " + p.fn + "\tTN = " + p.tn);
                    System.out.println("Accuracy: " + p.getAccuracy());
                    System.out.println("Error rate: " + p.getErrorRate());
                    System.out.println("F1 score: " + p.getFMeasure());
                    System.out.println("Sensitivity: " + sensitivity);
                    System.out.println("Specificity: " + specificity);
                    System.out.println("Youden index = " + (sensitivity + specificity - 1));
                }
                ++count;
                System.out.println("-----------------------------------------------------------------------------");
            }
        }
    }

    /**
     * Evaluates each ranked list at sizes 50 to 200 the same way as
     * compute_classification_accuracy, groups the Youden index of the second class key by size,
     * prints the mean per size and returns the grouped values.
     */
    public HashMap<Integer, List<Double>> compute_average_classification_accuracy(Dataset entire_data, List<List<Integer>> feature_vector_list) throws IOException {
        // map each cardinality to its Youden indices
        HashMap<Integer, List<Double>> youden_indices = new HashMap<>();

        for(List<Integer> selected_features : feature_vector_list) {
            for (int jj = 50; jj <= 200; jj += 50) {
                Map<Object, PerformanceMeasure> pm;
            /*
            * select a subset of selected features and form a left semi-joined dataset
            */
                HashSet<Integer> top_features_set = new HashSet<>();
                // Each list must hold at least 200 indices, or get throws
                // IndexOutOfBoundsException at the larger sizes.
                for (int ii = 0; ii < jj; ++ii) top_features_set.add(selected_features.get(ii));
                Dataset mini_dataset = build_dataset(entire_data, top_features_set);
                // run SVM on the mini dataset
                pm = run_simple_svm(mini_dataset.copy(), 10, new Random(), 1.0d);
                int count = 0;
                for (Object key : pm.keySet()) {
                    // As in compute_classification_accuracy, only the second key in iteration
                    // order contributes a value for each list and size.
                    if (count == 1) {
                        PerformanceMeasure p = pm.get(key);
                        double sensitivity = p.tp / (p.tp + p.fn), specificity = p.tn / (p.fp + p.tn);
                        double youden = sensitivity + specificity - 1;
                        // Gathers one value per ranked list under the subset size, so ten lists
                        // give ten values under each of 50, 100, 150 and 200.
                        if(youden_indices.containsKey(jj)){
                            youden_indices.get(jj).add(youden);
                        }else{
                            List<Double> d = new ArrayList<>();
                            d.add(youden);
                            youden_indices.put(jj, d);
                        }
                    }
                    ++count;
                    System.out.println("-----------------------------------------------------------------------------");
                }
            }
        }


//        Accuracy = (TP + TN)/(TP + TN + FP + FN)
//        TPR = TP/(TP+FN) i.e. Sensitivity
//        TNR = TN/(FP + TN) i.e. Specificity

        for(Map.Entry<Integer, List<Double>> pair : youden_indices.entrySet()) {
            // HashMap iteration order is not guaranteed, so the sizes may print in any order.
            int key = pair.getKey();
            List<Double> values = pair.getValue();
            double average = 0.0d;
            for(Double value : values)
                average += value;
            average /= values.size();
            System.out.println(key + "\t" + average);
        }
        System.out.println("-----------------------------------------------");
        return youden_indices;
    }

    /**
     * Evaluates one ranked list at sizes 50 to 200 and prints the confusion counts and metrics for
     * every class key that cross-validation returns.
     */
    public HashMap<Integer, Double> compute_classification_accuracy_per_class(Dataset entire_data, List<Integer> selected_features) throws IOException {
        // map each cardinality to its Youden index
        HashMap<Integer, Double> youden_indices = new HashMap<>();

            Map<Object, PerformanceMeasure> pm;
            /*
            * select a subset of selected features and form a left semi-joined dataset
            */
        for(int jj = 50; jj <= 200; jj += 50){
            HashSet<Integer> top_features_set = new HashSet<>();
            for (int ii = 0; ii < jj; ++ii) top_features_set.add(selected_features.get(ii));
            Dataset mini_dataset = build_dataset(entire_data, top_features_set);
            // run SVM on the mini dataset
            pm = run_simple_svm(mini_dataset.copy(), 10, new Random(), 1.0d);
            for (Object key : pm.keySet()) {
                    PerformanceMeasure p = pm.get(key);
                    double sensitivity = p.tp / (p.tp + p.fn), specificity = p.tn / (p.fp + p.tn);
                    double youden = sensitivity + specificity - 1;
                    System.out.println("TP = " + p.tp + "\tFP = " + p.fp + "\tFN = " + p.fn + "\tTN = " + p.tn);
                    System.out.println("Accuracy: " + p.getAccuracy());
                    System.out.println("Error rate: " + p.getErrorRate());
                    System.out.println("F1 score: " + p.getFMeasure());
                    System.out.println("Sensitivity: " + sensitivity);
                    System.out.println("Specificity: " + specificity);
                    System.out.println("Youden index = " + (sensitivity + specificity - 1));
                    // put replaces the earlier value for the same jj, so the returned map keeps
                    // the Youden index of whichever class the loop visits last.
                    youden_indices.put(jj, youden);
                System.out.println("-----------------------------------------------------------------------------");
            }
        }

//        Accuracy = (TP + TN)/(TP + TN + FP + FN)
//        TPR = TP/(TP+FN) i.e. Sensitivity
//        TNR = TN/(FP + TN) i.e. Specificity

        return youden_indices;
    }

    /**
     * Builds a new dataset that keeps only the attributes whose indices are in the set, together
     * with each instance's class value.
     */
    public Dataset build_dataset(Dataset dataset, HashSet<Integer> selected_features_set) throws IOException {
        Dataset reduced_dataset = new DefaultDataset();
        for(Instance instance : dataset) {
            // The array length is the set size. If the set holds an index the instance does not
            // have, the unfilled tail stays 0.0.
            double[] attributes = new double[selected_features_set.size()];
            int ii = 0;
            // traverse the instance list and add to the new instance objects that are
            // in the selected features set
            for(int index = 0; index < instance.noAttributes(); ++index) {
                // Kept values follow the original attribute order, not rank order. For example,
                // the set {7, 0, 3} gives [a0, a3, a7].
                if(selected_features_set.contains(index)) {
                    attributes[ii] = instance.get(index);
                    ++ii;
                }
            }
            Instance inst = new DenseInstance(attributes);
            // The class value is copied over, because a DenseInstance built from a bare array has
            // none and cross-validation needs labels.
            inst.setClassValue(instance.classValue());
            reduced_dataset.add(inst);
        }
        return reduced_dataset;
    }

    // Cross-validate a linear SVM on the given dataset and return the performance measures per class
    public Map<Object, PerformanceMeasure> run_simple_svm(Dataset dataset, int folds, Random random, double c) throws IOException {
        LibSVM smo = new LibSVM();
        // C is the SVM cost parameter. Every caller passes 1.0.
        smo.getParameters().C = c;
        // A linear kernel means the model has no kernel parameters beyond C.
        smo.getParameters().kernel_type = svm_parameter.LINEAR;
        // CrossValidation trains and tests the LibSVM classifier on each fold and gathers the
        // predictions into per-class measures.
        CrossValidation cv = new CrossValidation(smo);
        System.out.println(dataset.size() + "\t" + dataset.noAttributes());
        // Fold membership comes from the given Random, so a seeded Random would make the split
        // repeatable.
        return cv.crossValidation(dataset, folds, random);
    }

    /**
     * Reads a text file with one attribute per line and maps each zero-based line number to the
     * second space-separated token on that line.
     */
    HashMap<Integer, String> get_mapped_genes(String mapping_file_path) throws IOException {
        HashMap<Integer, String> mapped_attributes = new HashMap<>();
        FileReader fr = new FileReader(mapping_file_path);
        BufferedReader br = new BufferedReader(fr);
        String line_content;
        int line_number = 0;
        while((line_content = br.readLine()) != null) {
            // Splits on one space character, so a line with no space has no strings[1] and throws
            // ArrayIndexOutOfBoundsException. Leading or doubled spaces shift which token lands at
            // index 1.
            String[] strings = line_content.split(" ");
            mapped_attributes.put(line_number++, strings[1].trim());
        }
        // Closing the BufferedReader also closes the FileReader it wraps. The next close call has
        // no further effect.
        br.close();
        fr.close();

        return mapped_attributes;
    }
}
