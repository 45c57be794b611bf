/*
 * Ranks attributes by repeatedly training linear SVMs on each pair of class labels, pooling their
 * weights into one score per remaining attribute, and dropping the lowest-scoring share until at
 * most one attribute is left. The three build methods share this elimination loop:
 * get_class_labels and get_dataset supply the per-pair subsets, while getTrueIndex and the
 * removedAttributes flags translate positions in the shrinking data back to original attribute
 * indices. A final inversion fills the ranking field that rank and noAttributes read. build_final
 * also relabels a random share of each pair's instances through get_perturbed_data and
 * get_alt_class_label before each model. rank and noAttributes only work after a build has set
 * ranking, and each later build replaces it.
 */
package ML;

import java.util.ArrayList;
import java.util.HashMap;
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

/**
 * Ranks attributes by recursive elimination driven by linear SVM weights from every pair of
 * classes. After any build method, rank(i) gives the position of original attribute i, where 0 is
 * the attribute that survived longest. Every build works on a copy of the given data.
 */
public class MCSFS {
    /**
     * Indexed by original attribute index and holds that attribute's position. Stays null until a
     * build method runs.
     */
    private int[] ranking;
    /**
     * This initializer is always overwritten, since every constructor ends in the three-argument
     * one.
     */
    private double removePercentage = 0.20;
    /**
     * Fold count handed to SelfOptimizingLinearLibSVM; it is read only when optimize is true.
     */
    private int internalFolds;
    /**
     * When true, each model tunes itself and the c passed to a build method is ignored.
     */
    private boolean optimize;
    
    /**
     * Defaults to a fixed-C LibSVM and 4 internal folds.
     */
    public MCSFS(double removePercentage) {
        this(removePercentage, false); 
    }
    
    public MCSFS(double removePercentage, boolean optimize) {
        this(removePercentage, optimize, 4);
    }
    
    public MCSFS(double removePercentage, boolean optimize, int internalFolds) {
        this.removePercentage = removePercentage;
        this.optimize=optimize;
        this.internalFolds = internalFolds;
    }
    
    /**
     * Returns each distinct class label once, in HashSet iteration order rather than data order.
     * Class values must be Strings or the cast throws. Labels are compared exactly here, although
     * get_dataset matches them ignoring case.
     */
    public List<String> get_class_labels(Dataset dataset){
        HashSet<String> class_labels = new HashSet<>();
        HashMap<String, Integer> count = new HashMap<String, Integer>();
        for(Instance instance: dataset){
            String class_label = (String)instance.classValue();
            class_labels.add(class_label);
            
            if(count.containsKey(class_label)){
                int previous_count = count.get(class_label);
                count.put(class_label, previous_count+1);
            }
            else{
                count.put(class_label, 1);
            }
        }
        
        return new ArrayList<>(class_labels);
    }
    
    /**
     * Keeps only instances labelled class_1 or class_2, ignoring case, and appends each kept label
     * to intra_class_labels. Position i of that list therefore matches instance i of the result,
     * which get_perturbed_data relies on to restore labels.
     */
    public Dataset get_dataset(Dataset dataset, List<String> intra_class_labels, String class_1, String class_2){
        Dataset data = new DefaultDataset();
        for(Instance instance: dataset){
            String class_label = (String)instance.classValue();
            if(class_label.equalsIgnoreCase(class_1) || class_label.equalsIgnoreCase(class_2)){
                data.add(instance);
                intra_class_labels.add(class_label);
            }            
        }
        return data;
    }
    
    /**
     * Same filter without recording labels; used by build and build_rfe.
     */
    public Dataset get_dataset(Dataset dataset, String class_1, String class_2){
        Dataset data = new DefaultDataset();
        for(Instance instance: dataset){
            String class_label = (String)instance.classValue();
            if(class_label.equalsIgnoreCase(class_1) || class_label.equalsIgnoreCase(class_2))
                data.add(instance);
        }
        return data;
    }
    
