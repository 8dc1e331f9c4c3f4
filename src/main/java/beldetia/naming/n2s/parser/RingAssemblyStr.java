/*
 * Builds a ring assembly from `multiplier` copies of one ring Str. The constructor takes the
 * linking bond order from the ring's radical and removes that radical. createParentMolecule then
 * relabels each copy with primes or a superscript prefix and fuses the copies, and generate bonds
 * them at the given locants before the inherited generation runs. The static helpers length and
 * parentLocants read a locant list as a ring count and as single-ring locants.
 */
package beldetia.naming.n2s.parser;

import beldetia.naming.n2s.N2SUtil;
import beldetia.naming.n2s.lexer.data.ComplexLocant;
import beldetia.naming.n2s.lexer.data.Locant;
import beldetia.naming.n2s.lexer.data.LocantList;
import beldetia.naming.n2s.lexer.data.SimpleLocant;
import beldetia.naming.n2s.lexer.data.Str;
import beldetia.struc.MolAtom;
import beldetia.struc.MolBond;
import beldetia.struc.Molecule;

public class RingAssemblyStr extends Str {
    private final int multiplier;
    private final int bondOrder;
    private final boolean usingSuperscripts;
    private Str single;
    private LocantList locants;

    /**
     * "phen" is revised to "benzene" since already the benzene instances differ by locants.
     */
    public RingAssemblyStr(int mult, Str single, LocantList locants) {
        this.name = "RingAssemblyStr";
        this.multiplier = mult;
        this.single = single;
        // The rename is applied to the passed Str itself, so the caller's object changes too.
        if (single.is("phen")) {
            single.setName("benzene");
        }
        single.setParent(this);
        // A radical on the ring supplies the linking bond order and is then detached, so the ring
        // itself keeps no radical; without one, the linking bonds are single.
        if (single.radical == null) {
            bondOrder = 1;
        } else {
            bondOrder = single.radical.getRadical();
            single.remove(single.radical);
            single.radical = null;
        }
        this.locants = locants;
        // Superscript labelling is decided from the first locant of the first pair alone.
        this.usingSuperscripts = locants.getLocantListType() == LocantList.COMPLEX_LOCANTS && ((ComplexLocant)locants.getLocant(0)).getFirstLocant().hasSuperscript();
    }

    /**
     * Number of rings the list describes: a simple list gives its size, and a complex list of n
     * pairs chains n+1 rings, so 2 pairs give 3. Any other list type gives -1.
     */
    public static int length(LocantList ll) {
        if(ll.getLocantListType() == LocantList.SIMPLE_LOCANTS) {
            return ll.size();
        }
        if(ll.getLocantListType() == LocantList.COMPLEX_LOCANTS) {
            return ll.size()+1;
        }
        return -1;
    }

    /**
     * Turns assembly locants into the locants they name within one ring: a superscript is used as
     * the locant text, otherwise primes are dropped. Each pair adds two entries, so n pairs give
     * 2n locants; other list types come back unchanged.
     */
    public static LocantList parentLocants(LocantList ll) {
        if(ll.getLocantListType() == LocantList.SIMPLE_LOCANTS) {
            return ll.withoutPrimes();
        }
        if(ll.getLocantListType() == LocantList.COMPLEX_LOCANTS) {
            LocantList res = new LocantList();
            for(Locant l : ll.getLocantsList()) {
                ComplexLocant cl = (ComplexLocant) l;
                SimpleLocant l1 = cl.getFirstLocant(), l2;
                Locant parentLocant;
                if(l1.hasSuperscript()) {
                    parentLocant = new SimpleLocant(l1.getSuperscript());
                } else {
                    parentLocant = l1.withoutPrimes();
                }
                res.addLocant(parentLocant);
                l2 = cl.getSecondLocant();
                if(l2.hasSuperscript()) {
                    parentLocant = new SimpleLocant(l2.getSuperscript());
                } else {
                    parentLocant = l2.withoutPrimes();
                }
                res.addLocant(parentLocant);
            }
            return res;
        }
        return ll;
    }

