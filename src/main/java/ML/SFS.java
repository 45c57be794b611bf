/*
 * Ranks attributes by repeated linear SVM elimination. Each round trains an SVM several times on
 * the current attributes, sums the squared normalized weights, drops the lowest-scored share and
 * records those attributes at the bottom of the ordering, until at most one attribute is left.
 * build uses the labels as given, while build_final and build_test first randomly flip a share of
 * class labels before every training run, through get_class_labels, get_perturbed_data and
 * get_alt_class_label. getTrueIndex maps positions in the narrowed dataset back to original
 * attributes, and a build method must run before rank or noAttributes read the ranking it fills.
 */
package ML;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import libsvm.LibSVM;
import libsvm.SelfOptimizingLinearLibSVM;

import net.sf.javaml.core.Dataset;
import net.sf.javaml.core.DefaultDataset;
import net.sf.javaml.core.Instance;
import net.sf.javaml.filter.RemoveAttributes;
import net.sf.javaml.utils.ArrayUtils;

public class SFS {
	
    /**
     * Rank of each original attribute index, where 0 is the attribute that survives longest; null
     * until a build method runs.
     */
    private int[] ranking;
    /**
     * Fraction of the current attributes dropped each round; one more is always added, so every
     * round removes at least one.
     */
    private double removePercentage=0.2;
    /**
     * Folds handed to SelfOptimizingLinearLibSVM; read only when optimize is true.
     */
    private int internalFolds;
    private boolean optimize;

    /**
     * Takes the plain LibSVM path, which uses the C passed to the build method.
     */
    public SFS(double removePercentage){
        this(removePercentage,false);
    }
    
    /**
     * Defaults internalFolds to 4.
     */
    public SFS(double removePercentage, boolean optimize){
    	this(removePercentage,optimize,4);
    }
    
    public SFS(double removePercentage, boolean optimize, int internalFolds){
        this.removePercentage=removePercentage;
        this.optimize=optimize;
        this.internalFolds=internalFolds;
    }
    
    /**
     * Fills ranking for every original attribute. It works on a copy of data, so the caller's
     * instances keep their attributes and labels; that copy is narrowed in place every round until
     * at most one attribute is left.
     */
    public void build(Dataset data,double c, int iterations) {
    	data = data.copy();

    	// Filled from its end, so the first attributes removed take the worst ranks and position 0
    	// ends up holding the last survivor.
    	int[] ordering = new int[data.noAttributes()];
    	// Marks original indices already dropped; getTrueIndex reads it to translate positions in
    	// the narrowed data.
    	boolean[] removedAttributes = new boolean[data.noAttributes()];
    	int removed = 0;
    	double[] interim_weights;

    	while (data.noAttributes() > 1) {
    		double[] weights = new double[data.noAttributes()];
    		for (int index = 0; index < iterations; index++) {
    			LibSVM svm;
    			if (optimize) {
    				svm = new SelfOptimizingLinearLibSVM(-4, 4, internalFolds);
    			} else {
    				svm = new LibSVM();
    				svm.getParameters().C = c;
    			}
    			svm.buildClassifier(data);
    			interim_weights = svm.getWeights();
    			// Weights are divided by the total absolute weight before squaring, so runs add up
    			// on a common scale; e.g. weights 2, -1, 1 give sum 4 and add 0.25, 0.0625,
    			// 0.0625.
    			double sum = 0;
    			for(double weight : interim_weights)
    				sum += Math.abs(weight);
    			for (int i=0; i<weights.length; i++)
    				weights[i] += Math.pow((interim_weights[i] / sum),2);
    		}
    		ArrayUtils.abs(weights);
    		int[] order = ArrayUtils.sort(weights);
    		// Example: 10 attributes at 0.2 give (int)(2+1)=3 removals, and 2 attributes give
    		// (int)(0.4+1)=1. The cap applies only when the count exceeds the attributes left,
    		// lowering it to one less than that.
    		int numRemove = (int) (order.length * removePercentage + 1);
    		if (numRemove > order.length)
    			numRemove = order.length-1;
    		Set<Integer> toRemove = new HashSet<Integer>();
    		int[] trueIndices = new int[numRemove];
    		// order indexes the narrowed dataset, so each entry is translated to its original
    		// index before it is placed in ordering.
    		for (int i = 0; i < numRemove; i++) {
    			toRemove.add(order[i]);
    			trueIndices[i] = getTrueIndex(order[i],removedAttributes);
    			ordering[ordering.length - removed - 1] = trueIndices[i];
    			removed++;
    		}
    		// Flags are set only after every translation, because getTrueIndex must see them as
    		// they were when order was computed.
    		for (int i = 0; i < numRemove; i++)
    			removedAttributes[trueIndices[i]] = true;
    		// RemoveAttributes changes each instance in place, and the instances are re-added in
    		// their old order, so positions in data stay the same.
    		RemoveAttributes filter = new RemoveAttributes(toRemove);
    		DefaultDataset filtered = new DefaultDataset();
    		for (Instance instance : data) {
    			filter.filter(instance);
    			filtered.add(instance);
    		}
    		data = filtered;
    	}
    	// The survivor is the original index still unmarked, and it takes rank 0.
    	if (data.noAttributes() == 1) {
    		int index = 0;
    		for (int i = 0; i < removedAttributes.length; i++) {
    			if (!removedAttributes[i])
    				index = i;
    		}
    		ordering[0] = index;
    	}
    	// Inverts ordering into ranking[attribute] = position; e.g. ordering {2,0,1} gives ranking
    	// {1,2,0}.
    	ranking = new int[ordering.length];
    	int i = 0;
    	while (i < ranking.length) {
    		ranking[ordering[i]] = i++;
    	}
    }

    
    
