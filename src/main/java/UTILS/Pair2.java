/*
 * Holds two ids with either a cardinality or a distance, chosen by the constructor; the field that
 * is not set stays 0.
 */
package UTILS;

public class Pair2 {

	public int id1;
	public int id2;
	public int cardinality;
	public double distance;
	
	public Pair2(int id1,int id2, int cardinality){
		this.id1= id1;
		this.id2= id2;
		this.cardinality= cardinality;
	}

	public Pair2(int id1,int id2){
		this.id1= id1;
		this.id2= id2;
	}

	public Pair2(int id1,int id2, double distance){
		this.id1= id1;
		this.id2= id2;
		this.distance= distance;
	}

}
