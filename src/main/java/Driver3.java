/*
 * Selects features from a comma-separated numeric file whose last column is the class, then
 * measures how stable and how predictive the selections are. The proposed pipeline links feature
 * columns whose Pearson correlation reaches 0.9 into a weighted graph. It repeatedly keeps the
 * highest-PageRank vertex and drops that vertex's neighbours, prunes the data to the kept
 * features, oversamples minority classes and normalizes. Every run_* method then runs ten ranking
 * rounds on a dataset derived from the prepared data, keeps each round's top 200 features, and
 * passes the ten lists to the Jaccard report and the cross-validated informedness evaluators. main
 * runs the graph pipeline first and then run_rfe as a comparison on the unpruned, unbalanced data.
 */
import ML.LRE;
import ML.MCSFS;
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
import org.jgrapht.graph.SimpleWeightedGraph;

/**
 * Keeps no fields; all state moves through parameters and return values, so one instance can run
 * several pipelines one after another, as main does.
 */
public class Driver3 {
    /**
     * Expects exactly two arguments: the data file path and a normalization switch, where only
     * "yes" in any case turns scaling on. The split fraction stays at 0.8, and the initial file
     * name and switch values are always replaced by the arguments once the count check passes.
     */
    public static void main(String[] args) throws Exception {
        String file_name = "C:\\Users\\user\\Desktop\\Archive2\\Dataset\\leukomia_4c.txt";
        double percent = 0.8;
        String normalize_data = "yes";

        // A wrong argument count ends the process with exit status 0 before any file is read.
        if (args.length != 2) {
            System.out.println("Arguments mismatched...");
            System.out.println("System exiting....");
            System.exit(0);
        }

        file_name = args[0];
        normalize_data = args[1];

        System.out.println("Our new algorithm..........");
        Driver3 driver = new Driver3();
        // Each pipeline reloads the file itself, so the pruning and balancing done here do not
        // affect the data that run_rfe sees.
        driver.run_new_algorithm(file_name, percent, normalize_data);
        System.out.println("SVM-RFE...............");
        driver.run_rfe(file_name, percent, normalize_data);
    }

    /**
     * Reads the file column by column: each Point collects one feature's values over all rows, and
     * the last token of every row is skipped as the class. It then compares every pair i < j once
     * and keeps those whose correlation is at least the threshold, so three features give three
     * comparisons and at most three Pair2 entries. Strong negative correlations fall below a
     * positive threshold and produce no pair.
     */
    public List<Pair2> get_similarity_scores(String file_name, double threshold) throws IOException {
        List<Point> points = new ArrayList<>();

        FileReader fileReader = new FileReader(file_name);
        BufferedReader bufferedReader = new BufferedReader(fileReader);
        String line;
        // Only the first row creates Points, so that row fixes the column count; a later row with
        // more columns indexes past the list and throws IndexOutOfBoundsException.
        boolean accept = true;
        while ((line = bufferedReader.readLine()) != null) {
            String[] tokens = line.split(",");

            for (int i = 0; i < tokens.length - 1; i++) {
                if (accept) {
                    // create a new point
                    Point point = new Point(i);
                    points.add(point);
                }
                // A non-numeric token, such as a header cell, makes parseDouble throw
                // NumberFormatException and stops the read.
                double value = Double.parseDouble(tokens[i].trim());
                points.get(i).values.add(value);
            }

            accept = false;
        }
        bufferedReader.close();
        fileReader.close();

        List<Pair2> list = new ArrayList<>();
        for (int i = 0; i < points.size(); i++) {
            List<Double> list1 = points.get(i).values;

            for (int j = i + 1; j < points.size(); j++) {
                List<Double> list2 = points.get(j).values;
                // Higher values mean the two columns move together; a constant column makes the
                // result NaN, which fails the threshold test below.
                double distance = get_correlation_coefficient(list1, list2);

                // The test is inclusive, so a correlation exactly equal to the threshold still
                // yields an edge.
                if (distance >= threshold) {
                    Pair2 pair2 = new Pair2(i, j, distance);
                    list.add(pair2);
                }
            }
        }

        return list;
    }

    /**
     * Builds an undirected graph whose vertices are only the features named in some pair, with the
     * correlation as the edge weight. Pairs arrive with i < j and no repeats, so neither
     * self-loops nor duplicate edges reach addEdge. Features without any strong partner are absent
     * here; get_diff_set restores them later.
     */
    public SimpleWeightedGraph<Integer, DefaultWeightedEdge> create_graph(List<Pair2> pairs)
            throws IOException {
        SimpleWeightedGraph<Integer, DefaultWeightedEdge> graph = new SimpleWeightedGraph<>(DefaultWeightedEdge.class);

        // insert edges
        for (Pair2 pair : pairs) {
            // get the data
            int v1 = pair.id1;
            int v2 = pair.id2;

            // addVertex ignores a vertex that is already present, so a feature linked to several
            // others becomes a single vertex.
            graph.addVertex(v1);
            graph.addVertex(v2);

            DefaultWeightedEdge e1 = graph.addEdge(v1, v2);
            graph.setEdgeWeight(e1, pair.distance);
        }

        return graph;
    }

