package beldetia.marvin.modelling.linalg;

import beldetia.common.util.DoubleVector;
import beldetia.common.util.IntVector;

import java.text.NumberFormat;
import java.util.Locale;
import java.util.Vector;

/**
 * this class is used to store a one-dimensional array in a compressed format,
 * so as to reduce memory need.
 * non-zero elements of array are stored only, with values and indeces.
 *
 */
public class SparseArray implements SparseMatrixRow {
    
    private int[] indeces = null;
    private double[] values = null;
    private IntVector indV = null; 
    private DoubleVector valV = null;
    
    
    /**
     * explicit setter of element indeces
     * @param indeces the int array
     */
    public void setIndeces(int[] indeces) {
	// Stored by reference; later edits by the caller show through. Indices are expected in
	// ascending order to match the values.
	this.indeces = indeces;
    }
    
    /**
     * explicit setter of element values
     * @param values the double array
     */
    public void setValues(double[] values) {
	this.values = values;
    }
    
    /**
     * getter of element indeces of <CODE>SparseArray</CODE>
     */
    public int[] getIndeces() {
	// Pending vector form wins. Both vectors are flushed together so that indices and values stay
	// aligned.
	if (indV != null) {
	    this.indeces = indV.toArray();
	    indV = null;
	    this.values = valV.toArray();
	    valV = null;
	}
	return indeces;
    }
    
    /**
     * getter of element values of <CODE>SparseArray</CODE>
     */
    public double[] getValues() {
	if (indV != null) {
	    this.indeces = indV.toArray();
	    indV = null;
	    this.values = valV.toArray();
	    valV = null;
	}
	return values;
    }
    
    /**
     * constructor
     * @param indeces array of non-zero indeces of original array
     * @param values  array of values of non-zero elements of original array
     */
    public SparseArray(int[] indeces, double[] values) {
	this.indeces = indeces;
	this.values = values;
    }

    /**
     * addition of two <CODE>SparseArray</CODE>s.
     * 
     */
    public SparseMatrixRow add(SparseMatrixRow other) {
	// Relies on both index arrays being ascending. If the merge is empty the sum is null, not an
	// empty array.
	int[][] tmpind = mergeIndeces(this.getIndeces(), other.getIndeces());
	if (tmpind == null) return null;
	int[] indc = new int[tmpind.length];
	double[] valc = new double[tmpind.length];
	SparseArray c = new SparseArray(indc, valc);

	for (int i=0; i<tmpind.length; i++) {
	    int[] is = tmpind[i];
	    // Index present only in other. valc starts at 0, so += acts as an assignment.
	    if (is[0] == -1) {
		indc[i] = other.getIndeces()[is[1]];
		valc[i] += other.getValues()[is[1]];
	    } else if (is[1] == -1) {
		indc[i] = indeces[is[0]];
		valc[i] = values[is[0]];
	    } else {
		indc[i] = indeces[is[0]];
		valc[i] = values[is[0]] + other.getValues()[is[1]];
	    }
	}
	return c;
    }
    
    /**
     * create merged array of indeces of two arrays with non-zero elements
     * possible values in merge elements:
     * (i,j) => (i,j): i=j
     * (-1,j) => j : i=null
     * (i, -1) => i : j=null
     */
    public static int[][] mergeIndeces(int[] indeces1, int[] indeces2) {
	// Each entry is {position in indeces1, position in indeces2}, with -1 where an index is
	// absent. For example, [1,4] and [2,4] give {0,-1},{-1,0},{1,1}. Null input gives null.
	if (indeces1 == null || indeces2 == null) return null;
	Vector<int[]> merger = new Vector<int[]>();
	int i=0;
	int j=0;
	    
	while(j < indeces1.length || i < indeces2.length) {
	
	    if (j < indeces1.length && i < indeces2.length)  {
		if (indeces2[i] == indeces1[j]) {
		    int[] ind = new int[2];
		    ind[0] = j;
		    ind[1] = i;
		    merger.addElement(ind);
		    i++; j++;
		    continue;
		} else if  (indeces2[i] < indeces1[j]) {
		    int[] ind = new int[2];
		    ind[0] = -1;
		    ind[1] = i;
		    merger.addElement(ind);
		    i++;
		} else {	
		    int[] ind = new int[2];
		    ind[0] = j;
		    ind[1] = -1;
		    merger.addElement(ind);
		    j++;
		}
	    } else if (j < indeces1.length) {
		int[] ind = new int[2];
		ind[0] = j;
		ind[1] = -1;
		merger.addElement(ind);
		j++;
	    } else {
		int[] ind = new int[2];
		ind[0] = -1;
		ind[1] = i;
		merger.addElement(ind);
		i++;
	    }
	}
	
	// An empty merge is reported as null; dot treats this as a zero product.
	if (merger.isEmpty()) return null;
	int[][] retind = new int[merger.size()][];
	retind = merger.toArray(retind);
	return retind;
    }	
    
