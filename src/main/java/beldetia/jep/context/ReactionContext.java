package beldetia.jep.context;

import beldetia.jep.ChemContext;
import beldetia.jep.JepException;
import beldetia.struc.MolAtom;
import beldetia.struc.Molecule;
import beldetia.struc.RxnMolecule;

import com.beldetia.common.annotations.PublicApi;
import com.beldetia.common.annotations.RemovalDate;
import com.beldetia.common.annotations.SubjectToRemoval;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class stores data about reactions for detailed handling of reactions.
 */
@ChemContext.ProvidesFunction(minParameterCount = 1, maxParameterCount = 1,
        names = {"reactant", "product", "agent", "ratom", "patom", "aatom"})
@PublicApi
public class ReactionContext implements ChemContext {

    private static final long serialVersionUID = -9162272287141708299L;
    public static final String REACTANT = "reactant";
    public static final String PRODUCT = "product";
    public static final String AGENT = "agent";
    public static final String RATOM = "ratom";
    public static final String PATOM = "patom";
    public static final String AATOM = "aatom";
    public static final String[] CFNS = {REACTANT, PRODUCT, AGENT, RATOM, PATOM, AATOM};
    private RxnMolecule reaction = null;
    // Keyed by atom map number; atoms with map number 0 or less are left out. If two atoms share a
    // number, the one visited last wins.
    private final Map<Integer, MolAtom> reactantAtomMapping = new HashMap<>();
    private final Map<Integer, MolAtom> productAtomMapping = new HashMap<>();
    private final Map<Integer, MolAtom> agentAtomMapping = new HashMap<>();

    public ReactionContext() {
    }

    public ReactionContext(RxnMolecule reaction) {
        setReaction(reaction);
    }

    /**
     * @param copy no longer used
     * @deprecated use {@link #ReactionContext()}
     */
    @Deprecated(forRemoval = true)
    @SubjectToRemoval(date = RemovalDate.JUL_01_2025)
    public ReactionContext(boolean copy) {
    }

    @Override
    @Deprecated(forRemoval = true)
    @SubjectToRemoval(date = RemovalDate.JUL_01_2025)
    public String[] getContextFunctionNames() {
        return CFNS;
    }

    @Override
    public Object callContextFunction(String name, List<Object> params) throws JepException {
        switch (name) {
            case REACTANT: {
                // The parameter must be a Number; intValue truncates, so 1.7 selects reactant 1. A
                // reaction must be set before any function is called.
                int i = ((Number) params.get(0)).intValue();
                if (i < 0 || i >= reaction.getReactantCount()) {
                    throw new JepException("Undefined symbol: " + name + "(" + i + ")");
                }
                return reaction.getReactant(i);
            }
            case PRODUCT: {
                int i = ((Number) params.get(0)).intValue();
                if (i < 0 || i >= reaction.getProductCount()) {
                    throw new JepException("Undefined symbol: " + name + "(" + i + ")");
                }
                return reaction.getProduct(i);
            }
            case AGENT: {
                int i = ((Number) params.get(0)).intValue();
                if (i < 0 || i >= reaction.getAgentCount()) {
                    throw new JepException("Undefined symbol: " + name + "(" + i + ")");
                }
                return reaction.getAgent(i);
            }
            case RATOM: {
                // This looks up an atom map number, not an atom index. ratom(3) returns the
                // reactant atom with map number 3.
                int m = ((Number) params.get(0)).intValue();
                MolAtom ratom = reactantAtomMapping.get(m);
                if (ratom == null) {
                    throw new JepException("Undefined symbol: " + name + "(" + m + ")");
                }
                return ratom;
            }
            case PATOM:
                // m is declared in the scope of the whole switch and reused by AATOM. Putting
                // braces around this case would leave AATOM without m.
                int m = ((Number) params.get(0)).intValue();
                MolAtom patom = productAtomMapping.get(m);
                if (patom == null) {
                    throw new JepException("Undefined symbol: " + name + "(" + m + ")");
                }
                return patom;
            case AATOM:
                m = ((Number) params.get(0)).intValue();
                MolAtom aatom = agentAtomMapping.get(m);
                if (aatom == null) {
                    throw new JepException("Undefined symbol: " + name + "(" + m + ")");
                }
                return aatom;
            default:
                return null;
        }
    }

    /**
     * Assigns a reaction to the reaction context. The reactants, products and
     * agents of the argument reaction are accessible.
     *
     * @param reaction the assigned reaction.
     */
    public void setReaction(RxnMolecule reaction) {
        this.reaction = reaction;
        // The reaction must not be null, because the mappings are rebuilt by iterating over it.
        // All three mappings are rebuilt on each call.
        updateProductMapping();
        updateReactantMapping();
        updateAgentMapping();
    }