    /**
     * Greedily picks one feature per correlated cluster. Each round takes the highest-PageRank
     * vertex, deletes it together with all its neighbours and records it, until every remaining
     * vertex is isolated. Leftover isolated vertices, and every index below max that never
     * appeared in a pair, are then added. Example: edges 0-1, 1-2, 3-4 with max 6; vertex 1 leads
     * its path, so 0, 1 and 2 go; then 3 or 4 is taken and both go; the empty graph ends the loop,
     * and 5 comes from the difference set, giving {1, 3 or 4, 5}.
     */
    public HashSet<Integer> get_representatives(List<Pair2> pairs, int max) throws IOException {
        // create graph
        SimpleWeightedGraph<Integer, DefaultWeightedEdge> graph = create_graph(pairs);
        // get the representatives
        HashSet<Integer> representatives = new HashSet<>();

        // vertices of the graph, used for the difference set
        HashSet<Integer> set = new HashSet<>(graph.vertexSet());

        while (true) {
            // get most important vertex
            int vertex = get_most_important_vertex(graph);
            // -1 never clashes with a feature index, since indices start at zero.
            if (vertex == -1) {
                break;
            }

            // get the neighbours of this vertex
            Set<DefaultWeightedEdge> edge_set = graph.edgesOf(vertex);
            HashSet<Integer> vertex_set = new HashSet<>();
            for (DefaultWeightedEdge defaultEdge : edge_set) {
                // Endpoints are recovered from the edge's text form "(source : target)": stripping
                // the parentheses and splitting on the colon gives both ids. One of them is always
                // the chosen vertex, so that vertex is deleted along with its neighbours.
                String edge = defaultEdge.toString();
                edge = edge.replaceAll("\\(", "").replaceAll("\\)", "");

                String[] vertices = edge.split(":");
                int v1 = Integer.parseInt(vertices[0].trim());
                int v2 = Integer.parseInt(vertices[1].trim());

                vertex_set.add(v1);
                vertex_set.add(v2);
            }

            // remove all vertices in vertex set
            for (Integer v : vertex_set) {
                graph.removeVertex(v);
            }

            // An isolated vertex has no edges to collect, so it must be removed here or it would
            // be chosen again on every round. Within its own one-vertex component its PageRank
            // holds the whole score mass, which beats any vertex of a larger component, so
            // isolated vertices are taken in these rounds while edges remain elsewhere.
            if (vertex_set.size() == 0) {
                graph.removeVertex(vertex);
            }

            // add to representatives
            representatives.add(vertex);
        }

        // Whatever survives the loop has no edges left, and each survivor represents only itself.
        representatives.addAll(graph.vertexSet());
        System.out.println(representatives.size());

        System.out.println("Representatives = " + representatives.size());

        // add those from set difference
        HashSet<Integer> diff_set = get_diff_set(max, set);

        System.out.println("Difference set = " + diff_set.size());
        representatives.addAll(diff_set);

        return representatives;
    }

    /**
     * Returns -1 when the number of components equals the number of vertices, meaning no edge is
     * left; an empty graph gives 0 == 0 as well. Otherwise PageRank with damping 0.85 and up to
     * 1000 iterations runs separately on each component, and the vertex with the largest score
     * across all components wins. Scores are normalized per component, so they are compared across
     * components of different sizes.
     */
    public Integer get_most_important_vertex(SimpleWeightedGraph<Integer, DefaultWeightedEdge> graph) {
        // find all sub-graphs
        ConnectivityInspector<Integer, DefaultWeightedEdge> connectivityInspector = new ConnectivityInspector<>(graph);
        List<Set<Integer>> connected_sets = connectivityInspector.connectedSets();
        int count = 0;
        for (Set<Integer> set : connected_sets) {
            count += set.size();
        }

        // so there are these many isolated vertex. so all nodes are over
        if (connected_sets.size() == count) {
            return -1;
        }

        // Starts below any positive PageRank score, so the first scored vertex is taken.
        double max = Double.MIN_VALUE;
        int vertex = -1;

        for (Set<Integer> set : connected_sets) {
            // find Page rank of this subgraph
            AsSubgraph<Integer, DefaultWeightedEdge> undirectedSubgraph = new AsSubgraph<>(graph, set);
            // The subgraph view limits PageRank to one component, so each component's scores are
            // computed on their own.
            PageRank<Integer, DefaultWeightedEdge> pageRank = new PageRank<>(undirectedSubgraph, 0.85, 1000);
            Map<Integer, Double> pr_map = pageRank.getScores();
            // get the maximum based on page-rank
            for (Map.Entry<Integer, Double> entry : pr_map.entrySet()) {
                int node_id = entry.getKey();
                double score = entry.getValue();

                // The strict comparison keeps the first vertex met among equal scores, following
                // the map's iteration order.
                if (max < score) {
                    max = score;
                    vertex = node_id;
                }
            }
        }

        return vertex;
    }

