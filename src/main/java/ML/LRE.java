/*
 * Ranks attributes with one of several methods and keeps the result, so rank can report each
 * attribute's position. Each build_ method fills a per-attribute sum of ranks, and toRank turns
 * that sum into ranking, with the smallest sum getting rank 0. The ensemble methods run an SFS or
 * MCSFS ranker on bootstrap samples and add up its ranks; the scorer-based methods take a single
 * Java-ML ranking. A build_ method must run before rank or noAttributes, because only toRank sets
 * ranking.
 */
package ML;

import java.io.IOException;
import java.util.Random;

import libsvm.SelfOptimizingLinearLibSVM;

import net.sf.javaml.core.Dataset;
import net.sf.javaml.core.DefaultDataset;
import net.sf.javaml.featureselection.ranking.RankingFromScoring;
import net.sf.javaml.featureselection.ranking.RecursiveFeatureEliminationSVM;
import net.sf.javaml.featureselection.scoring.GainRatio;
import net.sf.javaml.featureselection.scoring.KullbackLeiblerDivergence;
import net.sf.javaml.featureselection.scoring.RELIEF;
import net.sf.javaml.featureselection.scoring.RandomForestAttributeEvaluation;
import net.sf.javaml.featureselection.scoring.SymmetricalUncertainty;
import net.sf.javaml.utils.ArrayUtils;

public class LRE {
	private int[] ranking;

	
	/**
	 * Sums the per-attribute ranks from ensembles rankers, each built on a bootstrap sample the
	 * size of data; an attribute ranked 0, 2 and 1 by three rankers gets sum 3. C is fixed at 1.
	 */
	public void build_ensemble_rfe(Dataset data, double remove_percentage, int internal_models, int ensembles, double noise) throws IOException {
		int numAtt = data.noAttributes();
		double[] sum = new double[numAtt];
		
		for(int i=0; i< ensembles; i++){
			System.out.println("Running ranker = "+(i+1));
			
			// bootstrap sample drawn with replacement
			DefaultDataset bootstrapData=new DefaultDataset();
			Random random=new Random(System.currentTimeMillis());
			// Instances are drawn by index with replacement, so some appear more than once and
			// others not at all.
			while (bootstrapData.size() < data.size()) {
			    bootstrapData.add(data.get(random.nextInt(data.size())));
			}
			
			
			Dataset dataset=bootstrapData.copy();
			
			double C = 1;
			
			SFS ranker = new SFS(remove_percentage);
			ranker.build_final(dataset, C, internal_models, noise);
			
			for (int index = 0; index < numAtt; index++) {
				sum[index] += ranker.rank(index);
			}
		}
		
		toRank(sum);
	}
	
	
	
	/**
	 * Uses the same bootstrap and summing as build_ensemble_rfe, with MCSFS rankers. optimize true
	 * selects the two-argument constructor; false selects the one-argument one.
	 */
	public void build_ensemble_rfe_multi_class(Dataset data, double remove_percentage, int internal_models, int ensembles, double noise, boolean optimize) throws Exception {
		int numAtt = data.noAttributes();
		double[] sum = new double[numAtt];
		
		for(int i=0; i< ensembles; i++){
			// bootstrap sample drawn with replacement
			DefaultDataset bootstrapData=new DefaultDataset();
			Random random=new Random(System.currentTimeMillis());
			while (bootstrapData.size() < data.size()) {
			    bootstrapData.add(data.get(random.nextInt(data.size())));
			}
			
			
			Dataset dataset=bootstrapData.copy();
			
			double C = 1;
			
			MCSFS ranker = null;
			
			if(optimize)
				ranker=new MCSFS(remove_percentage, optimize);
			else
				ranker = new MCSFS(remove_percentage);
			
			ranker.build_final(dataset, C, internal_models, noise);
			
			for (int index = 0; index < numAtt; index++) {
				sum[index] += ranker.rank(index);
			}
		}
		
		toRank(sum);
	}
	
	/**
	 * Variant with noise fixed at 0.03 and the one-argument MCSFS constructor.
	 */
	public void build_ensemble_rfe_multi_class(Dataset data, double remove_percentage, int internal_models, int ensembles) throws Exception {
		int numAtt = data.noAttributes();
		double[] sum = new double[numAtt];
		
		for(int i=0; i< ensembles; i++){
			// bootstrap sample drawn with replacement
			DefaultDataset bootstrapData=new DefaultDataset();
			Random random=new Random(System.currentTimeMillis());
			while (bootstrapData.size() < data.size()) {
			    bootstrapData.add(data.get(random.nextInt(data.size())));
			}
			
			
			Dataset dataset=bootstrapData.copy();
			
			double C = 1;
			
			MCSFS ranker = new MCSFS(remove_percentage);
			ranker.build_final(dataset, C, internal_models, 0.03);
			
			for (int index = 0; index < numAtt; index++) {
				sum[index] += ranker.rank(index);
			}
		}
		
		toRank(sum);
	}
	
