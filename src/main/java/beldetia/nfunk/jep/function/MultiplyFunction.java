/*
 * Multiplies operands of numeric, complex, Vector, double[] and collection types. evaluate folds
 * the parameter list from right to left through mul, which chooses a typed overload from the
 * runtime classes of each pair. Two collections give their intersection, and any other unmatched
 * pair raises JepException naming both classes.
 */
package beldetia.nfunk.jep.function;

import beldetia.jep.JepException;
import beldetia.jep.function.AbstractVarargPureFunction;
import beldetia.nfunk.jep.type.Complex;

import com.beldetia.common.annotations.RemovalDate;
import com.beldetia.common.annotations.SubjectToRemoval;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class MultiplyFunction extends AbstractVarargPureFunction {

    public static final MultiplyFunction INSTANCE = new MultiplyFunction();

    @Override
    public boolean associativeVararg() {
        return true;
    }

    @Override
    public Object evaluate(List<Object> params) throws JepException {
        if (params.isEmpty()) {
            return 1.0; // empty product = 1
        }
        // Multiply from the last parameter towards the first
        Object product = params.get(params.size() - 1);
        // The running product stays on the left, so [a, b, c] becomes mul(mul(c, b), a); a single
        // parameter is returned unchanged, with no type check.
        for (int i = params.size() - 2; i >= 0; i--) {
            Object param = params.get(i);
            product = mul(product, param);
        }
        return product;
    }
    
    /**
     * Multiplies two parameters.
     * @param param1 first parameter
     * @param param2 second parameter
     * @return result of a multiplication
     * @throws JepException if the parameter types do not support multiplication
     */
    public Object mul(Object param1, Object param2) throws JepException {
        if (param1 instanceof Number) {
            if (param2 instanceof Number) {
                return mul((Number) param1, (Number) param2);
            } else if (param2 instanceof Complex) {
                // Scalar-first pairs are swapped onto the Complex-first or Vector-first overloads;
                // the numeric result is the same either way.
                return mul((Complex) param2, (Number) param1);
            } else if (param2 instanceof Vector<?>) {
                return mul((Vector<?>) param2, (Number) param1);
            } else if (param2 instanceof double[]) {
                return mul((double[]) param2, (Number) param1);
            }
        } else if (param1 instanceof Complex) {
            if (param2 instanceof Number) {
                return mul((Complex) param1, (Number) param2);
            } else if (param2 instanceof Complex) {
                return mul((Complex) param1, (Complex) param2);
            } else if (param2 instanceof Vector<?>) {
                return mul((Vector<?>) param2, (Complex) param1);
            }
        } else if (param1 instanceof Vector<?>) {
            if (param2 instanceof Number) {
                return mul((Vector<?>) param1, (Number) param2);
            } else if (param2 instanceof Complex) {
                return mul((Vector<?>) param1, (Complex) param2);
            }
        } else if (param1 instanceof double[]) {
            if (param2 instanceof Number) {
                return mul((double[]) param1, (Number) param2);
            } else if (param2 instanceof double[]) {
                return mul((double[]) param1, (double[]) param2);
            }
        }
        // A Vector is a Collection, so two Vectors fall through to here and yield the intersection
        // of their elements, not an elementwise product.
        if (param1 instanceof Collection && param2 instanceof Collection) {
            return mul((Collection<?>) param1, (Collection<?>) param2);
        }
        // A null operand shows as "null" in the message instead of causing a NullPointerException.
        throw new JepException("Invalid parameter types: " + ((param1 != null) ? param1.getClass().getName() : "null")
                + " * " + ((param2 != null) ? param2.getClass().getName() : "null"));
    }      
    
    public Double mul(Number d1, Number d2) {
        // Both sides are widened to double, so Integer 2 times Integer 3 gives the Double 6.0.
        return d1.doubleValue() * d2.doubleValue();
    }
    
    @Deprecated(forRemoval = true)
    @SubjectToRemoval(date = RemovalDate.JUL_01_2025)
    public Complex mul(Complex c1, Complex c2) {
        return c1.mul(c2);
    }

    @Deprecated(forRemoval = true)
    @SubjectToRemoval(date = RemovalDate.JUL_01_2025)
    public Complex mul(Complex c, Number d) {
        return c.mul(d.doubleValue());
    }
    
    public Vector<Object> mul(Vector<?> v, Number d) {
        Vector<Object> result = new Vector<>();

        for (int i = 0; i < v.size(); i++) {
            // Each element must be a Number, or the cast throws ClassCastException.
            result.addElement(mul((Number) (v.elementAt(i)), d));
        }

        return result;
    }
    
    @Deprecated(forRemoval = true)
    @SubjectToRemoval(date = RemovalDate.JUL_01_2025)
    public Vector mul(Vector v, Complex c) {
        Vector result = new Vector();

        for (int i = 0; i < v.size(); i++) {
            // Each element goes through mul(Complex, Number), so the result holds Complex values.
            result.addElement(mul(c, (Number) (v.elementAt(i))));
        }

        return result;
    }
    
    public double[] mul(double[] a1, double[] a2) {
        if (a1.length > a2.length) {
            double[] tmp = a1;
            a1 = a2;
            a2 = tmp;
        }
        // Swapping makes a1 the shorter array. Indices past its end keep 0, unlike AddFunction,
        // which copies the tail: [1, 2] times [10, 20, 30] gives [10, 40, 0].
        double[] r = new double[a2.length];
        for (int i = 0; i < a1.length; i++) {
            r[i] = a1[i] * a2[i];
        }
        return r;
    }
    
    public double[] mul(double[] a, Number d) {
        double[] r = new double[a.length];
        double v = d.doubleValue();
        for (int i = 0; i < a.length; i++) {
            r[i] = a[i] * v;
        }
        return r;
    }
    
    public Collection<Object> mul(Collection<?> coll1, Collection<?> coll2) {
        // Walks coll2 and keeps, in a new HashSet, each element that coll1 contains, so duplicates
        // collapse: [1, 2, 2, 3] with [2, 3, 4] gives {2, 3}. Each contains call costs whatever
        // coll1's lookup costs, which is linear for a List or Vector.
        Collection<Object> coll = new HashSet<>();
        for (Iterator<?> it = coll2.iterator(); it.hasNext();) {
            Object o = it.next();
            if (coll1.contains(o)) {
                coll.add(o);
            }
        }
        return coll;
    }
}
