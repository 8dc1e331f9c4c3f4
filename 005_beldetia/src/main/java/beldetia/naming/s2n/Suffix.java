/*
 * Names a suffix group such as carbonyl together with its substituents. computePrefixName gives
 * each substituent locant 0 when its root maps to the radical's original atom and an N locant
 * otherwise. It then prints the stereo descriptors of stereo bonds in the original molecule, the
 * substituents, and finally the suffix. getName returns that prefix form for a radical and
 * otherwise maps the suffix to a parent name such as methanone, printed with its substituents by
 * printSubstituted.
 */
package beldetia.naming.s2n;

import beldetia.struc.MolAtom;
import beldetia.struc.MolBond;
import beldetia.struc.Molecule;

/**
 * Represents a suffix.
 */
class Suffix extends SubstituablePart {
    /**
     * The suffix, e.g. carbonyl
     */
    String suffix;

    Suffix(Molecule m, MolAtom radical, String suffix) {
        super(m);
        this.suffix = suffix;
        this.radical = radical;
    }

    /**
     * Returns the suffix preceded by its stereo descriptors and substituents.
     */
    @Override
    String computePrefixName() {
        // With no substituents the result is the bare suffix, for example "carbonyl".
        if (substituents == null)
            return suffix;

        StringBuilder res = new StringBuilder();
        Modifiers mod = new Modifiers(this);

        for (int i = substituents.length; --i >= 0;) {
            Part substituent = substituents[i];
            int root;
            if (SubmoleculeBuilder.originalAtom(substituent.root) == SubmoleculeBuilder.originalAtom(radical)) {
                root = 0;
                // Only substituents on the radical atom get this ending change, and they must be
                // SimpleParts for the cast to succeed.
                if (!substituent.needsLocants())
                    ((SimplePart) substituent).modifiers.setEnding(-1, null);
            } else
                // Substituents not on the radical atom get an N locant.
                root = S2NUtil.groupLocant("N");

            if (substituent.root.getAtno() != 7) // not attached through nitrogen
                substituent.glueToSuffix();
            mod.addSubstituent(root, substituent);
        }

        // Each bond of the original molecule whose atoms carry stereo is passed to the modifiers,
        // so its descriptor can be printed.
        for (int i = originalMolecule.getBondCount(); --i >= 0;) {
            MolBond bond = originalMolecule.getBond(i);
            MolAtom atom1 = bond.getAtom1();
            MolAtom atom2 = bond.getAtom2();

            if (Canonicalizer.getStereo(atom1, atom2) != 0)
                mod.addBond(bond.getType(),
                                   originalMolecule.indexOf(atom1),
                                   originalMolecule.indexOf(atom2));
        }

        // The stereo descriptors come first and the substituents next, both before the suffix
        // text.
        mod.printStereoDescriptors(null, null, res);
        mod.printSubstituents(null, null, null, res);

        res.append(this.suffix);
        return res.toString();
    }

    @Override
    String getName() {
        if (Chem.isRadical(radical))
            return getPrefixName();

        String suffix;

        // Five suffixes map to methane-based parent names, so carbonyl gives methanone, and any
        // other suffix throws.
        if ("carbonyl".equals(this.suffix))
            suffix = "methanone";
        else if ("carbothioyl".equals(this.suffix))
            suffix = "methanethione";
        else if ("carboselenoyl".equals(this.suffix))
            suffix = "methaneselone";
        else if ("carbotelluroyl".equals(this.suffix))
            suffix = "methanetellone";
        else if ("carboximidoyl".equals(this.suffix))
            suffix = "methanimine";
        else
            throw new S2NRuntimeException.UnexpectedFailure("unhandled case: " + this.suffix);

        return printSubstituted(substituents, suffix, this);
    }

    static String printSubstituted(Part[] substituents, String suffixName, Part suffix) {
        StringBuilder res = new StringBuilder();

        Modifiers m = new Modifiers(suffix);

        // Unlike computePrefixName, every substituent gets locant 0 and no stereo bonds are added.
        if (substituents != null)
            for (int i = substituents.length; --i >= 0;)
                m.addSubstituent(0, substituents[i]);

        m.printStereoDescriptors(null, null, res);
        m.printSubstituents(null, null, null, res);
        S2NUtil.appendRemovingVowel(suffixName, res);
        return res.toString();
    }

    /**
     * Completes {@link Part#getRealParent}.
     */
    @Override
    Part getRealParent(MolAtom atom) {
        // The radical's own atom resolves to this suffix; other atoms are resolved by Part.
        if (atom == SubmoleculeBuilder.originalAtom(radical))
            return this;
        return super.getRealParent(atom);
    }
}
