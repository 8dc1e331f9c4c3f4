/*
 * Divides two operands of numeric, complex, Vector or double[] type. evaluate dispatches on the
 * runtime class of each operand to a typed div overload and raises JepException for any pair it
 * does not list, such as two Vectors or a Complex with a double[]. Vector results hold one
 * quotient per element, and each element is cast to Number.
 */
package beldetia.nfunk.jep.function;

import beldetia.jep.JepException;
import beldetia.jep.function.AbstractBinaryPureFunction;
import beldetia.nfunk.jep.type.Complex;

import com.beldetia.common.annotations.RemovalDate;
import com.beldetia.common.annotations.SubjectToRemoval;

import java.util.Vector;

public class DivideFunction extends AbstractBinaryPureFunction {
    
    public static final DivideFunction INSTANCE = new DivideFunction();
    
    @Override
    protected Object evaluate(Object param1, Object param2) throws JepException {
        if (param1 instanceof Number) {
            if (param2 instanceof Number) {
                return div((Number) param1, (Number) param2);
            } else if (param2 instanceof Complex) {
                return div((Number) param1, (Complex) param2);
            } else if (param2 instanceof Vector<?>) {
                return div((Number) param1, (Vector<?>) param2);
            } else if (param2 instanceof double[]) {
                return div((Number) param1, (double[]) param2);
            }
        } else if (param1 instanceof Complex) {
            if (param2 instanceof Number) {
                return div((Complex) param1, (Number) param2);
            } else if (param2 instanceof Complex) {
                return div((Complex) param1, (Complex) param2);
            } else if (param2 instanceof Vector<?>) {
                return div((Complex) param1, (Vector<?>) param2);
            }
        } else if (param1 instanceof Vector<?>) {
            if (param2 instanceof Number) {
                return div((Vector<?>) param1, (Number) param2);
            } else if (param2 instanceof Complex) {
                return div((Vector<?>) param1, (Complex) param2);
            }
        } else if (param1 instanceof double[]) {
            if (param2 instanceof Number) {
                return div((double[]) param1, (Number) param2);
            } else if (param2 instanceof double[]) {
                return div((double[]) param1, (double[]) param2);
            }
        }
        throw new JepException("Invalid parameter type");
    }
    
    public Double div(Number d1, Number d2) {
        // This is plain double division, so dividing by zero gives Infinity or NaN instead of an
        // exception: 1 / 0 gives Infinity and 0 / 0 gives NaN.
        return d1.doubleValue() / d2.doubleValue();
    }
      
    @Deprecated(forRemoval = true)
    @SubjectToRemoval(date = RemovalDate.JUL_01_2025)
    public Complex div(Complex c1, Complex c2) {
        return c1.div(c2);
    }

    @Deprecated(forRemoval = true)
    @SubjectToRemoval(date = RemovalDate.JUL_01_2025)
    public Complex div(Number d, Complex c) {
        // The real dividend is lifted to a Complex with a zero imaginary part, so Complex.div does
        // the work.
        Complex c1 = new Complex(d.doubleValue(), 0);
        return c1.div(c);
    }
        
    @Deprecated(forRemoval = true)
    @SubjectToRemoval(date = RemovalDate.JUL_01_2025)
    public Complex div(Complex c, Number d) {
        // Both parts are divided by the same real value: (6 + 4i) / 2 gives 3 + 2i.
        return new Complex(c.re() / d.doubleValue(), c.im() / d.doubleValue());
    }
        
    public Vector<Object> div(Vector<?> v, Number d) {
        Vector<Object> result = new Vector<>();

        for (int i = 0; i < v.size(); i++) {
            // Each element must be a Number; any other element makes the cast throw
            // ClassCastException.
            result.addElement(div((Number) (v.elementAt(i)), d));
        }

        return result;
    }
        
    public Vector<Object> div(Number d, Vector<?> v) {
        Vector<Object> result = new Vector<>();

        for (int i = 0; i < v.size(); i++) {
            result.addElement(div(d, (Number) (v.elementAt(i))));
        }

        return result;
    }
        
    @Deprecated(forRemoval = true)
    @SubjectToRemoval(date = RemovalDate.JUL_01_2025)
    public Vector div(Vector v, Complex c) {
        Vector result = new Vector();

        for (int i = 0; i < v.size(); i++) {
            // Each element goes through div(Number, Complex), so the Vector holds Complex values.
            result.addElement(div((Number) (v.elementAt(i)), c));
        }

        return result;
    }
        
    @Deprecated(forRemoval = true)
    @SubjectToRemoval(date = RemovalDate.JUL_01_2025)
    public Vector div(Complex c, Vector v) {
        Vector result = new Vector();

        for (int i = 0; i < v.size(); i++) {
            // Each element goes through div(Complex, Number), which divides both parts of c by it.
            result.addElement(div(c, (Number) (v.elementAt(i))));
        }

        return result;
    }
    
    public double[] div(double[] a1, double[] a2) {
        // elements beyond the shorter array stay 0
        double[] r = new double[Math.max(a1.length, a2.length)];
        // For example, [6, 8, 9] divided by [2, 4] gives [3, 2, 0].
        for (int i = 0; i < Math.min(a1.length, a2.length); i++) {
            r[i] = a1[i] / a2[i];
        }
        return r;
    }
        
    public double[] div(double[] a, Number d) {
        double[] r = new double[a.length];
        double v = d.doubleValue();
        for (int i = 0; i < a.length; i++) {
            // A fresh array is returned; a zero divisor turns each entry into an infinity or NaN.
            r[i] = a[i] / v;
        }
        return r;
    }

    /**
     * This private overload is reached from evaluate for a Number over a double[]. It divides the
     * scalar by each entry, so 1 over [2, 4] gives [0.5, 0.25].
     */
    private double[] div(Number d, double[] a) {
        double[] r = new double[a.length];
        double v = d.doubleValue();
        for (int i = 0; i < a.length; i++) {
            r[i] = v / a[i];
        }
        return r;
    }
}