	/**
	 * Builds a single scorer ranking on a copy of data. Its ranks are distinct, so toRank
	 * reproduces the same order; build_symmetric_uncertainty, build_relief and build_kld follow
	 * this pattern with other scorers.
	 */
	public void build_gain_ratio(Dataset data){
		int numAtt = data.noAttributes();
		double[] sum = new double[numAtt];
		
		GainRatio scorer=new GainRatio();
		RankingFromScoring ranker=new RankingFromScoring(scorer);
		ranker.build(data.copy());
		
		for (int index = 0; index < numAtt; index++) {
			sum[index] += ranker.rank(index);
		}
		toRank(sum);
	}
	
	public void build_symmetric_uncertainty(Dataset data){
		int numAtt = data.noAttributes();
		double[] sum = new double[numAtt];
		
		SymmetricalUncertainty scorer=new SymmetricalUncertainty();
		RankingFromScoring ranker=new RankingFromScoring(scorer);
		ranker.build(data.copy());
		
		for (int index = 0; index < numAtt; index++) {
			sum[index] += ranker.rank(index);
		}
		toRank(sum);
	}
	
	public void build_relief(Dataset data){
		int numAtt = data.noAttributes();
		double[] sum = new double[numAtt];
		
		RELIEF scorer=new RELIEF();
		RankingFromScoring ranker=new RankingFromScoring(scorer);
		ranker.build(data.copy());
		
		for (int index = 0; index < numAtt; index++) {
			sum[index] += ranker.rank(index);
		}
		toRank(sum);
	}
	
	public void build_kld(Dataset data){
		int numAtt = data.noAttributes();
		double[] sum = new double[numAtt];
		
		KullbackLeiblerDivergence scorer=new KullbackLeiblerDivergence();
		RankingFromScoring ranker=new RankingFromScoring(scorer);
		ranker.build(data.copy());
		
		for (int index = 0; index < numAtt; index++) {
			sum[index] += ranker.rank(index);
		}
		toRank(sum);
	}
	
	public void build_rf(Dataset data, String positive_class, int trees){
		int numAtt = data.noAttributes();
		double[] sum = new double[numAtt];
		
		// trees and positive_class go to the random forest scorer, which gets an unseeded Random,
		// so rankings can differ between runs.
		RandomForestAttributeEvaluation scorer=new RandomForestAttributeEvaluation(trees,positive_class, new Random());
		RankingFromScoring ranker=new RankingFromScoring(scorer);
		ranker.build(data.copy());
		
		for (int index = 0; index < numAtt; index++) {
			sum[index] += ranker.rank(index);
		}
		toRank(sum);
	}
	
	/**
	 * remove_percentage is passed to the library's SVM-based recursive feature elimination, which
	 * ranks a copy of data.
	 */
	public void build_rfe(Dataset data, double remove_percentage) {
		int numAtt = data.noAttributes();
		double[] sum = new double[numAtt];
		
		
		RecursiveFeatureEliminationSVM ranker = new RecursiveFeatureEliminationSVM(remove_percentage);
		ranker.build(data.copy());
		
		for (int index = 0; index < numAtt; index++) {
			sum[index] += ranker.rank(index);
		}
		
		toRank(sum);
	}

	/**
	 * Static helper: it fits a self-optimizing linear SVM on data, searching C between lower_c and
	 * upper_c with internal_fold internal folds, and returns the chosen C. It does not change
	 * ranking.
	 */
	public static double get_c_parameter(Dataset data, int internal_fold) throws IOException {	
		int lower_c = -5;
		int upper_c = +5;
		
		SelfOptimizingLinearLibSVM svm=new SelfOptimizingLinearLibSVM(lower_c, upper_c, internal_fold);
		svm.buildClassifier(data);
		
		
		return svm.getC();
	}

	/**
	 * order lists attribute indexes by ascending sum, and ranking[order[i]] = i. For sums {5, 2,
	 * 9}, order is {1, 0, 2}, which gives ranking {1, 0, 2}.
	 */
	private void toRank(double[] sum) {
		int[] order = ArrayUtils.sort(sum);
		ranking = new int[order.length];
		for (int i = 0; i < order.length; i++) {
			ranking[order[i]] = i;
		}
	}

	/**
	 * Returns the position of attIndex in the last built ranking, where 0 marks the smallest rank
	 * sum.
	 */
	public int rank(int attIndex) {
		return ranking[attIndex];
	}

	public int noAttributes() {
		return ranking.length;
	}
}
