/*
 * Reads a comma-separated data file whose last field on each line is the class label, and links
 * every pair of feature columns whose Pearson correlation reaches a threshold in a weighted graph.
 * From that graph it keeps one PageRank-chosen leader per correlated neighbourhood, plus every
 * column that never reached the threshold with any other column. The data is cut to those leaders,
 * with a map from new to original column index. Minority classes are oversampled to the largest
 * class and values are optionally midrange-normalized. An LRE ensemble then ranks the kept
 * columns, and the ranks are written out sorted. Other helpers cross-validate SVM, kNN and random
 * forest on top-k subsets and print Youden index and Jaccard averages.
 */
import ML.LRE;
import ML.OverSampling;

import UTILS.Pair;
import UTILS.Pair2;
import UTILS.Point;
import UTILS.Utilities;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.FileWriter;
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
import net.sf.javaml.filter.normalize.NormalizeMidrange;

import org.jgrapht.alg.connectivity.ConnectivityInspector;
import org.jgrapht.alg.scoring.PageRank;
import org.jgrapht.graph.AsSubgraph;
import org.jgrapht.graph.DefaultWeightedEdge;
import org.jgrapht.graph.SimpleGraph;
import org.jgrapht.graph.SimpleWeightedGraph;

public class Exec {

	/**
	 * Expects exactly nine arguments in this order: input file, "yes" to normalize, noise,
	 * correlation threshold, removal fraction, internal model count, ensemble count, output path,
	 * and 1 to optimize. The defaults above are overwritten by the arguments.
	 */
	public static void main(String[] args) throws Exception {

		String file_name = "C:\\Users\\jdoe\\Desktop\\NEW-IMP\\LATEST-IMPORTANT\\Archive\\Dataset\\colon_tumor.txt";
		double percent = 0.8;
		String normalize_data = "yes";
		double noise = 0.03;
		double similarity_score = 0.9;
		double remove_percentage = 0.10;
		int internal_models = 5;
		int ensembles = 10;
		String out_file = "C:\\Users\\jdoe\\Desktop\\ranked_genes.info";
		boolean optimize = false;
		
		// On a wrong count it prints a message and stops the JVM with status 0, before any
		// argument is parsed.
		if (args.length != 9) { // wrong number of arguments
			System.out.println("Arguments mismatched...");
			System.out.println("System exiting....");
			System.exit(0);
		}
		
		file_name = args[0];
		normalize_data = args[1];
		noise = Double.parseDouble(args[2]);
		similarity_score = Double.parseDouble(args[3]);
		remove_percentage = Double.parseDouble(args[4]);
		internal_models = Integer.parseInt(args[5]);
		ensembles = Integer.parseInt(args[6]);
		out_file = args[7];
		int optimize_flag = Integer.parseInt(args[8]);
		
		// Any value other than 1 leaves optimization off.
		if (optimize_flag==1) {
			optimize = true;
		}

		System.out.println("Our new algorithm RSGSA (Robust and Stable Gene Selection Algorithm)..........");
		System.out.println("Parameters:");
		System.out.println("Input: " + file_name);
		System.out.println("Normalization: " + normalize_data);
		System.out.println("Pearson's r: " + similarity_score);
		System.out.println("Noise: " + noise);
		System.out.println("Discard genes: " + remove_percentage);
		System.out.println("Internal models: " + internal_models);
		System.out.println("Ensembles: " + ensembles);
		System.out.println("Output: " + out_file);
		System.out.println("Optimize: " + optimize_flag);
		
		

		Exec driver = new Exec();
		
		driver.run_new_multi_class_algorithm(file_name, noise, normalize_data,
				similarity_score, internal_models, ensembles, remove_percentage,
				out_file, optimize);

	}
	
	
	/**
	 * Copies each instance, keeping only the columns in representatives, in ascending original
	 * order, and records new position to original column in map. For example, representatives
	 * {1,4,7} fill map with 0→1, 1→4, 2→7. Each instance rewrites the same entries. Indices in
	 * representatives must be below noAttributes, or the trailing slots of the array stay 0.
	 */
	public Dataset get_pruned_dataset(Dataset dataset, HashSet<Integer> representatives, HashMap<Integer, Integer> map) {
		Dataset data = new DefaultDataset();
		for (Instance instance : dataset) {			
				int index = 0;
				double[] attributes = new double[representatives.size()];
				for (int i=0; i<dataset.noAttributes(); i++) {
					if (representatives.contains(i)) {
						attributes[index] = instance.get(i);
						map.put(index, i);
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
	 * Two-class variant of the pipeline below: it balances the pruned data directly and calls
	 * build_ensemble_rfe without the optimize flag.
	 */
	public void run_new_algorithm(String file_name, double percent,
			double noise, String normalize_data, double similarity_score,
			// parameters
			int internal_models, int ensembles,
			// end
			double remove_percentage, String out_file) throws Exception {

		Utilities utilities = new Utilities();
		
		
		Dataset dataset_ = utilities.get_dataset(file_name);
		List<Pair2> pairs = get_similarity_scores(file_name, similarity_score);
		HashSet<Integer> representatives = get_representatives(pairs, dataset_.noAttributes());
		HashMap<Integer, Integer> map = new HashMap<>();
		Dataset entire_dataset = get_pruned_dataset(dataset_, representatives, map);
		Dataset dataset = get_balanced_dataset(entire_dataset);
		
		
		NormalizeMidrange normalizeMidrange = new NormalizeMidrange(0.5, 1.0);
		if (normalize_data.equalsIgnoreCase("yes")) {
			normalizeMidrange.filter(dataset);
		}

		

		for (int index = 0; index < 1; index++) {
			// build LRE
			LRE lre = new LRE();
			lre.build_ensemble_rfe(dataset, remove_percentage,
					internal_models, ensembles, noise);

			// A column whose rank lookup throws is printed and left out of the output file.
			List<Pair> list = new ArrayList<>();
			for (int i = 0; i < dataset.noAttributes(); i++) {
				try {
					int rank = lre.rank(i);
					list.add(new Pair(rank, i));

				} catch (Exception x) {
					x.printStackTrace();
				}
			}
			Comparator<Pair> comparator = new Comparator<Pair>() {

				@Override
				public int compare(Pair o1, Pair o2) {
					return Integer.compare(o1.rank, o2.rank);
				}
			};
			
			// Ascending rank order; List.sort is stable, so equal ranks keep ascending column
			// order.
			list.sort(comparator);
			
			
			StringBuilder stringBuilder = new StringBuilder();
			
			// FileWriter replaces any existing file at out_file.
			FileWriter fileWriter = new FileWriter(out_file);
			stringBuilder.append("Gene ID").append("\t").append("Rank").append("\n");

			
			for (Pair pair : list) {
				int rank = pair.rank;
				// Rank positions refer to the pruned columns; map turns them back into column
				// indices of the input file.
				int id = map.get(pair.feature);
				System.out.println(id + "\t" + rank);
				
				stringBuilder.append(id).append("\t").append(rank).append("\n");
			}
			
			fileWriter.write(stringBuilder.toString());
			fileWriter.close();

		}
		System.out.println("-----------------------------------------------");

	}
	
	
	
	
	/**
	 * Multi-class pipeline: correlation pairs, leader selection, pruning, oversampling, optional
	 * normalization, then LRE ranking written to out_file.
	 */
	public void run_new_multi_class_algorithm(String file_name, double noise, String normalize_data, double similarity_score,
			// parameters
			int internal_models, int ensembles,
			// end
			double remove_percentage, String out_file, boolean optimize) throws Exception {



		Utilities utilities = new Utilities();
		
		
		List<Pair2> pairs = get_similarity_scores(file_name, similarity_score);
		Dataset dataset_ = utilities.get_dataset(file_name);
		HashSet<Integer> representatives = get_representatives(pairs, dataset_.noAttributes());
		HashMap<Integer, Integer> map = new HashMap<>();
		Dataset dataset = get_pruned_dataset(dataset_, representatives, map);
		// Balancing works on a copy of the pruned data, so the pruned dataset object is not handed
		// to oversampling.
		Dataset final_dataset = get_balanced_dataset(dataset.copy());
		
		
		NormalizeMidrange normalizeMidrange = new NormalizeMidrange(0.5, 1.0);
		if (normalize_data.equalsIgnoreCase("yes")) {
			normalizeMidrange.filter(final_dataset);
		}
		
		
		
		// The ranked data keeps the pruned width, so map still translates every column index LRE
		// reports.
		dataset = final_dataset.copy();

		for (int index = 0; index < 1; index++) {
			// build LRE
			LRE lre = new LRE();
			lre.build_ensemble_rfe_multi_class(dataset, remove_percentage, internal_models, ensembles, noise, optimize);

			List<Pair> list = new ArrayList<>();
			for (int i = 0; i < dataset.noAttributes(); i++) {
				try {
					int rank = lre.rank(i);
					list.add(new Pair(rank, i));

				} catch (Exception x) {
					x.printStackTrace();
				}
			}
			Comparator<Pair> comparator = new Comparator<Pair>() {

				@Override
				public int compare(Pair o1, Pair o2) {
					return Integer.compare(o1.rank, o2.rank);
				}
			};
			
			list.sort(comparator);
			
			
			
			StringBuilder stringBuilder = new StringBuilder();
			
			FileWriter fileWriter = new FileWriter(out_file);
			stringBuilder.append("Gene ID").append("\t").append("Rank").append("\n");

			
			for (Pair pair : list) {
				int rank = pair.rank;
				int id = map.get(pair.feature);
				System.out.println(id + "\t" + rank);
				
				stringBuilder.append(id).append("\t").append(rank).append("\n");
			}
			
			fileWriter.write(stringBuilder.toString());
			fileWriter.close();

		}
		System.out.println("-----------------------------------------------");

	}
	
	/**
	 * Prints the average pair-wise Jaccard index of the ranked lists for their top 50, 100, 150
	 * and 200 entries, as computed by Utilities.
	 */
	public void compute_jaccard_indices(List<List<Integer>> lists, Utilities utilities) {
		double jaccard_index = 0.0;
		
		int num = 50;
			jaccard_index = utilities.get_jaccard_index(lists, num);
			System.out.println("Average pair-wise Jaccard Index for top " + num  + " = " + jaccard_index);
			
			System.out.println("-----------------------------------------------");
			num = 100;
			
			
			jaccard_index = utilities.get_jaccard_index(lists, num);
			System.out.println("Average pair-wise Jaccard Index for top " + num  + " = " + jaccard_index);
			
			System.out.println("-----------------------------------------------");
			num = 150;
			
			
			jaccard_index = utilities.get_jaccard_index(lists, num);
			System.out.println("Average pair-wise Jaccard Index for top " + num  + " = " + jaccard_index);
			
			System.out.println("-----------------------------------------------");
			num = 200;
			
			
			jaccard_index = utilities.get_jaccard_index(lists, num);
			System.out.println("Average pair-wise Jaccard Index for top " + num  + " = " + jaccard_index);
		
		
		System.out.println("~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~");
	}
	
	
	/**
	 * For each ranked list and each k in 50, 100, 150, 200, it keeps the first k column indices
	 * and runs 10-fold cross-validation with a linear SVM, C = 1. It stores one Youden index per
	 * list under key k, then prints the mean per k. Each list needs at least 200 entries, or
	 * list.get throws.
	 */
	public HashMap<Integer, List<Double>> compute_average_classification_accuracy(Dataset dataset, List<List<Integer>> lists) throws IOException {
		HashMap<Integer, List<Double>> map = new HashMap<>();
		for (List<Integer> list : lists) {
			for (int i=50; i<=200; i+=50) {
				HashSet<Integer> positions = new HashSet<>();
				for (int j=0; j<i; j++) {
					positions.add(list.get(j));
				}
				
				Dataset data = build_dataset(dataset, positions);
				
				// new Random() is unseeded, so fold splits and scores differ between runs.
				Map<Object, PerformanceMeasure> results = run_simple_svm(data.copy(), 10, new Random(), 1.00);
				
				
				// Only the measure of the second key in the results map's iteration order is used.
				// Example: sensitivity 0.9 and specificity 0.8 give a Youden index of 0.7. If tp +
				// fn is 0, sensitivity is NaN.
				int count = 0;
				for (Object o : results.keySet()) {
					if (count==1) {
						PerformanceMeasure pm = results.get(o);
						
						double sensitivity = pm.tp / (pm.tp + pm.fn);
						double specificity = pm.tn / (pm.fp + pm.tn);
						double youden_index = sensitivity + specificity - 1.00;
						
						// Each key collects one value per ranked list, so ten lists leave ten
						// values under each k.
						if (map.containsKey(i)) {
							map.get(i).add(youden_index);
						}
						
						else {
							List<Double> d = new ArrayList<>();
							d.add(youden_index);
							map.put(i, d);
						}
					}
					
					count++;
				}
				
				
				
			}
		}
		
		System.out.println("Top genes\tYouden Index");
		for (Map.Entry<Integer, List<Double>> pair : map.entrySet()) {
			int id = pair.getKey();
			List<Double> values = pair.getValue();
			double sum = 0.00;
			for (double number : values) {
				sum += number;
			}
			System.out.println(id + "\t" + (sum/values.size()));
		}
		System.out.println("----------------------------------------------------------------------------------------------------");
		
		
		return map;
		
	}
	
	
/**
 * Same procedure as the SVM version, but it classifies with 5 nearest neighbours.
 */
public HashMap<Integer, List<Double>> compute_average_classification_accuracy_knn(Dataset dataset, List<List<Integer>> lists) throws IOException {
		
		HashMap<Integer, List<Double>> map = new HashMap<>();
		for (List<Integer> list : lists) {
			for (int i=50; i<=200; i+=50) {
				HashSet<Integer> positions = new HashSet<>();
				for (int j=0; j<i; j++) {
					positions.add(list.get(j));
				}
				
				Dataset data = build_dataset(dataset, positions);
				
				Map<Object, PerformanceMeasure> results = run_simple_knn(data.copy(), 10, new Random(), 1.00);
				
				
				int count = 0;
				for (Object o : results.keySet()) {
					if (count==1) {
						PerformanceMeasure pm = results.get(o);
						
						double sensitivity = pm.tp / (pm.tp + pm.fn);
						double specificity = pm.tn / (pm.fp + pm.tn);
						double youden_index = sensitivity + specificity - 1.00;
						
						if (map.containsKey(i)) {
							map.get(i).add(youden_index);
						}
						
						else {
							List<Double> d = new ArrayList<>();
							d.add(youden_index);
							map.put(i, d);
						}
					}
					
					count++;
				}
				
				
				
			}
		}
		
		System.out.println("Top genes\tYouden Index");
		for (Map.Entry<Integer, List<Double>> pair : map.entrySet()) {
			int id = pair.getKey();
			List<Double> values = pair.getValue();
			double sum = 0.00;
			for (double number : values) {
				sum += number;
			}
			System.out.println(id + "\t" + (sum/values.size()));
		}
		System.out.println("----------------------------------------------------------------------------------------------------");
		
		return map;
		
	}


/**
 * Same procedure as the SVM version, but it classifies with a 50-tree random forest.
 */
public HashMap<Integer, List<Double>> compute_average_classification_accuracy_rf(Dataset dataset, List<List<Integer>> lists) throws IOException {
	
	HashMap<Integer, List<Double>> map = new HashMap<>();
	for (List<Integer> list : lists) {
		for (int i=50; i<=200; i+=50) {
			HashSet<Integer> positions = new HashSet<>();
			for (int j=0; j<i; j++) {
				positions.add(list.get(j));
			}
			
			Dataset data = build_dataset(dataset, positions);
			
			Map<Object, PerformanceMeasure> results = run_simple_rf(data.copy(), 10, new Random(), 1.00);
			
			
			int count = 0;
			for (Object o : results.keySet()) {
				if (count==1) {
					PerformanceMeasure pm = results.get(o);
					
					double sensitivity = pm.tp / (pm.tp + pm.fn);
					double specificity = pm.tn / (pm.fp + pm.tn);
					double youden_index = sensitivity + specificity - 1.00;
					
					if (map.containsKey(i)) {
						map.get(i).add(youden_index);
					}
					
					else {
						List<Double> d = new ArrayList<>();
						d.add(youden_index);
						map.put(i, d);
					}
				}
				
				count++;
			}
			
			
			
		}
	}
	
	System.out.println("Top genes\tYouden Index");
	for (Map.Entry<Integer, List<Double>> pair : map.entrySet()) {
		int id = pair.getKey();
		List<Double> values = pair.getValue();
		double sum = 0.00;
		for (double number : values) {
			sum += number;
		}
		System.out.println(id + "\t" + (sum/values.size()));
	}
	System.out.println("----------------------------------------------------------------------------------------------------");
	
	return map;
	
}

		
	
	/**
	 * Keeps the listed columns in ascending original index order, not the order of any ranking,
	 * and records no index map.
	 */
	public Dataset build_dataset(Dataset data, HashSet<Integer> indices) throws IOException {
		
		Dataset dataset = new DefaultDataset();
		
		for (Instance instance : data) {
			double[] attributes = new double[indices.size()];
			int index = 0;
			for (int i=0; i<instance.noAttributes(); i++) {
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
	 * Returns the per-class PerformanceMeasure map from cross-validation over the given number of
	 * folds, using the caller's Random for the splits.
	 */
	public Map<Object, PerformanceMeasure> run_simple_svm(Dataset data, int folds, Random rg, double c) throws IOException {
		LibSVM smo = new LibSVM();
		smo.getParameters().C = c;
		smo.getParameters().kernel_type = svm_parameter.LINEAR;
		
		CrossValidation cv = new CrossValidation(smo);
		return cv.crossValidation(data, folds, rg);

	}
	
	
	public Map<Object, PerformanceMeasure> run_simple_knn(Dataset data, int folds, Random rg, double c) throws IOException {
		KNearestNeighbors kNearestNeighbors = new KNearestNeighbors(5);
		CrossValidation cv = new CrossValidation(kNearestNeighbors);
		return cv.crossValidation(data, folds, rg);
	}
	
	public Map<Object, PerformanceMeasure> run_simple_rf(Dataset data, int folds, Random rg, double c) throws IOException {
		
		RandomForest randomForest = new RandomForest(50);
		CrossValidation cv = new CrossValidation(randomForest);
		return cv.crossValidation(data, folds, rg);
	}
			

	
	/**
	 * Counts labels, which must be String class values or the cast throws. The most frequent label
	 * becomes the majority; on a tie, the first in HashMap iteration order wins. The result starts
	 * with all majority instances. For each other label, that label's data is joined with the
	 * majority and oversampled, and only that label's rows are kept. Example: A 40 and B 22 give a
	 * 62-row temp; the B rows of the oversampled result are appended after the 40 A rows.
	 */
	public Dataset get_balanced_dataset(Dataset dataset) throws Exception {
		
		HashSet<String> class_labels = new HashSet<>();
		HashMap<String, Integer> count = new HashMap<>();
		
		for (Instance instance : dataset) {
			String class_label = (String) instance.classValue();
			
			class_labels.add(class_label);
			
			if (count.containsKey(class_label)) {
				int previous_count = count.get(class_label);
				count.put(class_label, previous_count+1);
			}
			
			else {
				count.put(class_label, 1);
			}
		}
		
		System.out.println(count);
		
		String largest_label = "";
		int max = Integer.MIN_VALUE;
		for (Map.Entry<String, Integer> pair : count.entrySet()) {
			String id = pair.getKey();
			int occurrence = pair.getValue();
			
			if (occurrence>max) {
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

		
		Dataset final_dataset = largest_data.copy();
		
		for (String class_label : class_labels) {
			if (class_label.equalsIgnoreCase(largest_label))
				continue;
			
			
			Dataset temp = largest_data.copy();
			for (Instance instance : dataset) {
				if (((String) instance.classValue()).equalsIgnoreCase(class_label))
					temp.add(instance);
			}
			
			Dataset new_dataset = OverSampling.get_balanced_dataset(temp, largest_label, class_label);
						
			for (Instance instance : new_dataset) {
				if (((String) instance.classValue()).equalsIgnoreCase(class_label)) {
					final_dataset.add(instance);
				}		
			}
			
		}
		
		return final_dataset;
	}

	/**
	 * Reads the file a second time and builds one value list per column, skipping the last field
	 * on each line. It then tests every pair i<j and keeps pairs with r at or above threshold.
	 * Every field but the last must parse as a double, so a header line throws.
	 */
	public List<Pair2> get_similarity_scores(String file_name, double threshold) throws IOException {

		List<Point> points = new ArrayList<>();

		FileReader fileReader = new FileReader(file_name);
		BufferedReader bufferedReader = new BufferedReader(fileReader);
		
		String line;
		
		boolean accept = true;
		
		while ((line = bufferedReader.readLine()) != null) {
			// Only positive correlation links columns: r = -0.95 fails a 0.9 threshold.
			String[] tokens = line.split(",");
			for (int i=0; i<tokens.length-1; i++) {
				if (accept) {
					Point point = new Point(i);
					points.add(point);
				}
				
				double value = Double.parseDouble(tokens[i].trim());
				points.get(i).values.add(value);
				
			}
			
			// Columns are created only from the first line; a later line with more fields would
			// index past the list.
			accept = false;
		}
		
		bufferedReader.close();
		fileReader.close();
		
		List<Pair2> list = new ArrayList<>();
		for (int i=0; i<points.size(); i++) {
			List<Double> list1 = points.get(i).values;
			for (int j=i+1; j<points.size(); j++) {
				List<Double> list2 = points.get(j).values;
				double distance = get_correlation_coefficient(list1, list2);
				if (distance >= threshold) {
					Pair2 pair2 = new Pair2(i, j, distance);
					list.add(pair2);
				}
			}
		}
		
		
		return list;
	}
	

	/**
	 * Single-pass Pearson r = (nΣxy − ΣxΣy) / sqrt((nΣx² − (Σx)²)(nΣy² − (Σy)²)). Example:
	 * X=[1,2,3] and Y=[2,4,6] give a numerator of 84−72 = 12 and a denominator of sqrt(6·24) = 12,
	 * so r = 1. Y must have at least X.size() values.
	 */
	public double get_correlation_coefficient(List<Double> X, List<Double> Y) {

		// sum_X, sum_Y, sum_XY
		double sum_X = 0, sum_Y = 0, sum_XY = 0;

		// sum of square of array elements.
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

		// A constant column makes the denominator 0, giving NaN, and NaN fails every >= test, so
		// such a column gets no edges.
		return corr;

	}

	
	/**
	 * Greedy leader selection. The vertex with the highest PageRank is taken as a leader, and it
	 * and all its neighbours leave the graph; this repeats until every component is a single
	 * vertex. The remaining vertices, plus columns below max that never entered the graph, are
	 * added as leaders too.
	 */
	public HashSet<Integer> get_representatives(List<Pair2> pairs, int max) throws IOException {

		SimpleWeightedGraph<Integer, DefaultWeightedEdge> graph = create_graph(pairs);

		HashSet<Integer> representatives = new HashSet<>();
		// Snapshot taken before removals, so the difference set below finds only columns that
		// never had an edge.
		HashSet<Integer> set = new HashSet<>(graph.vertexSet());
		
		while (true) {

			int vertex = get_most_important_vertex(graph);
			if (vertex == -1)
				break;

			Set<DefaultWeightedEdge> edge_set = graph.edgesOf(vertex);
			HashSet<Integer> vertex_set = new HashSet<>();
			for (DefaultWeightedEdge defaultEdge : edge_set) {
				// Endpoints are read from the edge's "(a : b)" text form; the set includes the
				// chosen vertex itself, so it is removed with its neighbours.
				String edge = defaultEdge.toString();
				edge = edge.replaceAll("\\(", "").replaceAll("\\)", "");

				String[] vertices = edge.split(":");
				int v1 = Integer.parseInt(vertices[0].trim());
				int v2 = Integer.parseInt(vertices[1].trim());

				vertex_set.add(v1);
				vertex_set.add(v2);

			}

			for (Integer v : vertex_set) {				
				graph.removeVertex(v);
			}

			// An empty set means the chosen vertex was isolated. For example, picking 1 from edges
			// 0-1, 1-2, 2-3 removes 0, 1 and 2 and leaves 3 alone. Its one-vertex component scores
			// 1.0, so 3 is picked next and only it is removed here.
			if (vertex_set.size() == 0) {
				graph.removeVertex(vertex);
			}

			representatives.add(vertex);
		}
		
		// add all the rest 
		
		representatives.addAll(graph.vertexSet());
		
		System.out.println(representatives.size());
		
		
		// With ten columns and only 2 and 5 in the graph, this adds 0, 1, 3, 4, 6, 7, 8 and 9.
		HashSet<Integer> diff_set = get_diff_set(max, set);
		System.out.println("Difference set = " + diff_set.size());
		
		representatives.addAll(diff_set);

		System.out.println("# of Leaders = " + representatives.size());
		
		return representatives;
	}

	
	
	public HashSet<Integer> get_diff_set(int max, Set<Integer> set) throws IOException {

		
		HashSet<Integer> diff_set = new HashSet<>();
		
		
		for (int i=0; i<max; i++) {
			
			if (!set.contains(i)) {
				diff_set.add(i);
			}
			
		}
		
		
		return diff_set;
	}



	/**
	 * Returns the highest-degree vertex, the first in iteration order on ties. It returns -1 when
	 * the graph is empty or no vertex has an edge.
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
	 * Returns -1 when every component has one vertex, which includes an empty graph, because then
	 * the component sizes add up to the component count. Otherwise it scores each component
	 * separately with PageRank (damping 0.85, at most 1000 iterations). It returns the highest
	 * score across all components, keeping the first on ties.
	 */
	public Integer get_most_important_vertex(SimpleWeightedGraph<Integer, DefaultWeightedEdge> graph) {
        
		ConnectivityInspector<Integer, DefaultWeightedEdge> connectivityInspector = new ConnectivityInspector<Integer, DefaultWeightedEdge>(graph);
		List<Set<Integer>> connected_sets = connectivityInspector.connectedSets();
		

		int count = 0;
		for (Set<Integer> set : connected_sets) {
			count += set.size();
		}

		if (connected_sets.size() == count)
			return -1;

		// Double.MIN_VALUE is the smallest positive double, so any positive score replaces it.
		double max = Double.MIN_VALUE;
		int vertex = -1;

		for (Set<Integer> set : connected_sets) {
			// Scores are normalized inside each component, so a component of m vertices averages
			// 1/m per vertex. Scores from different components are compared directly below.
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
	 * Removes vertex from the caller's set, then stores the remaining members under vertex, with
	 * every "-" turned into ":" in both. Members are merged if the key already exists.
	 */
	public void put_in_clusters(String vertex, HashSet<String> vertices, HashMap<String, HashSet<String>> map) {
		
		vertices.remove(vertex);
		
		String representative = vertex.replaceAll("-", ":");
		HashSet<String> set = new HashSet<>();
		for (String v : vertices) {
			String member = v.replaceAll("-", ":");
			set.add(member);
		}
		
		if (!map.containsKey(representative)) {
			map.put(representative, set);
		}
		else {
			map.get(representative).addAll(set);
		}
		
		
	}
	

	/**
	 * Only columns that appear in some pair become vertices, and each edge weight is the pair's
	 * correlation. Pairs come with i<j and appear once each, so no self-loop or repeated edge
	 * reaches this simple graph.
	 */
	public SimpleWeightedGraph<Integer, DefaultWeightedEdge> create_graph(List<Pair2> pairs) throws IOException {
		SimpleWeightedGraph<Integer, DefaultWeightedEdge> graph = new SimpleWeightedGraph<>(
				DefaultWeightedEdge.class);

		for (Pair2 pair : pairs) {
			int v1 = pair.id1;
			int v2 = pair.id2;

			// Adding a vertex already present leaves the graph unchanged.
			graph.addVertex(v1);
			graph.addVertex(v2);

			DefaultWeightedEdge e1 = graph.addEdge(v1, v2);
			graph.setEdgeWeight(e1, pair.distance);

		}

		return graph;

	}

}