    /**
     * Each round trains iterations models per unordered class pair. With k labels that is k(k-1)/2
     * pairs, so 3 labels and iterations 5 give 3 pairs and 15 models. The summed scores decide
     * which attributes are dropped, and the loop repeats on the reduced data.
     */
    public void build(Dataset data, double c, int iterations) throws Exception {
        data = data.copy();
        int[] ordering = new int[data.noAttributes()];
        boolean[] removedAttributes = new boolean[data.noAttributes()];
        List<String> class_labels;
        
        class_labels = get_class_labels(data);

        int removed = 0;
        while (data.noAttributes() > 1) {
            
            
            // One slot per attribute still in data. Positions refer to the current, shrunken
            // attribute list, not to original indices.
            double[] weights = new double[data.noAttributes()];
            for(int index_i =0; index_i<class_labels.size(); index_i++){
                String class_1 = class_labels.get(index_i);
                
                for(int index_j=index_i+1; index_j<class_labels.size(); index_j++){
                    String class_2 = class_labels.get(index_j);
                    
                    Dataset interim_data = get_dataset(data.copy(), class_1, class_2);
                    
                    for(int index=0; index<iterations; index++){
                        LibSVM svm;
                        if(optimize){
                            svm = new SelfOptimizingLinearLibSVM(-4, 4, this.internalFolds);
                        }
                        else{
                            svm = new LibSVM();
                            svm.getParameters().C = c;
                        }
                        svm.buildClassifier(interim_data);
                        double[] interim_weights = svm.getWeights();
                        // Each model's weights are divided by their L1 norm and squared, so a
                        // model with any nonzero weight adds a total of at most 1. No pair
                        // outweighs another by scale alone: weights 2, -1, 1 give sum 4 and add
                        // 0.25, 0.0625, 0.0625.
                        double sum=0;
                        for(double weight: interim_weights)
                            sum += Math.abs(weight);
                        for (int i = 0; i < weights.length; i++) {
                            weights[i] += Math.pow(interim_weights[i]/sum,2);
                        }                        
                    }
                }
            }
            ArrayUtils.abs(weights);
            // order holds current attribute indices sorted by ascending score, so its first
            // entries are the weakest attributes.
            int[] order = ArrayUtils.sort(weights);
            int[] trueIndices;
            //Remove a percentage of the attributes at each step
            int numRemove = (int) ((order.length * removePercentage) + 1);

            //Never remove more attributes than there are left
            if (numRemove > order.length) {
                // With removePercentage 1.0 and 3 attributes, 4 becomes 2, leaving one attribute.
                numRemove = order.length - 1;
            }

            Set<Integer> toRemove = new HashSet<>();
            trueIndices = new int[numRemove];
            for (int i = 0; i < numRemove; i++) {
                toRemove.add(order[i]);
                // order[i] indexes the current data, and getTrueIndex maps it to the original
                // attribute index. ordering fills from the end, so the first attribute dropped
                // gets the last position. With 5 attributes and 0.20, round one drops 2: the
                // weakest goes to ordering[4] and the next to ordering[3].
                trueIndices[i] = getTrueIndex(order[i], removedAttributes);
                ordering[ordering.length - removed - 1] = trueIndices[i];
                removed++;
            }

            // Flags are set only after every index of this round has been translated, because
            // getTrueIndex must see the removals as they stood when order was computed. Marking
            // inside the loop above would shift the later translations.
            for (int i = 0; i < numRemove; i++) {
                removedAttributes[trueIndices[i]] = true;
            }

            // RemoveAttributes takes current indices. Each instance is filtered in place and
            // collected into a new dataset, which becomes the data for the next round.
            RemoveAttributes filter = new RemoveAttributes(toRemove);
            Dataset d = new DefaultDataset();
            for (Instance instance : data) {
                filter.filter(instance);
                d.add(instance);
            }
            data = d;
            
        }
        // Exactly one original attribute is still unflagged here; it survived every round and
        // takes position 0. If the last round removed everything, ordering is already full and
        // this block is skipped.
        if (data.noAttributes() == 1) {
            int index = 0;
            for (int i = 0; i < removedAttributes.length; i++) {
                if (!removedAttributes[i]) {
                    index = i;
                }
            }
            ordering[0] = index;
        }
        // Inverts ordering, so ordering[0] = 3 makes ranking[3] = 0.
        ranking = new int[ordering.length];
        for (int i = 0; i < ranking.length; i++) {
            ranking[ordering[i]] = i;
        }
    }
    
    /**
     * Returns one label per instance in data order, duplicates kept, and adds each label to
     * distinct_class_labels.
     */
    public List<String> get_class_labels(Dataset data, HashSet<String> distinct_class_labels){
        List<String> class_labels = new ArrayList<>();
        for(Instance instance: data){
            class_labels.add((String)instance.classValue());
            distinct_class_labels.add((String)instance.classValue());
        }
        return class_labels;
    }
    