    /**
     * Computes the Pearson coefficient in one pass from running sums, with n = X.size(), so Y must
     * hold at least as many values. Example: X = [1,2,3] and Y = [2,4,6] give sums 6, 12, 28, 14
     * and 56; the numerator is 3*28 - 6*12 = 12 and the denominator is sqrt((42-36)*(168-144)) =
     * 12, so the result is 1.
     */
    public double get_correlation_coefficient(List<Double> X, List<Double> Y) {
        double sum_X = 0, sum_Y = 0, sum_XY = 0;
        double squareSum_X = 0, squareSum_Y = 0;

        int n = X.size();
        for (int i = 0; i < n; i++) {
            // sum of elements of array X.
            sum_X = sum_X + X.get(i);

            // sum of elements of array Y.
            sum_Y = sum_Y + Y.get(i);

            // sum of X[i] * Y[i].
            sum_XY = sum_XY + X.get(i) * Y.get(i);

            // sum of square of array elements.
            squareSum_X = squareSum_X + X.get(i) * X.get(i);
            squareSum_Y = squareSum_Y + Y.get(i) * Y.get(i);
        }

        // use formula for calculating correlation
        // coefficient.
        double corr = (n * sum_XY - sum_X * sum_Y)
                / Math.sqrt((n * squareSum_X - sum_X * sum_X)
                * (n * squareSum_Y - sum_Y * sum_Y));

        return corr;
    }

    /**
     * Copies each instance, keeping only the representative columns in ascending original index
     * order, and carries the class value over. The kept columns are renumbered 0..k-1, so feature
     * ids produced later by the rankers refer to positions in the pruned data, not to file
     * columns. Example: representatives {1, 4} turn [a, b, c, d, e] into [b, e].
     */
    public Dataset get_pruned_dataset(Dataset dataset, HashSet<Integer> representatives) {
        Dataset data = new DefaultDataset();

        for (Instance instance : dataset) {
            int index = 0;

            double[] attributes = new double[representatives.size()];
            for (int i = 0; i < dataset.noAttributes(); i++) {
                if (representatives.contains(i)) {
                    attributes[index] = instance.get(i);
                    index++;
                }
            }

            Instance new_instance = new DenseInstance(attributes);
            // The class value is carried over unchanged, so balancing and cross-validation still
            // see the original labels.
            new_instance.setClassValue(instance.classValue());

            data.add(new_instance);
        }

        return data;
    }

    /**
     * Order matters here. Pairs and the full dataset come from the file, the dataset is pruned to
     * the representatives, balanced by oversampling, and only then normalized, so the scaling
     * covers the oversampled instances too. The ten ranking rounds and all three evaluations use
     * this balanced, normalized data.
     */
    public void run_new_algorithm(String file_name, double percent, String normalize_data)
            throws Exception {
        List<List<Integer>> lists = new ArrayList<>();
        Utilities utilities = new Utilities();

        // 0.9 is the fixed correlation cut for linking two features.
        List<Pair2> pairs = get_similarity_scores(file_name, 0.9);
        Dataset dataset_ = utilities.get_dataset(file_name);

        // get representatives
        HashSet<Integer> representatives = get_representatives(pairs, dataset_.noAttributes());
        Dataset entire_dataset = get_pruned_dataset(dataset_, representatives);
        // Balancing works on a copy, leaving the pruned data unchanged.
        Dataset final_dataset = get_balanced_dataset(entire_dataset.copy());

        // NormalizeMidrange with middle 0.5 and range 1.0 maps each attribute onto [0, 1].
        NormalizeMidrange normalizeMidrange = new NormalizeMidrange(0.5, 1.0);
        if (normalize_data.equalsIgnoreCase("yes")) {
            normalizeMidrange.filter(final_dataset);
        }

        entire_dataset = final_dataset.copy();

        // Ten rounds produce ten top-200 lists; each round ranks features on a dataset built from
        // entire_dataset with the fraction percent.
        for (int index = 0; index < 10; index++) {
            Dataset dataset = utilities.get_dataset(entire_dataset, percent);

            LRE lre = new LRE();
            lre.build_ensemble_rfe_multi_class(dataset, 0.1, 5, 10);

            List<Pair> list = new ArrayList<>();
            for (int i = 0; i < dataset.noAttributes(); i++) {
                // A feature whose rank lookup throws is reported and left out, so the list can be
                // shorter than the attribute count.
                try {
                    int rank = lre.rank(i);
                    list.add(new Pair(rank, i));
                } catch (Exception x) {
                    x.printStackTrace();
                }
            }

            // Sorts ascending by rank, so the lowest rank value comes first and counts as the best
            // feature; equal ranks keep their relative order because List.sort is stable.
            list.sort(new Comparator<Pair>() {
                public int compare(Pair o1, Pair o2) {
                    if (o1.rank > o2.rank)
                        return 1;
                    else {
                        if (o1.rank < o2.rank)
                            return -1;
                        else {
                            return 0;
                        }
                    }
                }
            });

            List<Integer> top_genes = new ArrayList<>();
            // Needs at least 200 ranked features; after pruning or failed lookups, fewer would
            // make get throw IndexOutOfBoundsException.
            for (int i = 0; i < 200; i++) {
                top_genes.add(list.get(i).feature);
            }

            lists.add(top_genes);
        }

        System.out.println("-----------------------------------------------");
        // Stability is measured over the ten lists before any classifier runs.
        compute_jaccard_indices(lists, utilities);

        System.out.println("SVM...");
        // Each evaluator gets its own copy, so nothing one classifier does to its data reaches the
        // next.
        compute_average_classification_accuracy(entire_dataset.copy(), lists);

        System.out.println("RF...");
        compute_average_classification_accuracy_rf(entire_dataset.copy(), lists);

        System.out.println("KNN...");
        compute_average_classification_accuracy_knn(entire_dataset.copy(), lists);
    }