    /**
     * Returns each instance's class label in dataset order and adds every label to the given set
     * as a side effect; class values must be Strings or the cast fails.
     */
    public List<String> get_class_labels(Dataset data, HashSet<String> distinct_class_labels)  {
		List<String> class_labels= new ArrayList<>();
		for (Instance instance : data) {
			class_labels.add((String)instance.classValue());
			distinct_class_labels.add((String)instance.classValue());
		}
    	return class_labels;
	}

    
    /**
     * First restores every label from class_labels, so each call starts from the original labels
     * and not from the last perturbation, then picks size instances at random with replacement and
     * gives each another class. An instance picked twice is changed twice, which with two classes
     * returns it to its original label; class_labels must line up with data by position.
     */
    public void get_perturbed_data(Dataset data, List<String> class_labels, List<String> distinct_class_labels, int size){
		
		for (int i=0; i<data.size(); i++) {
			Instance instance = data.get(i);
			instance.setClassValue(class_labels.get(i));
		}
		Random random= new Random();
		for (int i=0; i<size; i++) {
			
			int random_number = random.nextInt(class_labels.size());
			Instance instance = data.get(random_number);
			instance.setClassValue(get_alt_class_label(distinct_class_labels, (String) instance.classValue()));
		}
	}
    
    
    