    public RxnMolecule getReaction() {
        return reaction;
    }

    /**
     * Sets the reactants for the reaction context using references of the molecules
     * in the argument array. Other molecules are removed.
     *
     * @param reactants the new reactants for the reaction. Array elements are not
     *                  copied.
     * @deprecated Use {@link #setReaction(beldetia.struc.RxnMolecule)} instead.
     * Array components are not copied.
     */
    @Deprecated
    public void setReactants(Molecule[] reactants) {
        // Component type 0 holds the reactants; index 0 is removed until none are left. The atom
        // mappings are not rebuilt here.
        if (reaction != null) {
            while (reaction.getReactantCount() > 0) {
                reaction.removeComponent(0, 0);
            }
        } else {
            reaction = new RxnMolecule();
        }
        for (Molecule mol : reactants) {
            // The molecules are added by reference. Later changes to them change the reaction.
            reaction.addComponent(mol, 0);
        }
    }

    /**
     * Sets the products for the reaction context using references of the molecules
     * in the argument array. Other molecules are removed.
     *
     * @param products the new products for the reaction. Array elements are not
     *                 copied.
     * @deprecated Use {@link #setReaction(beldetia.struc.RxnMolecule)} instead.
     * Array components are not copied.
     */
    @Deprecated
    public void setProducts(Molecule[] products) {
        if (reaction != null) {
            while (reaction.getProductCount() > 0) {
                // Component type 1 holds the products.
                reaction.removeComponent(1, 0);
            }
        } else {
            reaction = new RxnMolecule();
        }
        for (Molecule mol : products) {
            reaction.addComponent(mol, 1);
        }
    }

    private void updateReactantMapping() {
        reactantAtomMapping.clear();
        for (Molecule mol : reaction.getReactants()) {
            for (MolAtom atom : mol.getAtomArray()) {
                if (atom.getAtomMap() > 0) {
                    reactantAtomMapping.put(atom.getAtomMap(), atom);
                }
            }
        }
    }

    private void updateProductMapping() {
        productAtomMapping.clear();
        for (Molecule mol : reaction.getProducts()) {
            for (MolAtom atom : mol.getAtomArray()) {
                if (atom.getAtomMap() > 0) {
                    productAtomMapping.put(atom.getAtomMap(), atom);
                }
            }
        }
    }

    private void updateAgentMapping() {
        agentAtomMapping.clear();
        for (Molecule mol : reaction.getAgents()) {
            for (MolAtom atom : mol.getAtomArray()) {
                if (atom.getAtomMap() > 0) {
                    agentAtomMapping.put(atom.getAtomMap(), atom);
                }
            }
        }
    }

    /**
     * Use this method as a convenient way to introduce a map of the atoms in the
     * reactant molecules using the values specified by atom map numbers. Atoms
     * without mapping are denoted by null references. No reactant molecules should
     * be added after using this method.
     *
     * @param ma an array of atoms mapped by their user specified atom numbers.
     *           Atom references are not copied.
     * @deprecated Use {@link #setReaction(beldetia.struc.RxnMolecule)} instead.
     * Array components are not copied.
     */
    @Deprecated
    public void setReactantAtomsByMap(MolAtom[] ma) {
        reactantAtomMapping.clear();
        for (int i = 0; i < ma.length; i++) {
            if (ma[i] != null) {
                // The array index is used as the map number, and index 0 is stored too, unlike map
                // number 0 in updateReactantMapping. With ma[3] = a, ratom(3) returns a.
                reactantAtomMapping.put(i, ma[i]);
            }
        }
    }

    /**
     * Use this method as a convenient way to introduce a map of the atoms in the
     * product molecules using the values specified by atom map numbers. Atoms
     * without mapping are denoted by null references. No product molecules should
     * be added after using this method.
     *
     * @param ma an array of atoms mapped by their user specified atom numbers.
     *           Atom references are not copied.
     * @deprecated Use {@link #setReaction(beldetia.struc.RxnMolecule)} instead.
     * Array components are not copied.
     */
    @Deprecated
    public void setProductAtomsByMap(MolAtom[] ma) {
        productAtomMapping.clear();
        for (int i = 0; i < ma.length; i++) {
            if (ma[i] != null) {
                productAtomMapping.put(i, ma[i]);
            }
        }
    }

    public boolean isEmpty() {
        // A null reaction and a reaction with no content both count as empty. In that case
        // MolContext returns the empty molecule for the reaction functions.
        return reaction == null || reaction.isEmpty();
    }

    @Override
    public void clear() {
        // Every mapping is cleared too, so ratom, patom and aatom throw until a reaction is set.
        reaction = null;
        reactantAtomMapping.clear();
        productAtomMapping.clear();
        agentAtomMapping.clear();
    }
}