    /**
     * Runs the same ten-round loop on the unpruned, unbalanced file data with mean normalization,
     * ranking with LRE's build_symmetric_uncertainty and evaluating with SVM only; main does not
     * call it.
     */
    public void run_su(String file_name, double percent, String normalize_data) throws Exception {
        List<List<Integer>> lists = new ArrayList<>();
        Utilities utilities = new Utilities();

        Dataset entire_dataset = utilities.get_dataset(file_name);
        // NormalizeMean is applied to the whole dataset before any round, so every round draws
        // from the same scaled data.
        NormalizeMean normalizeMean = new NormalizeMean();
        if (normalize_data.equalsIgnoreCase("yes")) {
            normalizeMean.filter(entire_dataset);
        }

        for (int index = 0; index < 10; index++) {
            Dataset dataset = utilities.get_dataset(entire_dataset, percent);

            LRE lre = new LRE();
            lre.build_symmetric_uncertainty(dataset);

            List<Pair> list = new ArrayList<>();
            for (int i = 0; i < dataset.noAttributes(); i++) {
                try {
                    int rank = lre.rank(i);
                    list.add(new Pair(rank, i));
                } catch (Exception x) {
                    x.printStackTrace();
                }
            }

            list.sort(new Comparator<Pair>() {
                public int compare(Pair o1, Pair o2) {
                    if (o1.rank > o2.rank)
                        return 1;
                    else {
                        if (o1.rank < o2.rank)
                            return -1;
                        else {
                            return 0;
                        }
                    }
                }
            });

            List<Integer> top_genes = new ArrayList<>();
            for (int i = 0; i < 200; i++) {
                top_genes.add(list.get(i).feature);
            }

            lists.add(top_genes);
        }

        System.out.println("-----------------------------------------------");
        compute_jaccard_indices(lists, utilities);
        compute_average_classification_accuracy(entire_dataset.copy(), lists);
    }

    /**
     * Identical to run_su except that each round's ranking comes from build_gain_ratio.
     */
    public void run_gr(String file_name, double percent, String normalize_data) throws Exception {
        List<List<Integer>> lists = new ArrayList<>();
        Utilities utilities = new Utilities();

        Dataset entire_dataset = utilities.get_dataset(file_name);
        NormalizeMean normalizeMean = new NormalizeMean();
        if (normalize_data.equalsIgnoreCase("yes")) {
            normalizeMean.filter(entire_dataset);
        }

        for (int index = 0; index < 10; index++) {
            Dataset dataset = utilities.get_dataset(entire_dataset, percent);

            LRE lre = new LRE();
            lre.build_gain_ratio(dataset);

            List<Pair> list = new ArrayList<>();
            for (int i = 0; i < dataset.noAttributes(); i++) {
                try {
                    int rank = lre.rank(i);
                    list.add(new Pair(rank, i));
                } catch (Exception x) {
                    x.printStackTrace();
                }
            }

            list.sort(new Comparator<Pair>() {
                public int compare(Pair o1, Pair o2) {
                    if (o1.rank > o2.rank)
                        return 1;
                    else {
                        if (o1.rank < o2.rank)
                            return -1;
                        else {
                            return 0;
                        }
                    }
                }
            });

            List<Integer> top_genes = new ArrayList<>();
            for (int i = 0; i < 200; i++) {
                top_genes.add(list.get(i).feature);
            }

            lists.add(top_genes);
        }

        // compute_similarity_index
        compute_jaccard_indices(lists, utilities);
        compute_average_classification_accuracy(entire_dataset.copy(), lists);
    }

