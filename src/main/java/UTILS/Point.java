/*
 * Holds an id with a bit set, a list of values and a list of centroids, plus package-level fields
 * for an index, a distance, an inversion flag and a list of booleans.
 */
package UTILS;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;

public class Point {
	
	public BitSet bitSet;
	public List<Double> values;	  
	public int id;
	public List<Double> centroids;
	int index= 0;
	double distance= 0D;
	boolean is_inverted= false;
	List<Boolean> bool_list= new ArrayList<>();
	
	
	public Point(int id){
		this.id= id;
		values = new ArrayList<Double>();		
		centroids= new ArrayList<Double>();
		bitSet= new BitSet();
		index= 0;
	}

	/**
	 * Leaves centroids null, unlike the id-only constructor.
	 */
	public Point(int id, int size){
		this.id= id;
		bitSet= new BitSet(size);
		values = new ArrayList<Double>();
		index= 0;
	}
	
	/**
	 * Leaves every field except bool_list at its default, so bitSet, values and centroids are
	 * null.
	 */
	public Point(){
		
	}

	
}