    /**
     * dot product of two <CODE>SparseArray</CODE>s.
     * Note: the array contains indeces in ascending order!
     */
    public double dot(SparseMatrixRow other) {
	// find matching indeces
	int[][] tmpind = mergeIndeces(getIndeces(), other.getIndeces());
	if (tmpind == null) return 0; // vectors are orthogonal
	double dot = 0;
	for (int i=0; i<tmpind.length; i++) {
	    int[] is = tmpind[i];
	    // Only indices present in both arrays contribute.
	    if (is[0]>-1 && is[1]>-1) dot += values[is[0]]*other.getValues()[is[1]];
	}
	return dot;
    }
    
    /**
     * dot product of a <CODE>double []</CODE> vector and one <CODE>SparseArray</CODE>.
     */
    public double dot(double[] vector) {
	double s=0;
	if (indeces != null && indeces.length > 0) {
	    // Lengths are checked only for a non-empty row. vector must be longer than the largest
	    // stored index.
	    if (indeces.length != values.length) 
		throw(new RuntimeException("Size mismatch in SparseArray: "+
		    indeces.length + " <> "+values.length));
	    for (int i=0; i<indeces.length; i++) {
	        s+= vector[indeces[i]]*values[i];
	    }
	}	    
	return s;
    }
    
    /**
     * dot product of one <CODE>SparseArray</CODE>[] sparse matrix and
     * one <CODE>double[ ]</CODE> simple array.
     * result can be placed into a pre-created memory or can create new space
     * @param spM the sparse matrix
     * @param v the dense vector
     * @param res the result array, or null to create a new one
     * @return the result array
     */
    public static double[] spMVMul(SparseMatrixRow[] spM, double[] v, double[] res) {
	// A supplied res is overwritten in place and must hold spM.length entries.
	if (res == null) res = new double[spM.length];
	for (int i=0; i<spM.length; i++) {
	    res[i] = spM[i].dot(v);
	}
	return res;
    }
    
    
    /**
     * return the ith element of the original array
     * @param i the element index
     */
    public double getElement(int i) {
	double e = 0;
	int[] indx = getIndeces(); 
	int l = indx.length;
	if (l==0) return e;
	if (i < indx[0] && i > indx[l-1]) return e;
	// Linear scan; an index that is not stored yields 0.
	for (int j=0; j<indx.length; j++) {
	    if (indx[j] == i) return getValues()[j];
	}
	return e;
    }
    
    /**
     * clone <CODE>SparseArray</CODE>.
     */
    public SparseArray clone() {
	// The clone shares the index and value arrays with this object.
	return new SparseArray(getIndeces(), getValues());
    }
    
    /**
     * compile a string from all indeces and elements of a SparseArray
     */
    public String out() {
	String ret = "";
	// Locale.US fixes '.' as the decimal separator. Output uses at most 3 fraction digits and no
	// grouping.
	NumberFormat nf = NumberFormat.getInstance(Locale.US);
	nf.setMaximumFractionDigits(3);
	nf.setMinimumIntegerDigits(1);
	nf.setGroupingUsed(false);
	for (int i=0; i<indeces.length; i++) {
	    ret = ret +" "+nf.format(indeces[i]);
	}
	ret = ret + "\n";
	for (int i=0; i<values.length; i++) {
	    ret = ret +" "+nf.format(values[i]);
	}
	return ret;
    }
    