    /**
     * Identical to run_su except that each round's ranking comes from build_relief; its ten lists
     * also feed only the SVM evaluation.
     */
    public void run_relief(String file_name, double percent, String normalize_data) throws Exception {
        List<List<Integer>> lists = new ArrayList<>();
        Utilities utilities = new Utilities();

        Dataset entire_dataset = utilities.get_dataset(file_name);
        NormalizeMean normalizeMean = new NormalizeMean();
        if (normalize_data.equalsIgnoreCase("yes")) {
            normalizeMean.filter(entire_dataset);
        }

        for (int index = 0; index < 10; index++) {
            Dataset dataset = utilities.get_dataset(entire_dataset, percent);

            LRE lre = new LRE();
            lre.build_relief(dataset);

            List<Pair> list = new ArrayList<>();
            for (int i = 0; i < dataset.noAttributes(); i++) {
                try {
                    int rank = lre.rank(i);
                    list.add(new Pair(rank, i));
                } catch (Exception x) {
                    x.printStackTrace();
                }
            }

            list.sort(new Comparator<Pair>() {
                public int compare(Pair o1, Pair o2) {
                    if (o1.rank > o2.rank)
                        return 1;
                    else {
                        if (o1.rank < o2.rank)
                            return -1;
                        else {
                            return 0;
                        }
                    }
                }
            });

            List<Integer> top_genes = new ArrayList<>();
            for (int i = 0; i < 200; i++) {
                top_genes.add(list.get(i).feature);
            }

            lists.add(top_genes);
        }

        // compute_similarity_index
        compute_jaccard_indices(lists, utilities);
        compute_average_classification_accuracy(entire_dataset.copy(), lists);
    }

    /**
     * Identical to run_su except that each round's ranking comes from build_kld.
     */
    public void run_kld(String file_name, double percent, String normalize_data) throws Exception {
        List<List<Integer>> lists = new ArrayList<>();
        Utilities utilities = new Utilities();

        Dataset entire_dataset = utilities.get_dataset(file_name);
        NormalizeMean normalizeMean = new NormalizeMean();
        if (normalize_data.equalsIgnoreCase("yes")) {
            normalizeMean.filter(entire_dataset);
        }

        for (int index = 0; index < 10; index++) {
            Dataset dataset = utilities.get_dataset(entire_dataset, percent);

            LRE lre = new LRE();
            lre.build_kld(dataset);

            List<Pair> list = new ArrayList<>();
            for (int i = 0; i < dataset.noAttributes(); i++) {
                try {
                    int rank = lre.rank(i);
                    list.add(new Pair(rank, i));
                } catch (Exception x) {
                    x.printStackTrace();
                }
            }

            list.sort(new Comparator<Pair>() {
                public int compare(Pair o1, Pair o2) {
                    if (o1.rank > o2.rank)
                        return 1;
                    else {
                        if (o1.rank < o2.rank)
                            return -1;
                        else {
                            return 0;
                        }
                    }
                }
            });

            List<Integer> top_genes = new ArrayList<>();
            for (int i = 0; i < 200; i++) {
                top_genes.add(list.get(i).feature);
            }

            lists.add(top_genes);
        }

        // compute_similarity_index
        compute_jaccard_indices(lists, utilities);
        compute_average_classification_accuracy(entire_dataset.copy(), lists);
    }

    /**
     * Runs the comparison pipeline with no pruning or balancing: midrange scaling to [0, 1] on the
     * file data, and each round ranks features with MCSFS.build_rfe. Results go through the same
     * Jaccard report and all three classifiers as run_new_algorithm, so the two outputs line up.
     */
    public void run_rfe(String file_name, double percent, String normalize_data) throws Exception {
        List<List<Integer>> lists = new ArrayList<>();
        Utilities utilities = new Utilities();

        Dataset entire_dataset = utilities.get_dataset(file_name);
        NormalizeMidrange normalizeMidrange = new NormalizeMidrange(0.5, 1.0);
        if (normalize_data.equalsIgnoreCase("yes")) {
            normalizeMidrange.filter(entire_dataset);
        }

        for (int index = 0; index < 10; index++) {
            Dataset dataset = utilities.get_dataset(entire_dataset, percent);

            MCSFS mcsfs = new MCSFS(0.1);
            // build_rfe works on a copy, so the attribute count read below comes from the dataset
            // as drawn.
            mcsfs.build_rfe(dataset.copy(), 1.0);

            List<Pair> list = new ArrayList<>();
            for (int i = 0; i < dataset.noAttributes(); i++) {
                try {
                    int rank = mcsfs.rank(i);
                    list.add(new Pair(rank, i));
                } catch (Exception x) {
                    x.printStackTrace();
                }
            }

            list.sort(new Comparator<Pair>() {
                public int compare(Pair o1, Pair o2) {
                    if (o1.rank > o2.rank)
                        return 1;
                    else {
                        if (o1.rank < o2.rank)
                            return -1;
                        else {
                            return 0;
                        }
                    }
                }
            });

            List<Integer> top_genes = new ArrayList<>();
            for (int i = 0; i < 200; i++) {
                top_genes.add(list.get(i).feature);
            }

            lists.add(top_genes);
        }

        compute_jaccard_indices(lists, utilities);

        System.out.println("SVM...");
        compute_average_classification_accuracy(entire_dataset.copy(), lists);

        System.out.println("RF...");
        compute_average_classification_accuracy_rf(entire_dataset.copy(), lists);

        System.out.println("KNN...");
        compute_average_classification_accuracy_knn(entire_dataset.copy(), lists);
    }

