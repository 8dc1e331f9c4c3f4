/*
 * Builds a new MolAtom from a Double argument, truncated by intValue, or an Integer argument; any
 * other argument raises a JepException.
 */
package beldetia.jep.function;

import beldetia.jep.JepException;
import beldetia.struc.MolAtom;

/**
 * Returns a MolAtom created from an atomic number argument.<br>
 */
public class MolAtomFunction extends AbstractUnaryPureFunction
{
    
    @Override
    public Object evaluate(Object p)
            throws JepException
    {
        if (p instanceof Double) {
            return new MolAtom(((Double) p).intValue());
        }
        if (p instanceof Integer) {
            return new MolAtom((Integer) p);
        }
        throw new JepException("Illegal argument: " + p);
    }
}
