package beldetia.marvin.modelling.linalg;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class LinearAlgebraTest {

    /** Rosenbrock's function, minimum 0 at (1, 1). */
    static class Rosenbrock implements GradientOptimization.FunctionToMinimize {
        double[] x = { -1.2, 1.0 };
        boolean cancelled = false;

        @Override public boolean isCancelled() { return cancelled; }
        @Override public double[] getVariables() { return x.clone(); }
        @Override public boolean setVariables(double[] v) { x = v.clone(); return true; }
        @Override public double getFunctionValue() {
            double a = 1 - x[0], b = x[1] - x[0] * x[0];
            return a * a + 100 * b * b;
        }
        @Override public double[] getFunctionGradient() {
            double b = x[1] - x[0] * x[0];
            return new double[] { -2 * (1 - x[0]) - 400 * x[0] * b, 200 * b };
        }
        @Override public void print() { }
        @Override public void print(String msg) { }
    }

    @Test
    void gradientOptimizationFindsRosenbrockMinimum() throws Exception {
        Rosenbrock f = new Rosenbrock();
        GradientOptimization opt = new GradientOptimization(f);
        opt.setGradientRMSLimit(1e-8);
        opt.run();
        assertTrue(opt.isOptimizationConverged());
        assertArrayEquals(new double[] { 1, 1 }, f.x, 1e-5);
    }

    @Test
    void gradientOptimizationStopsUnconvergedWhenCancelled() throws Exception {
        Rosenbrock f = new Rosenbrock();
        f.cancelled = true;
        GradientOptimization opt = new GradientOptimization(f);
        opt.run();
        assertFalse(opt.isOptimizationConverged());
        assertArrayEquals(new double[] { -1.2, 1.0 }, f.x, 0);
    }

    @Test
    void gradientOptimizationRejectsNonFiniteStart() {
        Rosenbrock f = new Rosenbrock();
        f.x = new double[] { Double.NaN, 0 };
        assertThrows(GradientOptimization.GradientOptimizationException.class,
                () -> new GradientOptimization(f).run());
    }

    @Test
    void sparseCholeskySolvesPositiveDefiniteSystem() {
        // A = [[4,2,0],[2,5,1],[0,1,3]], stored as sparse rows
        SparseArray[] a = {
            new SparseArray(new int[] { 0, 1 }, new double[] { 4, 2 }),
            new SparseArray(new int[] { 0, 1, 2 }, new double[] { 2, 5, 1 }),
            new SparseArray(new int[] { 1, 2 }, new double[] { 1, 3 }),
        };
        SparseCholeskyDecomposition chol = new SparseCholeskyDecomposition();
        chol.setAMat(a);
        SparseArray[] lt = chol.decompose();
        assertEquals(2.0, lt[0].getElement(0), 1e-12);
        assertEquals(1.0, lt[0].getElement(1), 1e-12);
        double[] x = { 1, -2, 3 };
        double[] y = SparseArray.spMVMul(a, x, new double[3]);
        assertArrayEquals(x, chol.backSubstitution(lt, y), 1e-10);
    }
}
