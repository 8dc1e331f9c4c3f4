package com.beldetia.calculations.elemanal;

import beldetia.core.calculations.ElementalAnalysisCalc;
import beldetia.struc.MolAtom;
import beldetia.struc.Molecule;
import beldetia.struc.PeriodicSystem;

import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * Elemental analysis of one molecule: Hill formula, average and monoisotopic mass, elemental and
 * isotope composition (w/w %) and atom counts. Formula and masses come from
 * {@link ElementalAnalysisCalc}; this class adds the composition and the counts by element and
 * isotope. Implicit hydrogens count as atoms. Pseudo atoms have no element: they are left out of
 * the formula, the masses and the composition, and counted as atoms unless pseudo labels are
 * ignored. Create it with {@link ElementalAnalysisFactory#createAnalysis(Molecule, boolean)}.
 */
public class ElementalAnalysis {

    private final ElementalAnalysisCalc calc = new ElementalAnalysisCalc();
    /** Atom counts by atomic number and mass number (0 = natural). */
    private final TreeMap<Integer, TreeMap<Integer, Integer>> counts;
    private final int pseudoCount;

    ElementalAnalysis(Molecule mol, boolean ignorePseudoLabels) {
        calc.setMolecule(mol);
        counts = calc.isotopeCounts();
        int pseudo = 0;
        for (int i = 0; i < mol.getAtomCount(); i++) {
            MolAtom a = mol.getAtom(i);
            int z = a.getAtno();
            if ((z < 1 || z > PeriodicSystem.getElementCount()) && a.isPseudo()) {
                pseudo++;
            }
        }
        this.pseudoCount = ignorePseudoLabels ? 0 : pseudo;
    }

    /** @return the Hill formula, isotopes counted with their element */
    public String formula() {
        return calc.formula();
    }

    /** @return the average molecular mass */
    public double mass() {
        return calc.mass();
    }

    /** @return the number of decimal digits the average mass carries */
    public int massPrecision() {
        return calc.massPrecision();
    }

    /** @return the monoisotopic mass */
    public double exactMass() {
        return calc.exactMass();
    }

    /** @return the number of decimal digits the monoisotopic mass carries */
    public int exactMassPrecision() {
        return calc.exactMassPrecision();
    }

    /** @return the number of atoms, implicit hydrogens and (unless ignored) pseudo atoms included */
    public int atomCount() {
        return calc.atomCount() + pseudoCount;
    }

    /**
     * @param atno the atomic number
     * @return the number of atoms of that element, isotopes and implicit hydrogens included
     */
    public int atomCount(int atno) {
        return calc.atomCount(atno);
    }

    /**
     * @param atno the atomic number
     * @param massno the mass number; 0 counts the atoms without a mass number
     * @return the number of atoms of that isotope
     */
    public int atomCount(int atno, int massno) {
        Map<Integer, Integer> m = counts.get(atno);
        Integer n = m == null ? null : m.get(massno);
        return n == null ? 0 : n;
    }

    /**
     * Elemental composition in weight percent, elements in Hill order, e.g. "C (52.14%), H (13.13%), O (34.73%)".
     * @param decimals the decimal digits of the percentages
     * @return the composition
     */
    public String composition(int decimals) {
        return composition(decimals, false);
    }

    /**
     * Elemental composition in weight percent with the isotopes apart, e.g. "C (40.00%), [13C] (12.14%), ...".
     * @param decimals the decimal digits of the percentages
     * @return the composition
     */
    public String isotopeComposition(int decimals) {
        return composition(decimals, true);
    }

    private String composition(int decimals, boolean isotopes) {
        double total = mass();
        StringBuilder sb = new StringBuilder();
        for (int z : hillOrder()) {
            TreeMap<Integer, Integer> byMass = counts.get(z);
            double elementMass = 0;
            for (Map.Entry<Integer, Integer> e : byMass.entrySet()) {
                if (!isotopes || e.getKey() == 0) {
                    elementMass += ElementalAnalysisCalc.atomMass(z, e.getKey()) * e.getValue();
                }
            }
            if (!isotopes || byMass.containsKey(0)) {
                append(sb, PeriodicSystem.getSymbol(z), elementMass, total, decimals);
            }
            for (Map.Entry<Integer, Integer> e : byMass.entrySet()) {
                if (isotopes && e.getKey() != 0) {
                    append(sb, "[" + e.getKey() + PeriodicSystem.getSymbol(z) + "]",
                            ElementalAnalysisCalc.atomMass(z, e.getKey()) * e.getValue(), total, decimals);
                }
            }
        }
        return sb.toString();
    }

    private static void append(StringBuilder sb, String label, double m, double total, int decimals) {
        if (sb.length() > 0) {
            sb.append(", ");
        }
        sb.append(label).append(" (").append(String.format(Locale.ROOT, "%." + decimals + "f", 100 * m / total)).append("%)");
    }

    /** Carbon, hydrogen, then the others alphabetically; alphabetically throughout without carbon. */
    private Iterable<Integer> hillOrder() {
        TreeMap<String, Integer> bySymbol = new TreeMap<>();
        for (int z : counts.keySet()) {
            bySymbol.put(PeriodicSystem.getSymbol(z), z);
        }
        java.util.List<Integer> order = new java.util.ArrayList<>();
        if (counts.containsKey(6)) {
            order.add(bySymbol.remove("C"));
            if (bySymbol.containsKey("H")) {
                order.add(bySymbol.remove("H"));
            }
        }
        order.addAll(bySymbol.values());
        return order;
    }
}
