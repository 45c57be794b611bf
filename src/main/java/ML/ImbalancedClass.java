/*
 * Oversamples each class that is smaller than the largest until it reaches the majority count.
 * get_balanced_dataset counts classes with get_class_distribution and gathers each minority
 * class's values per attribute with get_dataset. get_clusters then runs one-dimensional k-means on
 * each attribute and keeps its non-singleton clusters in the Information objects.
 * get_synthetic_samples builds each new instance through get_value, which picks, for every
 * attribute independently, a cluster weighted by its size and then a random member value.
 * Clustering must run before sampling, because sampling reads only Information.centroids and
 * clusters.
 */
package ML;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

import net.sf.javaml.core.Dataset;
import net.sf.javaml.core.DenseInstance;
import net.sf.javaml.core.Instance;

import smile.clustering.KMeans;

public class ImbalancedClass {
	
	/**
	 * Synthetic instances are appended to dataset.copy(), not to dataset itself. For example,
	 * counts {a: 100, b: 30, c: 100} leave a and c alone and add 70 instances labelled b.
	 */
	public Dataset get_balanced_dataset(Dataset dataset, int max_clusters){
		Dataset balanced_dataset=dataset.copy();
		int attributes=dataset.noAttributes();
		
		HashMap<String, Integer> distribution=get_class_distribution(dataset);
				
		List< List<Information> > lists= new ArrayList<>();
		List<String> class_labels=new ArrayList<String>();
		
		int max=Integer.MIN_VALUE;
		
		for(Iterator<Map.Entry<String, Integer>> iterator = distribution.entrySet().iterator(); iterator.hasNext();) {
		    Map.Entry<String, Integer> pair = iterator.next();
		    int count=pair.getValue();
			
		    if(max< count)
		    	max=count;
		}
				
		for(Iterator<Map.Entry<String, Integer>> iterator = distribution.entrySet().iterator(); iterator.hasNext();) {
		    Map.Entry<String, Integer> pair = iterator.next();
		    String class_label=pair.getKey();
			int count=pair.getValue();
			// Every class whose count equals max is skipped, so classes tied for the largest count
			// all get no samples.
			if(max==count){
				continue;
			}
			else{
				List<Information> list=get_dataset(dataset, class_label);
				// class_labels and lists are filled together, so index i in both refers to the
				// same class in the loop below.
				class_labels.add(class_label);
				get_clusters(list, count, max_clusters);
				lists.add(list);
			}
		}
		
		for(int i=0; i< lists.size(); i++){
			List<Information> list=lists.get(i);
			
			int count=distribution.get(class_labels.get(i));
			String class_label=class_labels.get(i);
			
			if(count!=max){
				List<Instance> instances=get_synthetic_samples(list, count, max, attributes, class_label);
				balanced_dataset.addAll(instances);
			}
		}
		
			
		return balanced_dataset;
	}
	
	/**
	 * Counts instances per class label using exact string keys; class values are cast to String,
	 * so they must be strings.
	 */
	public HashMap<String, Integer> get_class_distribution(Dataset dataset){
		HashMap<String, Integer> distribution=new HashMap<String, Integer>();
		
		
		for (Instance instance : dataset) {
		    String label=(String)instance.classValue();
		    if(distribution.containsKey(label)){
		    	int count=distribution.get(label);
		    	
		    	distribution.put(label, (count+1));
		    }
		    else{
		    	distribution.put(label, 1);
		    }
		}
		
		
		return distribution;
	}
	
	/**
	 * Transposes one class's instances into one Information per attribute, where
	 * infos.get(i).values holds attribute i in dataset order. Labels match case-insensitively,
	 * unlike the exact keys of get_class_distribution. If no instance matches, the list is empty.
	 */
	public List<Information> get_dataset(Dataset dataset, String label){
		List<Information> infos=new ArrayList<Information>();
		
		boolean accept=true;
		
		for (Instance instance : dataset) {
		    String class_label=(String) instance.classValue();
		    if(class_label.equalsIgnoreCase(label)){
		    	// The attribute count comes from the first matching instance; every matching
		    	// instance then appends its value i to the Information at position i.
		    	if(accept==true){
		    		for(int i=0;i< instance.noAttributes(); i++){
		    			Information information=new Information(i);
		    			infos.add(information);
		    		}
		    		accept=false;
		    	}
		    	for(int i=0;i <instance.noAttributes(); i++){
		    		infos.get(i).values.add(instance.value(i));
		    	}
			}
		}
		
		return infos;
	}
	