    /**
     * transpose a sparse matrix made of one-dimensional <CODE>SparseMatrixRow</CODE>s
     * This method can be used not only for <CODE>SparseArray</CODE>s
     * @param spM array of <CODE>SparseMatrixRow</CODE>s
     * @return array of <CODE>SparseArray</CODE>s
     */
    public static SparseArray[] transpose(SparseMatrixRow[] spM) {
	// magnitude of new dimension
	int m = 0;
	// The column count is the largest index + 1. For example, a max index of 5 gives 6 transposed
	// rows. An empty spM still yields one empty row.
	for (int i=0; i<spM.length; i++) {
	    int[] idx = spM[i].getIndeces();
	    for (int j=0; j<idx.length; j++) {
		int k = idx[j];
		if (k > m) m = k;
	    }
	}
	m++;
	
	SparseArray[] spMt = new SparseArray[m];
	IntVector[] iv = new IntVector[m];
	DoubleVector[] dv = new DoubleVector[m];
	
	// go by columns - rows in resulting matrix
	for (int i=0; i<spM.length; i++) {
	    int[] idx = spM[i].getIndeces();
	    double[] v = spM[i].getValues();
	    for (int j=0; j<idx.length; j++) {
		int k = idx[j];
		double val = v[j];
		if (iv[k] == null) {
		    iv[k] = new IntVector();
		    dv[k] = new DoubleVector();
		} 
		// Source rows are visited in increasing i, so every transposed row gets ascending indices,
		// as mergeIndeces requires.
		iv[k].add(i);
		dv[k].add(val);
	    }
	}
	
	
	// make transposed SparseArrays
	for (int i=0; i<spMt.length; i++) {
	    // Columns without entries become empty rows, never null.
	    if (iv[i] == null) iv[i]=new IntVector();
	    if (dv[i] == null) dv[i]=new DoubleVector();
	    spMt[i] = new SparseArray(iv[i].toArray(), dv[i].toArray());
	}
	
	return spMt;
    }
    
    /** 
     * create SparseArray from standard double[]
     * values in original array below zero value threshold are omitted
     * @param array original <CODE>double</CODE> array
     * @param zeroLimit |value|<limit will be considered as zero
     */
    public static SparseArray create(double[] array, double zeroLimit) {
	IntVector sAI = new IntVector();
	DoubleVector sAV = new DoubleVector();
	for (int i=0; i<array.length; i++) {
	    // Strictly greater than the limit, so a limit of 0 keeps every nonzero and drops only
	    // exact zeros.
	    if (Math.abs(array[i])>zeroLimit) { 
		sAI.add(i);
		sAV.add(array[i]);
	    }
	}
	return new SparseArray(sAI.toArray(), sAV.toArray());
    }
    
    
    /** 
     * Product of matrix and matrix transposed both as arrays of <CODE>SparseMatrixRow</CODE>s
     * Note: dimensions should be checked before calling this method
     * elements of result < 1e-8 are omitted in storage (and are considered zero thereafter)
     
     * @param aMat First sparse matrix
     * @param bMat Second sparse matrix
     * @return newMat resulting sparse array of <CODE>SparseArray</CODE>s[]
     */
    public static SparseArray[] sparseMMtMultiply(SparseMatrixRow[] aMat, 
						    SparseMatrixRow[] bMat) {
	
	SparseArray[] resMat = new SparseArray[aMat.length];
	IntVector[] iv = new IntVector[aMat.length];
	DoubleVector[] dv = new DoubleVector[aMat.length];
	
	for (int i=0; i<aMat.length; i++) {
	    for (int j=0; j<bMat.length; j++) {
		// Entry (i,j) of A·Bᵀ is row i of A dotted with row j of B. j ascends, so result indices
		// ascend. This costs aMat.length × bMat.length dot products.
		double v = aMat[i].dot(bMat[j]);
		if (Math.abs(v) > 1e-8) {
		    if (iv[i] == null) {
			iv[i] = new IntVector();
			dv[i] = new DoubleVector();
		    }
		    iv[i].add(j);
		    dv[i].add(v);
		}
	    }
	    if (iv[i] == null) iv[i]=new IntVector();
	    if (dv[i] == null) dv[i]=new DoubleVector();
	    resMat[i] = new SparseArray(iv[i].toArray(), dv[i].toArray());
	}
	return resMat;
    }
}
