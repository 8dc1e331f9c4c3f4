/*
 * Adds operands of mixed numeric, complex, array and collection types. evaluate folds the
 * parameter list from right to left through add, which picks a typed overload from the runtime
 * classes of each pair. Arrays combine element by element, and any pair it does not match is
 * merged into a set.
 */
package beldetia.nfunk.jep.function;

import beldetia.jep.JepException;
import beldetia.jep.function.AbstractVarargPureFunction;
import beldetia.nfunk.jep.type.Complex;

import com.beldetia.common.annotations.RemovalDate;
import com.beldetia.common.annotations.SubjectToRemoval;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;

public class AddFunction extends AbstractVarargPureFunction {
    
    public static final AddFunction INSTANCE = new AddFunction();

    @Override
    public boolean associativeVararg() {
        return true;
    }

    @Override
    public Object evaluate(List<Object> params) throws JepException {
        if (params.isEmpty()) {
            return 0.0; // empty sum = 0
        }
        // Add from the last parameter towards the first
        Object sum = params.get(params.size() - 1);
        // Each earlier parameter is added on the left of the running sum, so [a, b, c] becomes
        // add(a, add(b, c)); a single parameter is returned as it is, with no type check.
        for (int i = params.size() - 2; i >= 0; i--) {
            Object param = params.get(i);
            sum = add(param, sum);
        }
        return sum;
    }
    
    /**
     * Adds two parameters.
     * @param param1 first parameter
     * @param param2 second parameter
     * @return result of an addition
     * @throws JepException if the parameter types are not supported
     */
    public Object add(Object param1, Object param2) throws JepException {
        if (param1 instanceof Number) {
            if (param2 instanceof Number) {
                return add((Number) param1, (Number) param2);
            } else if (param2 instanceof Complex) {
                // Number plus Complex swaps the operands to reuse add(Complex, Number); addition
                // commutes, so the result is the same.
                return add((Complex) param2, (Number) param1);
            } else if (param2 instanceof double[]) {
                return add((double[]) param2, (Number) param1);
            }
        } else if (param1 instanceof Complex) {
            if (param2 instanceof Number) {
                return add((Complex) param1, (Number) param2);
            } else if (param2 instanceof Complex) {
                return add((Complex) param1, (Complex) param2);
            }
        } else if (param1 instanceof double[]) {
            if (param2 instanceof Number) {
                return add((double[]) param1, (Number) param2);
            } else if (param2 instanceof double[]) {
                return add((double[]) param1, (double[]) param2);
            }
        }
        // Every pair not matched above, such as Complex with double[], a Collection, or null, ends
        // up here, so this method returns a set rather than throwing.
        return addInSet(param1, param2);
    }
        
    public Double add(Number d1, Number d2) {
        // Both sides are widened to double, so Integer 1 plus Integer 2 gives the Double 3.0.
        return d1.doubleValue() + d2.doubleValue();
    }
        
    @Deprecated(forRemoval = true)
    @SubjectToRemoval(date = RemovalDate.JUL_01_2025)
    public Complex add(Complex c1, Complex c2) {
        return new Complex(c1.re() + c2.re(), c1.im() + c2.im());
    }
        
    @Deprecated(forRemoval = true)
    @SubjectToRemoval(date = RemovalDate.JUL_01_2025)
    public Complex add(Complex c, Number d) {
        return new Complex(c.re() + d.doubleValue(), c.im());
    }
        
    public double[] add(double[] a1, double[] a2) {
        // Swapping makes a1 the shorter array, so one loop covers the shared indices and the
        // arraycopy takes the longer array's tail: [1, 2] plus [10, 20, 30] gives [11, 22, 30].
        if (a1.length > a2.length) {
            double[] tmp = a1;
            a1 = a2;
            a2 = tmp;
        }
        double[] r = new double[a2.length];
        for (int i = 0; i < a1.length; i++) {
            r[i] = a1[i] + a2[i];
        }
        System.arraycopy(a2, a1.length, r, a1.length, a2.length - a1.length);
        return r;
    }
        
    public double[] add(double[] a, Number d) {
        double[] r = new double[a.length];
        double v = d.doubleValue();
        for (int i = 0; i < a.length; i++) {
            r[i] = a[i] + v;
        }
        return r;
    }
    
    /**
     * Builds a new HashSet union, so neither input collection is altered, duplicates collapse and
     * order is lost: [1, 2] with 2 gives {1, 2}, and two plain values 3 and 4 give {3, 4}.
     */
    public Collection<Object> addInSet(Object a, Object b) {
        Collection<Object> coll = null;
        if (a instanceof Collection) {
            coll = new HashSet<>((Collection<?>) a);
            if (b instanceof Collection) {
                coll.addAll((Collection<?>) b);
            } else {
                coll.add(b);
            }
        } else if (b instanceof Collection) {
            coll = new HashSet<>((Collection<?>) b);
            coll.add(a);
        } else {
            coll = new HashSet<>();
            coll.add(a);
            coll.add(b);
        }
        return coll;
    }
}
