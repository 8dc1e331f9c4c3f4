package beldetia.marvin.modelling.linalg;

/**
 * One row of a sparse matrix: the column indices of its non-zero elements in increasing order and
 * their values.
 */
public interface SparseMatrixRow {

	/** @return the column indices of the non-zero elements */
	int[] getIndeces();

	/** @return the values, parallel to {@link #getIndeces()} */
	double[] getValues();

	/** @return the sum of this row and another */
	SparseMatrixRow add(SparseMatrixRow other);

	/** @return the dot product with another sparse row */
	double dot(SparseMatrixRow other);

	/** @return the dot product with a dense vector */
	double dot(double[] vector);
}