	/**
	 * For each attribute, runs k-means with max_clusters centres on that attribute's values alone,
	 * assigns each value to its nearest sorted centroid, and stores every cluster of two or more
	 * values. count sizes the count-by-1 matrix; get_balanced_dataset passes the class size, which
	 * equals the number of values.
	 */
	public void get_clusters(List<Information> infos, int count, int max_clusters){
		
		for(Information information:infos){
			double data[][]=new double[count][1];
			
			List<Double> list_of_values=new ArrayList<Double>();
			for(int i=0;i<information.values.size();i++){
				data[i][0]=information.values.get(i);
				list_of_values.add(information.values.get(i));
			}
			
			KMeans kMeans=new KMeans(data, max_clusters);
			
			double [][] centroids=kMeans.centroids();
			
			List<Double> list_of_centroids=new ArrayList<Double>();
			
			for(double [] centroid:centroids){
				list_of_centroids.add(centroid[0]);
			}
			Collections.sort(list_of_centroids);
			
			
			HashMap<Double, List<Double>> map=get_clusters(list_of_centroids, list_of_values);
			
			// Clusters come out in HashMap order, but centroids and clusters are appended
			// together, so index i of one matches index i of the other.
			for(Iterator<Map.Entry<Double, List<Double>>> iterator = map.entrySet().iterator(); iterator.hasNext();) {
			    Map.Entry<Double, List<Double>> pair = iterator.next();
			    double centroid=pair.getKey();
			    
			    List<Double> cluster_values=pair.getValue();
			    
			    // singleton clusters are dropped
			    if(cluster_values.size()>1){
			    	information.centroids.add(centroid);
			    	information.clusters.add(cluster_values);
				}
			}
			
			
		}
	}
	/**
	 * Groups each value under the centroid with the smallest absolute distance. The strict < keeps
	 * the first of two equally close centroids: with centroids 1.0 and 3.0, the value 2.0 goes to
	 * 1.0. An empty centroid list puts every value under key 0.
	 */
	public HashMap<Double, List<Double>> get_clusters(List<Double> centroids, List<Double> values){
		HashMap<Double, List<Double>> map=new HashMap<Double, List<Double>>();
		for(Double value: values){
			double min=Double.MAX_VALUE;
			double min_centroid=0;
			for(Double centroid:centroids){
				double distance=Math.abs( centroid-value );
				
				if(distance<min){
					min=distance;
					min_centroid=centroid;
				}
			}
			
			if(map.containsKey(min_centroid)){
				map.get(min_centroid).add(value);
			}
			else{
				List<Double> list=new ArrayList<Double>();
				list.add(value);
				map.put(min_centroid, list);
			}
		}
		
		return map;
	}
	
	/**
	 * Prints each attribute's centroids and clusters, then makes max - count instances of
	 * class_label; with count 30 and max 100 it makes 70. values[index] comes from the Information
	 * at that position, so infos must be in attribute order, as get_dataset builds it.
	 */
	public List<Instance> get_synthetic_samples(List<Information> infos, int count, int max, int attributes, String class_label){
		
		for(Information information:infos){
			List<Double> centroids=information.centroids;
			System.out.println(centroids);

			List<List<Double>> clusters=information.clusters;
			for(List<Double> l: clusters){
				System.out.println(l.size()+"\t"+l);
			}
			System.out.println("------------------------------------");
		}
		
		Random random=new Random();
		
		List<Instance> instances=new ArrayList<Instance>();
		
		int number_of_synthetic_samples=max-count;
		
		for(int i=0; i<number_of_synthetic_samples; i++){
			double[] values=new double[attributes];
			
			int index=0;
			for(Information information:infos){
				double value=get_value(information, random);
				values[index]=value;
				index++;
			}
			
			Instance instance=new DenseInstance(values);
			instance.setClassValue(class_label);
			
			instances.add(instance);
		}
		
		
		return instances;
	}
	
