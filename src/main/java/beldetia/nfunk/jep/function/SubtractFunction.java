/*
 * Subtracts the second operand from the first for numbers, complex values, double[] arrays and
 * collections. evaluate picks a sub overload from the runtime classes of the pair and raises
 * JepException for pairs it does not list, such as a Number minus a double[]. A Collection on the
 * left accepts any right operand.
 */
package beldetia.nfunk.jep.function;

import beldetia.jep.JepException;
import beldetia.jep.function.AbstractBinaryPureFunction;
import beldetia.nfunk.jep.type.Complex;

import com.beldetia.common.annotations.RemovalDate;
import com.beldetia.common.annotations.SubjectToRemoval;

import java.util.Collection;
import java.util.HashSet;

public class SubtractFunction extends AbstractBinaryPureFunction {

	private static final long serialVersionUID = -7730006408517854747L;

	public static final SubtractFunction INSTANCE = new SubtractFunction();
	
	@Override
	protected Object evaluate(Object param1, Object param2) throws JepException {
		if (param1 instanceof Number) {
			if (param2 instanceof Number) {
				return sub((Number) param1, (Number) param2);
			} else if (param2 instanceof Complex) {
				return sub((Number) param1, (Complex) param2);
			}
		} else if (param1 instanceof Complex) {
			if (param2 instanceof Number) {
				return sub((Complex) param1, (Number) param2);
			} else if (param2 instanceof Complex) {
				return sub((Complex) param1, (Complex) param2);
			}
		} else if (param1 instanceof double[]) {
			if (param2 instanceof Number) {
				return sub((double[]) param1, (Number) param2);
			} else if (param2 instanceof double[]) {
				return sub((double[]) param1, (double[]) param2);
			}
		} else if (param1 instanceof Collection) {
            return sub((Collection<?>) param1, param2);
        }
		throw new JepException("Invalid parameter type");
	}
	
	public Double sub(Number d1, Number d2) {
        return d1.doubleValue() - d2.doubleValue();
    }

    @Deprecated(forRemoval = true)
    @SubjectToRemoval(date = RemovalDate.JUL_01_2025)
    public Complex sub(Complex c1, Complex c2) {
        return new Complex(c1.re() - c2.re(), c1.im() - c2.im());
    }

    @Deprecated(forRemoval = true)
    @SubjectToRemoval(date = RemovalDate.JUL_01_2025)
    public Complex sub(Complex c, Number d) {
        return new Complex(c.re() - d.doubleValue(), c.im());
    }

    @Deprecated(forRemoval = true)
    @SubjectToRemoval(date = RemovalDate.JUL_01_2025)
    public Complex sub(Number d, Complex c) {
        // The imaginary part is negated: 5 - (2 + 3i) gives 3 - 3i.
        return new Complex(d.doubleValue() - c.re(), -c.im());
    }

    public double[] sub(double[] a1, double[] a2) {
        // Missing entries of the shorter array count as 0, which works because the zero-filled
        // result is updated with += and -=: [5, 5] minus [1, 2, 3] gives [4, 3, -3].
        double[] r = new double[Math.max(a1.length, a2.length)];
        for (int i = 0; i < r.length; i++) {
            if (i < a1.length) {
                r[i] += a1[i];
            }
            if (i < a2.length) {
                r[i] -= a2[i];
            }
        }
        return r;
    }

    public double[] sub(double[] a, Number d) {
        double[] r = new double[a.length];
        double v = d.doubleValue();
        for (int i = 0; i < a.length; i++) {
            r[i] = a[i] - v;
        }
        return r;
    }

    public Collection<?> sub(Collection<?> a, Object b) {
        Collection<?> coll = a;
        // Membership is checked first, so a Collection that is itself an element of a is removed
        // as one element rather than as a set difference.
        if (coll.contains(b)) {
            // The copy is a HashSet, so duplicates collapse: [1, 2, 2] minus 2 gives {1}.
            coll = new HashSet<>(a);
            coll.remove(b);
        } else if (b instanceof Collection) {
            coll = new HashSet<>(a);
            coll.removeAll((Collection<?>) b);
        }
        // When b is neither an element of a nor a Collection, the same a instance comes back
        // uncopied, with its duplicates and order intact.
        return coll;
    }
}
