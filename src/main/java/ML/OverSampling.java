package ML;

import java.util.ArrayList;
import java.util.List;

import net.sf.javaml.core.Dataset;
import net.sf.javaml.core.DefaultDataset;

import weka.core.Attribute;
import weka.core.DenseInstance;
import weka.core.Instance;
import weka.core.Instances;
import weka.filters.supervised.instance.SMOTE;

/**
 * Balances a two-class dataset with SMOTE and converts the result back to a Java-ML dataset.
 */
public class OverSampling {
    public static Dataset get_balanced_dataset(Dataset dataset, String class1, String class2) throws Exception{
        Dataset data = new DefaultDataset();
        List<Instance> list = new ArrayList<>();
        
        // setting up the attributes and the class attribute
        int attributes = dataset.noAttributes();
        ArrayList<Attribute> atts = new ArrayList<Attribute>(); 
        ArrayList<String> classVal = new ArrayList<String>(); 
        classVal.add(class1);
        classVal.add(class2);   
        for(int i=0; i<attributes; i++){            
            atts.add(new Attribute(String.valueOf(i)));
        }  
        // The class attribute comes last, at index attributes, and is nominal over just the two
        // given labels. Source attribute j keeps position j.
        atts.add(new Attribute("@@class@@", classVal)); 

        SMOTE smote = new SMOTE(); 
        
        Instances instances = new Instances("TestInstances", atts, 0);
        instances.setClassIndex(instances.numAttributes()-1);

        smote.setInputFormat(instances);

        // converting the instances and counting each class
        int class_1 = 0;
        int class_2 = 0;
        
        for(net.sf.javaml.core.Instance source_instance: dataset){
            Instance instance = new DenseInstance(attributes+1);
            instance.setDataset(instances);
            for(int j=0; j<attributes; j++){
                instance.setValue(j, source_instance.value(j));
            }  
            String class_value = (String)source_instance.classValue();
            // Any label that does not match class2 ignoring case is counted and stored as class1,
            // in the spelling given by the caller.
            if(class_value.equalsIgnoreCase(class2)){
                instance.setClassValue(class2);
                class_2++;
            }
            else{
                instance.setClassValue(class1);
                class_1++;
            }
            smote.input(instance);
        }
        
        // oversampling percentage needed to balance the minority class
        double percentage = 100;
        // The count gap relative to the minority class is scaled to a percentage below: 30 against
        // 10 gives (30-10+0.5)/10 = 2.05, passed as 205. SMOTE makes floor(205/100) rows per
        // minority row and truncates the fraction's share, 0.05*10, so it makes exactly 20. The
        // half row keeps that truncation from losing a row to rounding: 20 against 12 without it
        // gives 0.666...*12 = 7.999..., so 7 rows. Equal counts give 0 rows.
        if(class_1 > class_2){
            percentage = class_1 - class_2 + 0.5;
            percentage /= class_2;
        }
        else{
            percentage = class_2 - class_1 + 0.5;
            percentage /= class_1;
        }
        smote.setPercentage(percentage*100);
        
        smote.batchFinished();

        // Every instance the filter outputs is drained and converted back, with the class read as
        // text from index attributes.
        while (smote.outputPeek() != null) {       
            list.add(smote.output());
        }
        
        for(int index=0; index<list.size(); index++){            
            Instance instance = list.get(index);
            double[] attribute_values = new double[attributes];
            for(int i=0; i<attributes; i++){
                attribute_values[i] = instance.value(i);
            }
            net.sf.javaml.core.Instance new_instance = new net.sf.javaml.core.DenseInstance(attribute_values);
            new_instance.setClassValue(instance.stringValue(attributes));
            data.add(new_instance);
        }
        
        return data;
    }
}