    /**
     * Like run_su, but the ranker takes a positive class label and a tree count, which are passed
     * unchanged to build_rf; evaluation uses SVM only.
     */
    public void run_rf(String file_name, String positive_class, int trees, double percent, String normalize_data)
            throws Exception {
        List<List<Integer>> lists = new ArrayList<>();
        Utilities utilities = new Utilities();

        Dataset entire_dataset = utilities.get_dataset(file_name);
        NormalizeMean normalizeMean = new NormalizeMean();
        if (normalize_data.equalsIgnoreCase("yes")) {
            normalizeMean.filter(entire_dataset);
        }

        for (int index = 0; index < 10; index++) {
            Dataset dataset = utilities.get_dataset(entire_dataset, percent);

            LRE lre = new LRE();
            lre.build_rf(dataset, positive_class, trees);

            List<Pair> list = new ArrayList<>();
            for (int i = 0; i < dataset.noAttributes(); i++) {
                try {
                    int rank = lre.rank(i);
                    list.add(new Pair(rank, i));
                } catch (Exception x) {
                    x.printStackTrace();
                }
            }

            list.sort(new Comparator<Pair>() {
                public int compare(Pair o1, Pair o2) {
                    if (o1.rank > o2.rank)
                        return 1;
                    else {
                        if (o1.rank < o2.rank)
                            return -1;
                        else {
                            return 0;
                        }
                    }
                }
            });

            List<Integer> top_genes = new ArrayList<>();
            for (int i = 0; i < 200; i++) {
                top_genes.add(list.get(i).feature);
            }

            lists.add(top_genes);
        }

        compute_jaccard_indices(lists, utilities);
        compute_average_classification_accuracy(entire_dataset.copy(), lists);
    }

    /**
     * Prints the value Utilities.get_jaccard_index returns for the first 50, 100, 150 and 200
     * entries of the lists. Every list must hold at least 200 entries, which the run_* methods
     * ensure.
     */
    public void compute_jaccard_indices(List<List<Integer>> lists, Utilities utilities) {
        double jaccard_index = 0.0;

        jaccard_index = utilities.get_jaccard_index(lists, 50);
        System.out.println("Average pair-wise Jaccard Index for top 50 = "
                + jaccard_index);
        System.out
                .println("-----------------------------------------------");

        jaccard_index = utilities.get_jaccard_index(lists, 100);
        System.out.println("Average pair-wise Jaccard Index for top 100 = "
                + jaccard_index);
        System.out
                .println("-----------------------------------------------");

        jaccard_index = utilities.get_jaccard_index(lists, 150);
        System.out.println("Average pair-wise Jaccard Index for top 150 = "
                + jaccard_index);
        System.out
                .println("-----------------------------------------------");

        jaccard_index = utilities.get_jaccard_index(lists, 200);
        System.out.println("Average pair-wise Jaccard Index for top 200 = "
                + jaccard_index);
        System.out
                .println("~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~");
    }

    /**
     * For every list and every prefix length 50, 100, 150 and 200, builds a dataset of those
     * features, runs 10-fold cross-validation with a linear SVM and records Youden's informedness
     * under that prefix length. The returned map therefore has four keys, each holding one value
     * per list in list order; the printed figure is their mean.
     */
    public HashMap<Integer, List<Double>> compute_average_classification_accuracy(
            Dataset dataset, List<List<Integer>> lists) throws IOException {
        HashMap<Integer, List<Double>> map = new HashMap<>();

        // total number of samples
        int samples = dataset.size();

        for (List<Integer> list : lists) {
            // i is both the number of top features used and the map key.
            for (int i = 50; i <= 200; i = i + 50) {
                HashSet<Integer> positions = new HashSet<>();
                for (int j = 0; j < i; j++) {
                    positions.add(list.get(j));
                }

                // Because positions is a set, the columns keep their order in dataset, not their
                // rank order.
                Dataset data = build_dataset(dataset, positions);

                // run SVM
                Map<Object, PerformanceMeasure> results = run_simple_svm(
                        data.copy(), 10, new Random(), 1.0);

                // compute the true positives
                double true_positives = 0.0;
                // Cross-validation yields one measure per class value, each treating that class as
                // positive; summing them pools the one-versus-rest counts over all classes.
                double tp = 0.0, tn = 0.0, fp = 0.0, fn = 0.0;
                for (Object o : results.keySet()) {
                    PerformanceMeasure pm = results.get(o);
                    true_positives += pm.tp;


                    tp += pm.tp;
                    tn += pm.tn;
                    fp += pm.fp;
                    fn += pm.fn;
                }


                // Example: pooled tp 40, fn 10, tn 130 and fp 20 give sensitivity 0.8, specificity
                // 130/150 ≈ 0.867 and informedness ≈ 0.667. A zero denominator gives NaN, which
                // then turns that prefix length's printed mean into NaN.
                double sensitivity = tp / (tp + fn);
                double specificity = tn / (fp + tn);
                double youden_index = sensitivity + specificity - 1;



                // get accuracy
                double accuracy = true_positives / samples;

                // report informedness (Youden's index) instead
                accuracy = youden_index;



                if (map.containsKey(i)) {
                    map.get(i).add(accuracy);
                } else {
                    List<Double> d = new ArrayList<>();
                    d.add(accuracy);
                    map.put(i, d);
                }
            }
        }

        // print the accuracies
        System.out.println("Top genes\tInformedness");
        // Lines print in the HashMap's key order, and each mean is taken over all lists.
        for (Map.Entry<Integer, List<Double>> pair : map.entrySet()) {
            int id = pair.getKey();
            List<Double> values = pair.getValue();

            double sum = 0.0;
            for (Double number : values) {
                sum += number;
            }

            System.out.println(id + "\t" + sum / values.size());
        }
        System.out
                .println("----------------------------------------------------------------------------------------------------");

        return map;
    }