   /**
    * Returns the first entry of unique that differs from class_label ignoring case, so the pick
    * follows the list's order; with a single class the label comes back unchanged.
    */
   public String get_alt_class_label(List<String> unique, String class_label){
	   
	   for(String cl:unique){
		   if(!class_label.equalsIgnoreCase(cl)){
			   return cl;
		   }
	   }
	   return class_label;
   }
    
    
    /**
     * Runs the build setup with labels perturbed on a tenth of the instances before each training
     * run, keeping each run's normalized absolute weights and their average over the runs, and
     * prints these lists, the sorted average and its maximum.
     */
    public void build_test(Dataset data,double c, int iterations) {
    	 data = data.copy();
    	
    	 List<List<Double>> list_of_lists= new ArrayList<>();
    	 int[] ordering = new int[data.noAttributes()];
    	 boolean[] removedAttributes = new boolean[data.noAttributes()];
    	 double[] interim_weights;
    	 HashSet<String> distinct_class_labels= new HashSet<>();
    	 List<String> class_labels= get_class_labels(data, distinct_class_labels);
    	 List<String> unique_class_labels= new ArrayList<String>(distinct_class_labels);
    	 int size = (int) (class_labels.size() * 0.1);		// n = 10% of the total number of samples
    	 System.out.println(size);
    	
    	 int removed = 0;

    	 while (data.noAttributes() > 1) {
    		 double[] weights = new double[data.noAttributes()];
    		 double[] weights_avg = new double[data.noAttributes()];
    		 for (int index = 0; index < iterations; index++) {
    			 LibSVM svm;
    			 if (optimize) {
    				 svm = new SelfOptimizingLinearLibSVM(-4, 4, internalFolds);
    			 } else {
    				 svm = new LibSVM();
    				 svm.getParameters().C = c;
    			 }
    			 
    			 // Labels are reset and perturbed anew for every run, so each model sees a
    			 // different random set of changed labels.
    			 get_perturbed_data(data, class_labels, unique_class_labels, size);
    			 svm.buildClassifier(data);
    			 interim_weights = svm.getWeights();
    			 double sum = 0;
    			 for(double weight : interim_weights)
    				 sum += Math.abs(weight);
    			 
    			 List<Double> list= new ArrayList<>();
    			 for (int i=0; i<weights.length; i++){
    				 list.add((Math.abs(interim_weights[i]/sum)));
    				 weights[i] += Math.pow((interim_weights[i] / sum),2);
    				 weights_avg[i]+= Math.abs(interim_weights[i]/sum);
    			 }
    			 list_of_lists.add(list);
    		 }
    		
    		 double max= Double.MIN_VALUE;
    		 List<Double> list= new ArrayList<>();
    		 for(double weight:weights_avg){
    			 list.add(Math.abs(weight/iterations));
    			 if(max<(weight/iterations)){
    				 max=(weight/iterations);
    			 }
    		 }
    		 list_of_lists.add(list);
    		 
    		 for(List<Double> weights_list:list_of_lists){
    			 System.out.println(weights_list);
    		 }
    		 
    		 list.sort(Collections.reverseOrder());
    		 System.out.println(list);
    		 System.out.println(max);
    		 System.exit(0);
    		 
    		 ArrayUtils.abs(weights);
    		 int[] order = ArrayUtils.sort(weights);
    		 int numRemove = (int) (order.length * removePercentage + 1);
    		 if (numRemove > order.length)
    			 numRemove = order.length-1;
    		 Set<Integer> toRemove = new HashSet<Integer>();
    		 int[] trueIndices = new int[numRemove];
    		 for (int i = 0; i < numRemove; i++) {
    			 toRemove.add(order[i]);
    			 trueIndices[i] = getTrueIndex(order[i],removedAttributes);
    			 ordering[ordering.length - removed - 1] = trueIndices[i];
    			 removed++;
    		 }
    		 for (int i = 0; i < numRemove; i++)
    			 removedAttributes[trueIndices[i]] = true;
    		 RemoveAttributes filter = new RemoveAttributes(toRemove);
    		 DefaultDataset filtered = new DefaultDataset();
    		 for (Instance instance : data) {
    			 filter.filter(instance);
    			 filtered.add(instance);
    		 }
    		 data = filtered;
    	 }
    	 if (data.noAttributes() == 1) {
    		 int index = 0;
    		 for (int i = 0; i < removedAttributes.length; i++) {
    			 if (!removedAttributes[i])
    				 index = i;
    		 }
    		 ordering[0] = index;
    	 }
    	 ranking = new int[ordering.length];
    	 int i = 0;
    	 while (i < ranking.length) {
    		 ranking[ordering[i]] = i++;
    	 }
    }
   
