package beldetia.marvin.modelling.linalg;

import beldetia.common.util.DoubleVector;
import beldetia.common.util.IntVector;

/**
 * This class decomposes Hermitian matrices as A = LL<sup>T</sup> (Cholesky)
 * but using compressed sparse forms for the matrix A.
 * For the L matrix also the dense matrix is not produced, and only 
 * non-zero elements are kept in the decomposed L matrix.
 */
public class SparseCholeskyDecomposition {
    
    private SparseArray[] aMat = null;
    /**
     * Row i holds row i of L' (upper triangular), storing only columns j ≥ i.
     */
    private SparseArray[] ltMat = null;
    
    private final int failingIndex = -1;
    
    /**
     * factorization routine:
     * A = LL';
     * A is never modified and stored as a new matrix
     * Matrix is computed as rows of decomposition apply, not columns as 
     * in the algebra tradition.
     * return <CODE>SparseMatrixRow[]</CODE> matrix of non-zero elements only
     */
    public SparseArray[] decompose() {
	IntVector iv = new IntVector();
	DoubleVector dv = new DoubleVector();
	if (aMat == null) return null;
	// create ltMat, the matrix to store L'
	if (ltMat == null || ltMat.length != aMat.length ) ltMat = new SparseArray[aMat.length];
	// go by rows in L'
	for (int i=0; i<aMat.length; i++) {
	    // new row i in L
	    iv = new IntVector();
	    dv = new DoubleVector();
	    // If the diagonal is not above 1e-8 it is not stored, and div stays 1, so the rest of that
	    // row is left unscaled.
	    double div = 1; // the diagonal of the decomposition
	    for (int j=i; j<aMat.length; j++) {
		// scalar product of entry j and i
		// since both are in the upper diagonal and less than i, product is sum over them
		// together from 0 to i-1, sparse array Hadamard product or scalar product can be used
		double spij = sProd(0, i-1, i, j, ltMat);
		// upper diagonal element in the original matrix:
		double v = aMat[i].getElement(j);
		// Computes L'ij = (Aij − Σk<i L'ki·L'kj) / L'ii. For example, A=[[4,2],[2,5]] gives row 0
		// = (2,1) and row 1 = (−,2).
		v -= spij;
		// if new diagonal element < 0, singular point
		// that means Hessian is not positive-definite
		if (i==j && v > 1e-8) {
		    v=Math.sqrt(v);
		    div=v;
		    iv.add(j);
		    dv.add(v);
		} else if (i!=j && Math.abs(v) > 1e-8) {
		    iv.add(j);
		    dv.add(v/div);
		}
	    }
	    // make new row into sparse form
	    int[] indx = iv.toArray();
	    double[] values = dv.toArray();
	    ltMat[i] = new SparseArray(indx, values);
	}
	return ltMat;
    }
    
    /**
     * solves Ax = y using forward and backward substitutions
     * Ax = y => LL'x = y 
     * L(y) = b => y = L^{-1}b (backward substitution easy for upper diagonal)
     * L'(x) = y => x = L'^{-1}y (forward substitution easy for lower diagonal)
     * May fail if there are zero elements on diagonal
     *
     */
    public double[] backSubstitution(SparseArray[] ltMat, double[] y) {
	// The forward pass needs L itself. Transposed rows come out with ascending indices.
	SparseArray[] lMat = SparseArray.transpose(ltMat);
	double[] x = new double[ltMat.length];
    		
	if (lMat.length != x.length) {
	    System.err.println("Size mismatch...");
	    JLinAlg.VectClear(x);
	    return null;
	}

	// for L use Forward substitution from first to last row
	for (int i=0; i<lMat.length; i++) {
	    // Entries of x at positions i and above are still 0, so this sums over j < i only.
	    double xi = lMat[i].dot(x);
	    int l = lMat[i].getIndeces().length;
	    
	    // check if there is value on diagonal and divide
	    if (l > 0 && lMat[i].getIndeces()[l-1] == i) {
		xi = (y[i]-xi)/lMat[i].getValues()[lMat[i].getValues().length-1];
		x[i] = xi;
	    } else {
		x[i] = 0;
	    }
	}
	// Keeps the forward result; x is then cleared and reused for the backward pass.
	double[] xy = x.clone();
	JLinAlg.VectClear(x);
	
	// for L' use Backward substitution from last to first
	for (int i=ltMat.length-1; i>=0; i--) {
	    double xi = ltMat[i].dot(x);
	    
	    if (ltMat[i].getValues().length > 0) {
		// if same x now as in y accept zero
		if (Math.abs(xy[i]-xi) > 1e-8 && Math.abs(ltMat[i].getValues()[0])> 1e-8) {
		    xi = (xy[i]-xi)/ltMat[i].getValues()[0];
		} else {
		    xi = 0;
		}
	    } else {
		xi = 0;
	    }
	    x[i] = xi;
	}
	return x;
    }
    
    /**
     * the inverse matrix of the original Hesse of the function 
     */
    public SparseArray[] getInverse() {
	if (aMat == null) return null;
	
	// Only computed when absent; an ltMat left from an earlier decompose is reused as-is.
	if (ltMat == null) ltMat = decompose();
	
	SparseArray[] inverse = new SparseArray[aMat.length];
	// for A- = L^{-1^T}L^{-1}
	// need L^{-1} = [l^ij]
	// compute L^{-1} by solving LL^T(x) = e_i or 
	// (L^T(x)) = L^{-1}e_i = l^i and L(l^i) = e_i
	// note L^T and L are the same matrix of elements
	double[] y = new double[aMat.length];
	double[] x = new double[aMat.length];
	// Solves A·x = e_i for each i. Column i of the inverse is stored as row i.
	for (int i=0; i<y.length; i++) {
	     // create ei vector
	    y[i] = 1;
	    // compute i-th column of A^-
	    x = backSubstitution(ltMat, y);
 	    // break on singularity
	    if (x == null) return null;
	    y[i] = 0;
	    
	    // A zero limit keeps every nonzero entry of the column.
	    inverse[i] = SparseArray.create(x, 0);
	}
	
	// transpose L'^t as L
	SparseArray[] lMat = SparseArray.transpose(ltMat);

	// multiply L by L^T
	SparseArray.sparseMMtMultiply(lMat, lMat);
	SparseArray.sparseMMtMultiply(inverse, aMat);	    
	return inverse;
    }
    
    /**
     * Scalar product l^i_kl^j_k for Hesse decomposition
     * only non-zero elements are included in the sum
     * @param kStart starting summation index
     * @param kEnd final summation index
     * @param i row index
     * @param j columns index
     * @param spVec sparse vector of sparse vector elements
     *
     */
    private double sProd(int kStart, int kEnd, int i, int j, SparseArray[] spVec) {
	double sp=0;
	// vector spVec should have at least kEnd
	for (int k = kStart; k <= kEnd; k++) {
	    sp += spVec[k].getElement(i)*spVec[k].getElement(j);
	}
	return sp;
    }
    
    /**
    * sets matrix A
    */
    public void setAMat(SparseArray[] aMat) {
	// Stored by reference; decompose reads it but never modifies it.
	this.aMat = aMat;
	this.ltMat = null;
    }

    public SparseMatrixRow[] getLtMat() {
	return ltMat;
    }
    
    /**
     * method returns the index of upper-diagonal decomposition
     * element which cause error
     */
    public int getFailingIndex() {
	return failingIndex;
    }
}