    /**
     * Same procedure and output as the SVM version, but each cross-validation uses a 50-tree
     * random forest.
     */
    public HashMap<Integer, List<Double>> compute_average_classification_accuracy_rf(
            Dataset dataset, List<List<Integer>> lists) throws IOException {
        HashMap<Integer, List<Double>> map = new HashMap<>();

        // total number of samples
        int samples = dataset.size();

        for (List<Integer> list : lists) {
            for (int i = 50; i <= 200; i = i + 50) {
                HashSet<Integer> positions = new HashSet<>();
                for (int j = 0; j < i; j++) {
                    positions.add(list.get(j));
                }

                Dataset data = build_dataset(dataset, positions);

                // run random forest
                Map<Object, PerformanceMeasure> results = run_simple_rf(
                        data.copy(), 10, new Random(), 1.0);

                // compute the true positives
                double true_positives = 0.0;
                double tp = 0.0, tn = 0.0, fp = 0.0, fn = 0.0;
                for (Object o : results.keySet()) {
                    PerformanceMeasure pm = results.get(o);
                    true_positives += pm.tp;


                    tp += pm.tp;
                    tn += pm.tn;
                    fp += pm.fp;
                    fn += pm.fn;
                }


                double sensitivity = tp / (tp + fn);
                double specificity = tn / (fp + tn);
                double youden_index = sensitivity + specificity - 1;



                // get accuracy
                double accuracy = true_positives / samples;

                // report informedness (Youden's index) instead
                accuracy = youden_index;


                if (map.containsKey(i)) {
                    map.get(i).add(accuracy);
                } else {
                    List<Double> d = new ArrayList<>();
                    d.add(accuracy);
                    map.put(i, d);
                }
            }
        }

        // print the accuracies
        System.out.println("Top genes\tInformedness");
        for (Map.Entry<Integer, List<Double>> pair : map.entrySet()) {
            int id = pair.getKey();
            List<Double> values = pair.getValue();

            double sum = 0.0;
            for (Double number : values) {
                sum += number;
            }

            System.out.println(id + "\t" + sum / values.size());
        }
        System.out
                .println("----------------------------------------------------------------------------------------------------");

        return map;
    }

    /**
     * Same procedure and output as the SVM version, but each cross-validation uses
     * 5-nearest-neighbour classification.
     */
    public HashMap<Integer, List<Double>> compute_average_classification_accuracy_knn(
            Dataset dataset, List<List<Integer>> lists) throws IOException {
        HashMap<Integer, List<Double>> map = new HashMap<>();

        // total number of samples
        int samples = dataset.size();

        for (List<Integer> list : lists) {
            for (int i = 50; i <= 200; i = i + 50) {
                HashSet<Integer> positions = new HashSet<>();
                for (int j = 0; j < i; j++) {
                    positions.add(list.get(j));
                }

                Dataset data = build_dataset(dataset, positions);

                // run KNN
                Map<Object, PerformanceMeasure> results = run_simple_knn(
                        data.copy(), 10, new Random(), 1.0);

                // compute the true positives
                double true_positives = 0.0;
                double tp = 0.0, tn = 0.0, fp = 0.0, fn = 0.0;
                for (Object o : results.keySet()) {
                    PerformanceMeasure pm = results.get(o);
                    true_positives += pm.tp;


                    tp += pm.tp;
                    tn += pm.tn;
                    fp += pm.fp;
                    fn += pm.fn;
                }


                double sensitivity = tp / (tp + fn);
                double specificity = tn / (fp + tn);
                double youden_index = sensitivity + specificity - 1;



                // get accuracy
                double accuracy = true_positives / samples;

                // report informedness (Youden's index) instead
                accuracy = youden_index;


                if (map.containsKey(i)) {
                    map.get(i).add(accuracy);
                } else {
                    List<Double> d = new ArrayList<>();
                    d.add(accuracy);
                    map.put(i, d);
                }
            }
        }

        // print the accuracies
        System.out.println("Top genes\tInformedness");
        for (Map.Entry<Integer, List<Double>> pair : map.entrySet()) {
            int id = pair.getKey();
            List<Double> values = pair.getValue();

            double sum = 0.0;
            for (Double number : values) {
                sum += number;
            }

            System.out.println(id + "\t" + sum / values.size());
        }
        System.out
                .println("----------------------------------------------------------------------------------------------------");

        return map;
    }

