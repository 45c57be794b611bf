/*
 * Holds a feature index together with its rank.
 */
package UTILS;

public class Pair {
	
	public int rank;
	public int feature;
	
	public Pair(int rank, int feature){
		this.feature= feature;
		this.rank= rank;
	}
		
}
