/*
 * Holds one attribute's values for one class, with parallel lists of kept cluster centroids and
 * their member values.
 */
package ML;

import java.util.ArrayList;
import java.util.List;

public class Information {

	public int id;
	public List<Double> values;
	public List<Double> centroids;
	public List<List<Double> > clusters;
	
	public Information(int id){
		this.id=id;
		values=new ArrayList<Double>();
		centroids=new ArrayList<Double>();
		clusters=new ArrayList<List<Double> >();
	}
}