    /**
     * Works like build, except that before each model up to a noise share of the pair's instances
     * have their label switched to the other class. The iterations models thus see differently
     * perturbed labels.
     */
    public void build_final(Dataset data, double c, int iterations, double noise) throws Exception {
        data = data.copy();
        int[] ordering = new int[data.noAttributes()];
        boolean[] removedAttributes = new boolean[data.noAttributes()];
        List<String> class_labels;
        class_labels = get_class_labels(data);

        int removed = 0;
        while (data.noAttributes() > 1) {
            
            
            double[] weights = new double[data.noAttributes()];
            for(int index_i =0; index_i<class_labels.size(); index_i++){
                String class_1 = class_labels.get(index_i);
                for(int index_j=index_i+1; index_j<class_labels.size(); index_j++){
                    String class_2 = class_labels.get(index_j);
                    List<String> intra_class_labels = new ArrayList<>(); 
                    Dataset interim_data = get_dataset(data.copy(), intra_class_labels, class_1, class_2);
                    List<String> unique_class_labels = new ArrayList<>();
                    unique_class_labels.add(class_1);
                    unique_class_labels.add(class_2);
                    // Number of label flips per model, truncated: 50 pair instances at noise 0.1
                    // give 5. Any product under 1 gives 0 and leaves the labels untouched.
                    int size = (int)(interim_data.size()*noise);
                    for(int index=0; index<iterations; index++){
                        LibSVM svm;
                        if(optimize){
                            svm = new SelfOptimizingLinearLibSVM(-4, 4, this.internalFolds);
                        }
                        else{
                            svm = new LibSVM();
                            svm.getParameters().C = c;
                        }
                        // Restores the recorded labels first, so flips never accumulate across
                        // iterations. interim_data is relabelled in place and reused by every
                        // iteration.
                        get_perturbed_data(interim_data, intra_class_labels, unique_class_labels, size);
                        svm.buildClassifier(interim_data);
                        double[] interim_weights = svm.getWeights();
                        
                        double sum=0;
                        for(double weight: interim_weights)
                            sum += Math.abs(weight);
                        for (int i = 0; i < weights.length; i++) {
                            weights[i] += Math.pow(interim_weights[i]/sum,2);

                        }                        
                    }
                }
            }
            ArrayUtils.abs(weights);
            int[] order = ArrayUtils.sort(weights);
            int[] trueIndices;
            //Remove a percentage of the attributes at each step
            int numRemove = (int) ((order.length * removePercentage) + 1);

            //Never remove more attributes than there are left
            if (numRemove > order.length) {
                numRemove = order.length - 1;
            }

            Set<Integer> toRemove = new HashSet<>();
            trueIndices = new int[numRemove];

            for (int i = 0; i < numRemove; i++) {
                toRemove.add(order[i]);
                trueIndices[i] = getTrueIndex(order[i], removedAttributes);

                ordering[ordering.length - removed - 1] = trueIndices[i];
                removed++;
            }

            for (int i = 0; i < numRemove; i++) {
                removedAttributes[trueIndices[i]] = true;
            }

            RemoveAttributes filter = new RemoveAttributes(toRemove);
            Dataset d = new DefaultDataset();
            for (Instance instance : data) {
                filter.filter(instance);
                d.add(instance);
            }
            data = d;


        }
        if (data.noAttributes() == 1) {
            int index = 0;
            for (int i = 0; i < removedAttributes.length; i++) {
                if (!removedAttributes[i]) {
                    index = i;
                }
            }
            ordering[0] = index;
        }
        ranking = new int[ordering.length];
        for (int i = 0; i < ranking.length; i++) {
            ranking[ordering[i]] = i;
        }
    }
    
    /**
     * First writes class_labels back in order, which requires class_labels to align with data as
     * get_dataset builds it. Then size picks are drawn with replacement from an unseeded Random.
     * One instance may flip twice and end on its original label, so at most size labels differ
     * afterwards.
     */
    public void get_perturbed_data(Dataset data, List<String> class_labels, List<String> distinct_class_labels, int size){
        for(int i=0; i<data.size(); i++){
            Instance instance = data.get(i);
            instance.setClassValue(class_labels.get(i));
        }
        Random random = new Random();
        for(int i=0; i<size; i++){
            int random_number = random.nextInt(class_labels.size());
            Instance instance = data.get(random_number);

            instance.setClassValue(get_alt_class_label(distinct_class_labels, (String)instance.classValue()));            
        }
    }
    