   /**
    * Same elimination as build, except that before every training run a noise fraction of
    * instances gets another class label; e.g. 200 instances with noise 0.05 give 10 changes per
    * run. The original labels are read once from the copy and restored before every run in every
    * round.
    */
   public void build_final(Dataset data,double c, int iterations, double noise) {
   	 data = data.copy();

   	 int[] ordering = new int[data.noAttributes()];
   	 boolean[] removedAttributes = new boolean[data.noAttributes()];
   	 double[] interim_weights;
   	 HashSet<String> distinct_class_labels= new HashSet<>();
   	 List<String> class_labels= get_class_labels(data, distinct_class_labels);
   	 List<String> unique_class_labels= new ArrayList<String>(distinct_class_labels);
   	 int size = (int) (class_labels.size() * noise);		// n = noise fraction of the total number of samples
   	
   	 int removed = 0;

   	 while (data.noAttributes() > 1) {
   		 double[] weights = new double[data.noAttributes()];
   		 for (int index = 0; index < iterations; index++) {
   			 LibSVM svm;
   			 if (optimize) {
   				 svm = new SelfOptimizingLinearLibSVM(-4, 4, internalFolds);
   			 } else {
   				 svm = new LibSVM();
   				 svm.getParameters().C = c;
   			 }
   			 
   			 // Relies on the filtered dataset keeping instance order, so class_labels.get(i) still
   			 // belongs to data.get(i) in later rounds.
   			 get_perturbed_data(data, class_labels, unique_class_labels, size);
   			 svm.buildClassifier(data);
   			 interim_weights = svm.getWeights();
   			 double sum = 0;
   			 for(double weight : interim_weights)
   				 sum += Math.abs(weight);
   			 for (int i=0; i<weights.length; i++)
   				 weights[i] += Math.pow((interim_weights[i] / sum),2);
   		 }
   		 
   		 ArrayUtils.abs(weights);
   		 int[] order = ArrayUtils.sort(weights);
   		 int numRemove = (int) (order.length * removePercentage + 1);
   		 if (numRemove > order.length)
   			 numRemove = order.length-1;
   		 Set<Integer> toRemove = new HashSet<Integer>();
   		 int[] trueIndices = new int[numRemove];
   		 for (int i = 0; i < numRemove; i++) {
   			 toRemove.add(order[i]);
   			 trueIndices[i] = getTrueIndex(order[i],removedAttributes);
   			 ordering[ordering.length - removed - 1] = trueIndices[i];
   			 removed++;
   		 }
   		 for (int i = 0; i < numRemove; i++)
   			 removedAttributes[trueIndices[i]] = true;
   		 RemoveAttributes filter = new RemoveAttributes(toRemove);
   		 DefaultDataset filtered = new DefaultDataset();
   		 for (Instance instance : data) {
   			 filter.filter(instance);
   			 filtered.add(instance);
   		 }
   		 data = filtered;
   	 }
   	 if (data.noAttributes() == 1) {
   		 int index = 0;
   		 for (int i = 0; i < removedAttributes.length; i++) {
   			 if (!removedAttributes[i])
   				 index = i;
   		 }
   		 ordering[0] = index;
   	 }
   	 ranking = new int[ordering.length];
   	 int i = 0;
   	 while (i < ranking.length) {
   		 ranking[ordering[i]] = i++;
   	 }
   }
   
   

    /**
     * Returns the original index of the i-th attribute not yet removed, counting from 0; with
     * flags F,T,F,F and i=1 it skips index 1 and returns 2.
     */
    private int getTrueIndex(int i, boolean[] removedAttributes){
        
        int index=0;
        
        while(i>=0){
            if(!removedAttributes[index]){
                i--;
            }
            index++;
        }
        return index-1;
    }
    
    /**
     * Rank of an original attribute index, 0 being best; valid only after a build method.
     */
    public int rank(int attIndex){
        return ranking[attIndex];
    }

    public int noAttributes() {
        return ranking.length;
    }
}
