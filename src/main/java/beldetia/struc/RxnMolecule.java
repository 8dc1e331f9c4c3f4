package beldetia.struc;

import java.util.ArrayList;
import java.util.List;

/**
 * A reaction: reactant, product and agent molecules, with the reaction arrow. As a graph it is
 * the union of its components, reactants first, then products, then agents.
 */
public class RxnMolecule extends Molecule {

    private static final long serialVersionUID = 1L;

    /** Component type: reactants. */
    public static final int REACTANTS = 0;
    /** Component type: products. */
    public static final int PRODUCTS = 1;
    /** Component type: agents. */
    public static final int AGENTS = 2;

    /** Arrow type: default single arrow. */
    public static final int REGULAR = 0;

    @SuppressWarnings("unchecked")
    private final List<Molecule>[] components = new List[] {new ArrayList<>(), new ArrayList<>(), new ArrayList<>()};
    private int arrowType = REGULAR;
    private DPoint3[] arrow;
    private transient long stamp = Long.MIN_VALUE;

    /** Creates an empty reaction. */
    public RxnMolecule() {
    }

    /**
     * Returns the reaction a molecule is or belongs to.
     * @param m the molecule
     * @return the reaction, or null for a molecule that is not a reaction or a component of one
     */
    public static RxnMolecule getReaction(Molecule m) {
        if (m instanceof RxnMolecule) {
            return (RxnMolecule) m;
        }
        if (m != null && m.getParent() instanceof RxnMolecule) {
            return (RxnMolecule) m.getParent();
        }
        return null;
    }

    @Override
    protected boolean ownsAtoms() {
        return false;
    }

    @Override
    protected void sync() {
        long s = 1;
        for (List<Molecule> l : components) {
            s = s * 31 + l.size();
            for (Molecule m : l) {
                s = s * 31 + m.getGrinvCC();
            }
        }
        if (s == stamp) {
            return;
        }
        stamp = s;
        atoms.clear();
        bonds.clear();
        for (List<Molecule> l : components) {
            for (Molecule m : l) {
                atoms.addAll(m.atoms);
                bonds.addAll(m.bonds);
            }
        }
        structureChanged();
    }

    @Override
    public boolean isReaction() {
        return true;
    }

    @Override
    public boolean isEmpty() {
        for (List<Molecule> l : components) {
            if (!l.isEmpty()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Adds a component.
     * @param m the molecule
     * @param type {@link #REACTANTS}, {@link #PRODUCTS} or {@link #AGENTS}
     */
    public void addComponent(Molecule m, int type) {
        components[type].add(m);
        m.setParentGraph(this);
        if (super.getDim() == 0) {
            setDim(m.getDim());
        }
        stamp = Long.MIN_VALUE;
    }

    /**
     * Removes a component.
     * @param type the component type
     * @param i the index within the type
     */
    public void removeComponent(int type, int i) {
        components[type].remove(i).setParentGraph(null);
        stamp = Long.MIN_VALUE;
    }

    /**
     * Returns a component.
     * @param type the component type
     * @param i the index within the type
     * @return the molecule
     */
    public Molecule getComponent(int type, int i) {
        return components[type].get(i);
    }

    /**
     * Returns the number of components of a type.
     * @param type the component type
     * @return the count
     */
    public int getComponentCount(int type) {
        return components[type].size();
    }

    /** @return the number of reactants */
    public int getReactantCount() {
        return components[REACTANTS].size();
    }

    /** @return the number of products */
    public int getProductCount() {
        return components[PRODUCTS].size();
    }

    /** @return the number of agents */
    public int getAgentCount() {
        return components[AGENTS].size();
    }

    /**
     * Returns a reactant.
     * @param i the index
     * @return the molecule
     */
    public Molecule getReactant(int i) {
        return getComponent(REACTANTS, i);
    }

    /**
     * Returns a product.
     * @param i the index
     * @return the molecule
     */
    public Molecule getProduct(int i) {
        return getComponent(PRODUCTS, i);
    }

    /**
     * Returns an agent.
     * @param i the index
     * @return the molecule
     */
    public Molecule getAgent(int i) {
        return getComponent(AGENTS, i);
    }

    /** @return the reactants */
    public Molecule[] getReactants() {
        return components[REACTANTS].toArray(new Molecule[0]);
    }

    /** @return the products */
    public Molecule[] getProducts() {
        return components[PRODUCTS].toArray(new Molecule[0]);
    }

    /** @return the agents */
    public Molecule[] getAgents() {
        return components[AGENTS].toArray(new Molecule[0]);
    }

    /** @return the arrow type */
    public int getReactionArrowType() {
        return arrowType;
    }

    /** @param t the arrow type */
    public void setReactionArrowType(int t) {
        this.arrowType = t;
    }

    /** @return the arrow end points (tail, head), or null */
    public DPoint3[] getReactionArrow() {
        return arrow == null ? null : arrow.clone();
    }

    /** @param p the arrow end points (tail, head) */
    public void setReactionArrow(DPoint3[] p) {
        this.arrow = p == null ? null : p.clone();
    }

    @Override
    public void add(MolAtom a) {
        throw new UnsupportedOperationException("add atoms to a component of the reaction");
    }

    @Override
    public void removeAtom(MolAtom a) {
        Molecule owner = a.getParent();
        if (owner != null && owner != this) {
            owner.removeAtom(a);
        }
    }

    @Override
    public void removeBond(MolBond b) {
        Molecule owner = b.getAtom1().getParent();
        if (owner != null && owner != this) {
            owner.removeBond(b);
        }
    }

    @Override
    public int getDim() {
        if (super.getDim() != 0) {
            return super.getDim();
        }
        for (List<Molecule> l : components) {
            for (Molecule m : l) {
                if (m.getDim() != 0) {
                    return m.getDim();
                }
            }
        }
        return 0;
    }

    @Override
    public RxnMolecule clone() {
        RxnMolecule r = new RxnMolecule();
        for (int t = 0; t < components.length; t++) {
            for (Molecule m : components[t]) {
                r.addComponent(m.clone(), t);
            }
        }
        r.arrowType = arrowType;
        r.arrow = arrow == null ? null : arrow.clone();
        r.setDim(super.getDim());
        r.properties().putAll(properties());
        r.setName(getName());
        return r;
    }

    @Override
    public void clonecopy(Molecule m) {
        if (m instanceof RxnMolecule) {
            RxnMolecule r = (RxnMolecule) m;
            RxnMolecule c = clone();
            for (int t = 0; t < components.length; t++) {
                while (r.getComponentCount(t) > 0) {
                    r.removeComponent(t, 0);
                }
                for (Molecule x : c.components[t]) {
                    r.addComponent(x, t);
                }
            }
            r.arrowType = arrowType;
            r.arrow = c.arrow;
            r.setDim(super.getDim());
            r.properties().clear();
            r.properties().putAll(properties());
            r.setName(getName());
        } else {
            super.clonecopy(m);
        }
    }
}