    /**
     * Returns the first entry of unique that differs from class_label, ignoring case; with the
     * two-label list from build_final that is the other class. If no entry differs, including when
     * the list is empty, the label comes back unchanged.
     */
    public String get_alt_class_label(List<String> unique, String class_label){
        for(String cl: unique){
            if(!class_label.equalsIgnoreCase(cl)){
                return cl;
            }
        }
        return class_label;
    }

    /**
     * One model per class pair, with no repetition or noise. Absolute weights are summed without
     * scaling, so pairs with larger weights dominate. Pair datasets are taken from the working copy
     * of data directly rather than from a fresh copy per pair.
     */
    public void build_rfe(Dataset data, double c) {
        data = data.copy();
        int[] ordering = new int[data.noAttributes()];
        boolean[] removedAttributes = new boolean[data.noAttributes()];
        List<String> class_labels;
        class_labels = get_class_labels(data);
        int removed = 0;
        while (data.noAttributes() > 1) {
            
            
            double[] weights = new double[data.noAttributes()];
            for(int index_i =0; index_i<class_labels.size(); index_i++){
                String class_1 = class_labels.get(index_i);
                for(int index_j=index_i+1; index_j<class_labels.size(); index_j++){
                    String class_2 = class_labels.get(index_j);
                    
                    Dataset interim_data = get_dataset(data, class_1, class_2);
                    LibSVM svm;
                        if(optimize){
                            svm = new SelfOptimizingLinearLibSVM(-4, 4, this.internalFolds);
                        }
                        else{
                            svm = new LibSVM();
                            svm.getParameters().C = c;
                        }
                    svm.buildClassifier(interim_data);
                    double[] class_weights = svm.getWeights();
                    for (int weight_index = 0; weight_index < class_weights.length; weight_index++) {
                        weights[weight_index] += Math.abs(class_weights[weight_index]); 
                    }
                }
            }
            ArrayUtils.abs(weights);
            int[] order = ArrayUtils.sort(weights);
            int[] trueIndices;
            //Remove a percentage of the attributes at each step
            int numRemove = (int) ((order.length * removePercentage) + 1);

            //Never remove more attributes than there are left
            if (numRemove > order.length) {
                numRemove = order.length - 1;
            }

            Set<Integer> toRemove = new HashSet<>();
            trueIndices = new int[numRemove];

            for (int i = 0; i < numRemove; i++) {
                toRemove.add(order[i]);
                trueIndices[i] = getTrueIndex(order[i], removedAttributes);

                ordering[ordering.length - removed - 1] = trueIndices[i];
                removed++;
            }

            for (int i = 0; i < numRemove; i++) {
                removedAttributes[trueIndices[i]] = true;
            }

            RemoveAttributes filter = new RemoveAttributes(toRemove);
            Dataset d = new DefaultDataset();
            for (Instance instance : data) {
                filter.filter(instance);
                d.add(instance);
            }
            data = d;
            
        }
        if (data.noAttributes() == 1) {
            int index = 0;
            for (int i = 0; i < removedAttributes.length; i++) {
                if (!removedAttributes[i]) {
                    index = i;
                }
            }
            ordering[0] = index;
        }
        ranking = new int[ordering.length];
        for (int i = 0; i < ranking.length; i++) {
            ranking[ordering[i]] = i;
        }
    }

    /**
     * Returns the original index of the (i+1)-th attribute not yet flagged, counting i from 0.
     * With flags F, T, F, F and i = 1: index 0 counts i down to 0, index 1 is skipped, and index 2
     * counts i to -1, so 2 is returned.
     */
    private int getTrueIndex(int i, boolean[] removedAttributes) {
        int index = 0;
        while (i >= 0) {
            if (!removedAttributes[index]) {
                i--;

            }
            index++;
        }
        return index - 1;
    }

    /**
     * Position of original attribute attIndex. Valid only after a build, since ranking is null
     * before then.
     */
    public int rank(int attIndex) {
        return ranking[attIndex];
    }

    /**
     * Number of attributes in the data given to the last build.
     */
    public int noAttributes() {
        return ranking.length;
    }
}
