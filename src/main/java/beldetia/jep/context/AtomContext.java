/*
 * Extends the molecule context with a zero-argument "atom" function that returns an atom index set
 * by the caller, while every other function name is passed on to the molecule context. The value
 * -1 marks the index as unset, so evaluating "atom" before setAtom or after clear raises an
 * "Undefined symbol" error.
 */
package beldetia.jep.context;

import beldetia.jep.ChemContext;
import beldetia.jep.JepException;

import com.beldetia.common.annotations.PublicApi;
import com.beldetia.common.annotations.RemovalDate;
import com.beldetia.common.annotations.SubjectToRemoval;

import java.util.List;

@ChemContext.ProvidesFunctionContainer({
    @ChemContext.ProvidesFunction(minParameterCount = 0, maxParameterCount = 0,
    names = {"atom", "mol"}),

    @ChemContext.ProvidesFunction(minParameterCount = 1, maxParameterCount = 1,
    names = "fingerprint")})
@PublicApi
public class AtomContext extends MolContext {

    public static final String ATOM = "atom";

    public static final String[] CFNS = {"mol", "fingerprint", "atom"};
    // -1 means no atom, so setAtom(-1) also makes "atom" undefined.
    private int atom = -1;

    public AtomContext() {
    }

    @Override
    @Deprecated(forRemoval = true)
    @SubjectToRemoval(date = RemovalDate.JUL_01_2025)
    public String[] getContextFunctionNames() {
        return CFNS;
    }

    @Override
    public Object callContextFunction(String name, List<Object> params) throws JepException {
        if (ATOM.equals(name)) {
            if (atom == -1) {
                throw new JepException("Undefined symbol: " + ATOM);
            }
            // The int is boxed, so expressions receive an Integer.
            return atom;
        }
        return super.callContextFunction(name, params);
    }

    public void setAtom(int atom) {
        this.atom = atom;
    }

    public int getAtom() {
        return atom;
    }

    @Override
    public void clear() {
        super.clear();
        // Runs after the parent clear so that both the molecule state and the atom index are reset
        // together.
        atom = -1;
    }
}