    @Override
    public boolean isCyclic() { return true; }

    /**
     * Left empty, so the assembly adds no explicit radical.
     */
    protected void addExplicitRadical() { }

    /**
     * The ring Str and the locant list are cloned so the copy has its own; the final int and
     * boolean fields are copied by the inherited clone.
     */
    public Str clone() {
        RingAssemblyStr res = ((RingAssemblyStr)super.clone());
        res.single = single.clone();
        res.locants = locants.clone();
        return res;
    }


    @Override
	public Molecule createParentMolecule() {
        // Every copy is cloned from this one template molecule and relabelled by its index before
        // it is fused into res in order.
        Molecule one = single.getMol();
        Molecule res = N2SUtil.newMolecule();
        for(int i = 0; i < multiplier; i++) {
            Molecule cur = createPrimedVersion(one, i);
            res.fuse(cur);
        }
        return res;
    }

    @Override
	public void generate() {
        // With null locants no linking bonds are added; only the inherited generation runs.
        if(locants != null) {
            if(locants.getLocantListType() == LocantList.SIMPLE_LOCANTS) {
                // A simple list must be exactly one pair with different prime counts. 1,1' bonds
                // atom 1 of the unprimed ring to atom 1 of the primed ring; 1,1 throws because
                // both name the same copy.
                if(locants.size() != 2) {
                    throw new RuntimeException("Invalid locants for ring assembly: " + locants);
                }
                Locant l0 = locants.getLocant(0);
                Locant l1 = locants.getLocant(1);
                if(l0.getPrimes() == l1.getPrimes()) {
                    throw new RuntimeException("Missing primes in ring assembly");
                }
                MolAtom a0 = getAtom(l0);
                MolAtom a1 = getAtom(l1);
                N2SUtil.addBond(getParentMol(), new MolBond(a0, a1, bondOrder));
            } else if (locants.getLocantListType() == LocantList.COMPLEX_LOCANTS) {
                // Linking between neighbour rings
                if(locants.size() + 1 != multiplier) {
                    // n rings need n-1 pairs. With multiplier 3 the loop below reads pairs 0 and 1
                    // and adds two bonds, in list order.
                    throw new RuntimeException("Invalid number of locants for ring assembly: " + locants);
                }
                for(int i = 0; i+1 < multiplier; i++) {
                    ComplexLocant cl = (ComplexLocant) locants.getLocant(i);
                    MolAtom a0 = getAtom(cl.getFirstLocant());
                    MolAtom a1 = getAtom(cl.getSecondLocant());
                    N2SUtil.addBond(getParentMol(), new MolBond(a0, a1, bondOrder));
                }
            } else {
                throw new RuntimeException("Invalid locants for ring assembly: " + locants);
            }
        }
        // The linking bonds already exist when the inherited generation runs.
        super.generate();
    }

    /**
     * Labels for copy i: in superscript mode each locant gets the prefix "(i+1)^", so copy 2 gets
     * "3^"; otherwise it gets i primes appended, so copy 2 turns "1" into "1''". i is decremented
     * only in this local copy.
     */
    private Molecule createPrimedVersion(Molecule one, int i) {
        String prefix, suffix = "";
        if(usingSuperscripts) {
            prefix = (i+1) + "^";
        } else {
            prefix = "";
            while(i-- > 0) {
                suffix = suffix + "'";
            }
        }

        Molecule res = one.clone();
        for(MolAtom a : res.atoms()) {
            String locants[] = getLocants(a);
            if(locants != null) {
                // Old labels are cleared first; template labels ending in a prime are dropped, not
                // relabelled, so only unprimed template labels carry over.
                setLocant(a, null);
                for(String locant : locants) {
                    if(!locant.endsWith("'")) {
                        addLocant(a, prefix + locant + suffix);
                    }
                }
            }
        }
        return res;
    }

}