    /**
     * Same column selection as get_pruned_dataset, except that the loop bound comes from each
     * instance's own attribute count.
     */
    public Dataset build_dataset(Dataset data, HashSet<Integer> indices)
            throws IOException {
        Dataset dataset = new DefaultDataset();

        for (Instance instance : data) {
            // create an instance
            double[] attributes = new double[indices.size()];

            int index = 0;
            for (int i = 0; i < instance.noAttributes(); i++) {
                if (indices.contains(i)) {
                    attributes[index] = instance.get(i);
                    index++;
                }
            }

            Instance new_instance = new DenseInstance(attributes);
            new_instance.setClassValue(instance.classValue());

            dataset.add(new_instance);
        }

        return dataset;
    }

    /**
     * Builds a LibSVM classifier with a linear kernel and cost C = c and cross-validates it over
     * the given number of folds drawn from rg. The callers pass an unseeded Random, so fold
     * assignment and results differ from run to run.
     */
    public Map<Object, PerformanceMeasure> run_simple_svm(Dataset data, int folds,
                                                          Random rg, double c) throws IOException {
        // build SVM
        LibSVM smo = new LibSVM();

        // set complexity parameter
        smo.getParameters().C = c;
        // C is the soft-margin cost.
        smo.getParameters().kernel_type = svm_parameter.LINEAR;

        // run cross validation
        CrossValidation cv = new CrossValidation(smo);
        return cv.crossValidation(data, folds, rg);
    }

    /**
     * The forest has 50 trees; folds and rg drive the cross-validation split as in run_simple_svm.
     */
    public Map<Object, PerformanceMeasure> run_simple_rf(Dataset data, int folds,
                                                         Random rg, double c) throws IOException {
        // build random forest
        RandomForest randomForest = new RandomForest(50);

        // run cross validation
        CrossValidation cv = new CrossValidation(randomForest);
        return cv.crossValidation(data, folds, rg);
    }

    /**
     * Classifies each test instance by its 5 nearest training instances; folds and rg drive the
     * split as in run_simple_svm.
     */
    public Map<Object, PerformanceMeasure> run_simple_knn(Dataset data, int folds,
                                                          Random rg, double c) throws IOException {
        // build KNN
        KNearestNeighbors kNearestNeighbors = new KNearestNeighbors(5);

        // run cross validation
        CrossValidation cv = new CrossValidation(kNearestNeighbors);
        return cv.crossValidation(data, folds, rg);
    }

    /**
     * Class values must be Strings, or the casts throw ClassCastException. Counts each label and
     * takes the most frequent one as the majority, the first met in map order on ties. It returns
     * the majority instances once, plus, for every other label, that label's instances as returned
     * by OverSampling when given the majority data together with that label's data. Example:
     * counts A 30, B 10, C 5 give the 30 A instances followed by B and C instances, each balanced
     * against A.
     */
    public Dataset get_balanced_dataset(Dataset dataset) throws Exception {
        // get the label's count
        HashSet<String> class_labels = new HashSet<String>();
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

        // With an empty dataset no label is found and the method returns an empty dataset.
        String largest_label = "";
        int max = Integer.MIN_VALUE;
        for (Map.Entry<String, Integer> pair : count.entrySet()) {
            String id = pair.getKey();
            int occurrence = pair.getValue();

            if (occurrence > max) {
                max = occurrence;
                largest_label = id;
            }
        }

        // create dataset from largest label data
        Dataset largest_data = new DefaultDataset();
        for (Instance instance : dataset) {
            if (((String) instance.classValue()).equalsIgnoreCase(largest_label)) {
                largest_data.add(instance);
            }
        }

        // final_dataset is a separate copy because largest_data is reused unchanged as the base of
        // every per-class temp set.
        Dataset final_dataset = largest_data.copy();

        // take each class label and perform over-sampling
        for (String class_label : class_labels) {
            if (class_label.equalsIgnoreCase(largest_label)) {
                continue;
            }

            // Each minority class is balanced against the majority alone, so classes never
            // influence each other's oversampling.
            Dataset temp = largest_data.copy();

            for (Instance instance : dataset) {
                if (((String) instance.classValue()).equalsIgnoreCase(class_label)) {
                    temp.add(instance);
                }
            }

            // balancing the data
            Dataset new_dataset = OverSampling.get_balanced_dataset(temp, largest_label, class_label);

            // Only the minority label is taken back from the result, so the majority instances
            // that OverSampling also saw are not added a second time.
            for (Instance instance : new_dataset) {
                if (((String) instance.classValue()).equalsIgnoreCase(class_label)) {
                    final_dataset.add(instance);
                }
            }
        }

        return final_dataset;
    }

    /**
     * Returns every index in 0..max-1 that set lacks; for max 5 and set {0, 2, 3} that is {1, 4},
     * and a max of zero or below gives an empty set.
     */
    public HashSet<Integer> get_diff_set(int max, Set<Integer> set)
            throws IOException {
        HashSet<Integer> diff_set = new HashSet<>();

        for (int i = 0; i < max; i++) {
            if (set.contains(i)) {
                continue;
            }

            diff_set.add(i);
        }

        return diff_set;
    }
}
