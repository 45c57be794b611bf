/*
 * Loads data and summarizes results: get_dataset reads a comma-separated file into a Dataset or
 * draws a resample of one, get_jaccard_index measures how far the top entries of several ranked
 * lists agree, and get_snps_within_interval groups SNP identifiers from a tab-separated file by
 * p-value. main runs the grouping on the file named by its first argument and prints the number of
 * groups, then the count of keys above 0.5 and the number of SNPs under the other keys.
 */
package UTILS;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;

import net.sf.javaml.core.Dataset;
import net.sf.javaml.core.DefaultDataset;
import net.sf.javaml.core.DenseInstance;
import net.sf.javaml.core.Instance;

public class Utilities {

	
	public static void main(String[] args) throws IOException {
		
		Utilities utilities= new Utilities();
		String file_name= args[0];
		// With 0 as the threshold, every non-negative p-value gets the rounded key.
		double critical_value= 0D;
		HashMap<String, HashSet<String>> map= utilities.get_snps_within_interval(file_name, critical_value);
		System.out.println(map.size());
		int count=0;
		int snp_count=0;
		for (Map.Entry<String , HashSet<String>> entry : map.entrySet()) { 
			String id= entry.getKey();
			HashSet<String> values= entry.getValue();
			double val= Double.parseDouble(id);
			if(val > 0.5){
				count++;
			}else{
				snp_count+= values.size();
			}
		}
		System.out.println(count + "\t" + snp_count);
	}
	
	// draws a sample of the given fraction of the instances, with replacement
	public Dataset get_dataset(Dataset dataset, double percent) throws IOException{
		
		Dataset bootstrap_dataset=new DefaultDataset();
		int size=(int) (dataset.size()*percent);
		Random random= new Random();
		
		// Draws with replacement until size instances are collected, so duplicates are expected;
		// size is floored, and the sample holds the same Instance objects as the source.
		while(bootstrap_dataset.size()<size){
			bootstrap_dataset.add(dataset.get(random.nextInt(dataset.size())));
		}
		return bootstrap_dataset;
	}
	
	
	// reads a CSV file into a Dataset; the last column is the class label
	public Dataset get_dataset(String file_name) throws IOException{

    	String[] tokens;
    	String class_label;
        double[] attributes;
        String line;

		Dataset dataset= new DefaultDataset();
		FileReader fileReader= new FileReader(file_name);
		BufferedReader bufferedReader= new BufferedReader(fileReader);
		
		while ((line=bufferedReader.readLine())!=null) {
			
			tokens= line.split(",");		
			class_label=tokens[tokens.length-1];
			attributes= new double[tokens.length-1];			
			for(int i=0;i<tokens.length-1;i++){
				// Every column but the last must parse as a number, or parseDouble throws.
				attributes[i]= Double.parseDouble(tokens[i].trim());
			}
			Instance instance= new DenseInstance(attributes);
			instance.setClassValue(class_label);
			dataset.add(instance);
		}
	
		bufferedReader.close();
		fileReader.close();
		return dataset;
	}
	

	/**
	 * Averages the Jaccard index of the first top entries over every pair of lists; e.g. {1,2,3}
	 * and {2,3,4} give 2/4 = 0.5. Each list needs at least top entries, and with fewer than two
	 * lists count stays 0 and the result is NaN.
	 */
	public double get_jaccard_index(List<List<Integer>> lists, int top){
		
		int i, j, k, count= 0;
		double jaccard_index= 0;
		
		for(i=0;i<lists.size()-1; i++){
			
			HashSet<Integer> s1= new HashSet<Integer>();
			for(k=0;k<top;k++){
				s1.add(lists.get(i).get(k));
			}
			
			for(j=i+1;j<lists.size();j++){
				
				HashSet<Integer> s2= new HashSet<Integer>();
				for(k=0;k<top;k++){
					s2.add(lists.get(j).get(k));
				}
				count++;
				
				HashSet<Integer> union= new HashSet<Integer>(s1); 
				union.addAll(s2);
				
				HashSet<Integer> intersection= new HashSet<Integer>(s1); 
				intersection.retainAll(s2);
				
				jaccard_index+= (double)intersection.size()/ union.size();
			}
		}
		
		return jaccard_index/count;
	}
	
	
	/**
	 * Maps each p-value key to the set of SNP identifiers from column 2 of every non-comment line
	 * whose column 10 p-value produces that key.
	 */
	public HashMap<String, HashSet<String>> get_snps_within_interval(String file_name, double critical_value) throws IOException{

		HashMap<String, HashSet<String>> map= new HashMap<String, HashSet<String>>();
		
		DecimalFormat df = new DecimalFormat("#.#####");
		df.setRoundingMode(RoundingMode.CEILING);
	
		FileReader fileReader= new FileReader(file_name);
		BufferedReader bufferedReader= new BufferedReader(fileReader);
		
		String line;
		String[] tokens;
		String snp;
		double p_value;
		String key="";
		while((line=bufferedReader.readLine())!=null){
			
			if(line.startsWith("#")){
				continue;
			}
			
			tokens= line.split("\t");
			snp= tokens[2].trim();
			p_value= Double.parseDouble(tokens[10].trim());
			
			// Values below critical_value keep their exact text, while the rest are rounded up to
			// at most five decimals, e.g. 0.1234561 becomes 0.12346, so close p-values share a
			// key.
			if(p_value<critical_value){
				key=String.valueOf(p_value);
			}else{
				key= df.format(p_value);
			}
			
			if(map.containsKey(key)){
				map.get(key).add(snp);
			}else{
				HashSet<String> s= new HashSet<String>();
				s.add(snp);
				map.put(key, s);
			}
		}		
		
		bufferedReader.close();
		fileReader.close();
		return map;
	}
	
}