	/**
	 * Works like get_value but returns the chosen cluster's centroid, uses a new Random and keys
	 * the weights by centroid. number_of_values counts only clustered values, so the proportions
	 * sum to 1 over the kept clusters; it returns 0 when none were kept.
	 */
	public double get_index(Information information){
		
		
		int number_of_values=0;
		
		List<List<Double>> clusters=information.clusters;
		for(List<Double> list:clusters){
			number_of_values=number_of_values+list.size();
		}
		
		HashMap<Double, Double> map=new HashMap<Double, Double>();
		for(int i=0;i< information.centroids.size();i++){
			List<Double> values=information.clusters.get(i);
			
			double proportion=(double) values.size()/number_of_values;
			
			map.put(information.centroids.get(i), proportion);
		}
		
		TreeMap<Double, Double> tree_map = sortByValue(map);

		double probability=new Random().nextDouble();
		double mass=0;
		
		for(Iterator<Map.Entry<Double, Double>> iterator = tree_map.entrySet().iterator(); iterator.hasNext();) {
		    Map.Entry<Double, Double> pair = iterator.next();
		    double centroid=pair.getKey();
		    double proportion=pair.getValue();

		    mass=mass+proportion;
		    
		    if(probability<=mass){
	    		return centroid;
	    	}
		}
		
		System.out.println("Failed to return....");
		
		return 0;
	}
	
	/**
	 * Draws a cluster with probability equal to its share of clustered values, as get_index does,
	 * and returns one of its values at random. It returns 0 when every cluster was a dropped
	 * singleton.
	 */
	public double get_value(Information information, Random random){
		
		int number_of_values=0;
		
		List<List<Double>> clusters=information.clusters;
		for(List<Double> list:clusters){
			number_of_values=number_of_values+list.size();
		}
		
		HashMap<Double, Double> map=new HashMap<Double, Double>();
		for(int i=0;i< information.centroids.size();i++){
			List<Double> values=information.clusters.get(i);
			
			double proportion=(double) values.size()/number_of_values;
			
			// Keys are cluster indexes stored as doubles, so clusters of equal size still get
			// separate keys.
			map.put((double) i, proportion);
		}
		
		TreeMap<Double, Double> tree_map = sortByValue(map);

		double probability=random.nextDouble();
		double mass=0;
		
		for(Iterator<Map.Entry<Double, Double>> iterator = tree_map.entrySet().iterator(); iterator.hasNext();) {
		    Map.Entry<Double, Double> pair = iterator.next();
		    double cluster_index=pair.getKey();
		    mass=mass+pair.getValue();
		    // The last entry is taken even if probability exceeds mass, which covers rounding that
		    // leaves the sum just under 1. Example: sizes 6 and 2 give 0.75 and 0.25; a draw of
		    // 0.8 passes the first (mass 0.75) and picks the second at mass 1.0.
		    if(probability>mass && iterator.hasNext()){
		    	continue;
		    }
		    
		    List<Double> values=clusters.get((int)cluster_index);
		    // This sorts the list held in information.clusters itself; the value is then chosen
		    // uniformly from it.
		    Collections.sort(values);
		    
		    System.out.println(values.size());
		    
		    return values.get(random.nextInt(values.size()));
		}
		
		System.out.println("Failed to return....");
		
		return 0;
	}
	
	/**
	 * Orders keys by descending value, so the cumulative loops in get_index and get_value visit
	 * the largest clusters first.
	 */
	public TreeMap<Double, Double> sortByValue(HashMap<Double, Double> unsortedMap) {
		TreeMap<Double, Double> sortedMap = new TreeMap<Double, Double>(new ValueComparator(unsortedMap));
		sortedMap.putAll(unsortedMap);
		return sortedMap;
	}

	/**
	 * compare never returns 0, so keys with equal values are all kept as separate entries. It
	 * works only for keys in the copied map, because it unboxes their looked-up values.
	 */
	class ValueComparator implements Comparator<Double> {

		HashMap<Double, Double> map = new HashMap<Double, Double>();

		public ValueComparator(HashMap<Double, Double> map) {
			this.map.putAll(map);
		}

		@Override
		public int compare(Double s1, Double s2) {
			if (map.get(s1) >= map.get(s2)) {
				return -1;
			} else{
				return 1;
			}
		}
	}
	
	
}
