/*
 * Mutable 3x3 matrix whose field vRC holds the entry in row R and column C. Every operation works
 * in place or writes into a caller-supplied array, so no new matrices or vectors are created.
 */
package beldetia.marvin.alignment;

class Matrix3x3 {
 
    double v11, v12, v13, v21, v22, v23, v31, v32, v33;

    /**
     * Sets the params of the matrix from the given matrix.
     */
    public void getParamsFrom(Matrix3x3 a) {
        // Copies the nine values, so later changes to a do not affect this matrix.
        v11 = a.v11;
        v12 = a.v12;
        v13 = a.v13;
        v21 = a.v21;
        v22 = a.v22;
        v23 = a.v23;
        v31 = a.v31;
        v32 = a.v32;
        v33 = a.v33;
    }

    public void setParams(double v11, double v12, double v13, double v21, double v22, double v23, double v31, double v32, double v33) {
        this.v11 = v11;
        this.v12 = v12;
        this.v13 = v13;
        this.v21 = v21;
        this.v22 = v22;
        this.v23 = v23;
        this.v31 = v31;
        this.v32 = v32;
        this.v33 = v33;
    }

    /**
     * Adds element by element into this matrix. For example, identity plus identity gives 2 on the
     * diagonal.
     */
    public void add(Matrix3x3 a) {
        this.v11 += a.v11;
        this.v12 += a.v12;
        this.v13 += a.v13;
        this.v21 += a.v21;
        this.v22 += a.v22;
        this.v23 += a.v23;
        this.v31 += a.v31;
        this.v32 += a.v32;
        this.v33 += a.v33;
    }

    public void multiplyByScalar(double d) {
        this.v11 *= d;
        this.v12 *= d;
        this.v13 *= d;
        this.v21 *= d;
        this.v22 *= d;
        this.v23 *= d;
        this.v31 *= d;
        this.v32 *= d;
        this.v33 *= d;
    }

    /**
     * Multiplies a vector by the matrix. Write the result in res
     */
    public double[] multiplyByVec(double[] v, double[] res) {
        // res needs at least three slots and must not be the same array as v. Otherwise res[0] is
        // overwritten before the rows that read v[0] are computed. Example: the identity times {1,
        // 2, 3} gives {1, 2, 3}.
        res[0] = v11 * v[0] + v12 * v[1] + v13 * v[2];
        res[1] = v21 * v[0] + v22 * v[1] + v23 * v[2];
        res[2] = v31 * v[0] + v32 * v[1] + v33 * v[2];
        return res;
    }

    /**
     * Multiplies v by the matrix, v is rewritten.
     */
    public double[] mulAndWriteBack(double[] v) {
        
        // All three results go into temporaries first, so reading v stays correct while v is
        // overwritten.
        double xRet = v11 * v[0] + v12 * v[1] + v13 * v[2];
        double yRet = v21 * v[0] + v22 * v[1] + v23 * v[2];
        double zRet = v31 * v[0] + v32 * v[1] + v33 * v[2];
        v[0] = xRet;
        v[1] = yRet;
        v[2] = zRet;
        return v;
    }

    public String toString() {
        // One row per line, each row ending with a newline.
        return v11 + " " + v12 + " " + v13 + "\n"
            + v21 + " " + v22 + " " + v23 + "\n"
            + v31 + " " + v32 + " " + v33 + "\n";
    }
}
