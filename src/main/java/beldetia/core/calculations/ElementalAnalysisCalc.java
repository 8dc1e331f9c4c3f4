package beldetia.core.calculations;

import beldetia.formats.MolFormatException;
import beldetia.formats.MolImporter;
import beldetia.struc.MolAtom;
import beldetia.struc.Molecule;
import beldetia.struc.PeriodicSystem;

import org.openscience.cdk.config.Isotopes;
import org.openscience.cdk.interfaces.IIsotope;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Elemental analysis of a molecule given as a structure or as a molecular formula: atom count,
 * Hill formula (whole or per dot-disconnected fragment, with or without isotopes), average and
 * monoisotopic mass and the number of decimal digits these masses carry.
 * <p>
 * A string is read as a formula when it is one: element symbols with counts, {@code D} and
 * {@code T} for <sup>2</sup>H and <sup>3</sup>H, isotopes as {@code [13C]}, groups in parentheses
 * with a count, fragments separated by {@code .} each with an optional leading multiplier, and a
 * charge at the end of a fragment ({@code +}, {@code -2}, {@code ++}). Any other string is
 * imported as a structure. Formulas are written the same way (charges as {@code -2}), so the
 * formulas given here can be read back.
 * <p>
 * Standard atomic weights come from {@link PeriodicSystem}; isotope and monoisotopic masses from
 * CDK's isotope table. Pseudo, query and R atoms carry no element and are left out.
 */
public class ElementalAnalysisCalc {

    /** Mass of the electron in unified atomic mass units, taken off the exact mass per charge. */
    private static final double ELECTRON_MASS = 0.000548579909;

    /** One fragment: atom counts by (atomic number, mass number; 0 = natural) and the charge. */
    private static final class Fragment {
        final TreeMap<Long, Integer> counts = new TreeMap<>();
        int charge;

        void add(int atno, int massno, int n) {
            counts.merge(key(atno, massno), n, Integer::sum);
        }

        void addAll(Fragment f, int times) {
            f.counts.forEach((k, n) -> counts.merge(k, n * times, Integer::sum));
            charge += f.charge * times;
        }
    }

    private final List<Fragment> fragments = new ArrayList<>();

    private static long key(int atno, int massno) {
        return ((long) atno << 16) | massno;
    }

    private static int atno(long key) {
        return (int) (key >> 16);
    }

    private static int massno(long key) {
        return (int) (key & 0xFFFF);
    }

    /**
     * Sets the molecule to analyse.
     * @param formulaOrStructure a molecular formula, or a structure in any importable format
     * @throws IllegalArgumentException if the string is neither a formula nor a readable structure
     */
    public void setMolecule(String formulaOrStructure) {
        fragments.clear();
        String s = formulaOrStructure == null ? "" : formulaOrStructure.trim();
        if (s.isEmpty()) {
            throw new IllegalArgumentException("Empty formula.");
        }
        List<Fragment> parsed = new FormulaReader(s).read();
        if (parsed != null) {
            fragments.addAll(parsed);
            return;
        }
        Molecule mol;
        try {
            mol = MolImporter.importMol(s);
        } catch (MolFormatException e) {
            throw new IllegalArgumentException("Neither a formula nor a structure: " + s, e);
        }
        if (mol == null) {
            throw new IllegalArgumentException("Neither a formula nor a structure: " + s);
        }
        setMolecule(mol);
    }

    /**
     * Sets the molecule to analyse; implicit hydrogens are counted, explicit ones as atoms.
     * @param mol the molecule
     */
    public void setMolecule(Molecule mol) {
        fragments.clear();
        int n = mol.getAtomCount();
        int[] fragIds = mol.getFragIds();
        Map<Integer, Fragment> byId = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            Fragment f = byId.computeIfAbsent(fragIds[i], k -> new Fragment());
            MolAtom a = mol.getAtom(i);
            f.charge += a.getCharge();
            int z = a.getAtno();
            if (z >= 1 && z <= PeriodicSystem.getElementCount()) {
                f.add(z, a.getMassno(), 1);
                int h = a.getImplicitHcount();
                if (h > 0) {
                    f.add(1, 0, h);
                }
            }
        }
        fragments.addAll(byId.values());
    }

    private Fragment whole() {
        Fragment w = new Fragment();
        for (Fragment f : fragments) {
            w.addAll(f, 1);
        }
        return w;
    }

    /**
     * Returns the number of atoms, implicit hydrogens included.
     * @return the atom count
     */
    public int atomCount() {
        int c = 0;
        for (int n : whole().counts.values()) {
            c += n;
        }
        return c;
    }

    /**
     * Returns the number of atoms of one element, isotopes and implicit hydrogens included.
     * @param atno the atomic number
     * @return the atom count
     */
    public int atomCount(int atno) {
        int c = 0;
        for (Map.Entry<Long, Integer> e : whole().counts.entrySet()) {
            if (atno(e.getKey()) == atno) {
                c += e.getValue();
            }
        }
        return c;
    }

    /**
     * Returns the Hill formula (C, H, then the others alphabetically; alphabetically throughout
     * without carbon), isotopes counted with their element, the charge at the end.
     * @return the formula
     */
    public String formula() {
        return formula(whole(), false);
    }

    /**
     * Returns the Hill formula with each isotope apart, as {@code [13C]}, after its element.
     * @return the formula
     */
    public String isotopeFormula() {
        return formula(whole(), true);
    }

    /**
     * Returns the formulas of the fragments joined by dots, in the order of their first atoms.
     * @return the formula
     */
    public String dotDisconnectedFormula() {
        return dotDisconnected(false, false);
    }

    /**
     * Returns the formulas of the fragments joined by dots, equal fragments once with their
     * number in front.
     * @return the formula
     */
    public String dotDisconnectedFormulaWithGrouping() {
        return dotDisconnected(false, true);
    }

    /**
     * Returns the isotope formulas of the fragments joined by dots.
     * @return the formula
     */
    public String dotDisconnectedIsotopeFormula() {
        return dotDisconnected(true, false);
    }

    /**
     * Returns the average molecular mass: standard atomic weights, or the isotope mass where a
     * mass number is given.
     * @return the mass
     */
    public double mass() {
        double m = 0;
        for (Map.Entry<Long, Integer> e : whole().counts.entrySet()) {
            m += atomMass(e.getKey(), false) * e.getValue();
        }
        return m;
    }

    /**
     * Returns the number of decimal digits the atom masses behind {@link #mass()} carry.
     * @return the fewest decimal digits of those masses
     */
    public int massPrecision() {
        return precision(false);
    }

    /**
     * Returns the monoisotopic mass: the most abundant isotope of each element, or the given one,
     * less the electrons of a positive charge (plus those of a negative one).
     * @return the exact mass
     */
    public double exactMass() {
        Fragment w = whole();
        double m = 0;
        for (Map.Entry<Long, Integer> e : w.counts.entrySet()) {
            m += atomMass(e.getKey(), true) * e.getValue();
        }
        return m - w.charge * ELECTRON_MASS;
    }

    /**
     * Returns the number of decimal digits the isotope masses behind {@link #exactMass()} carry;
     * exact integers (<sup>12</sup>C) set no limit.
     * @return the fewest decimal digits of those masses
     */
    public int exactMassPrecision() {
        return precision(true);
    }

    private int precision(boolean exact) {
        int p = Integer.MAX_VALUE;
        for (long k : whole().counts.keySet()) {
            double m = atomMass(k, exact);
            int scale = Math.max(0, BigDecimal.valueOf(m).stripTrailingZeros().scale());
            if (scale > 0 || !exact) {
                p = Math.min(p, scale);
            }
        }
        return p == Integer.MAX_VALUE ? 0 : p;
    }

    /**
     * Returns the atom counts, implicit hydrogens included.
     * @return the counts by atomic number, then by mass number (0 = natural)
     */
    public TreeMap<Integer, TreeMap<Integer, Integer>> isotopeCounts() {
        TreeMap<Integer, TreeMap<Integer, Integer>> m = new TreeMap<>();
        whole().counts.forEach((k, n) -> m.computeIfAbsent(atno(k), z -> new TreeMap<>()).put(massno(k), n));
        return m;
    }

    /**
     * @param atno the atomic number
     * @param massno the mass number; 0 for the natural element
     * @return the average mass of the element, or the exact mass of the isotope
     */
    public static double atomMass(int atno, int massno) {
        return atomMass(key(atno, massno), false);
    }

    private static double atomMass(long key, boolean exact) {
        int z = atno(key);
        int a = massno(key);
        if (a == 0 && !exact) {
            return PeriodicSystem.getMass(z);
        }
        IIsotope iso = a == 0 ? isotopes().getMajorIsotope(z) : isotopes().getIsotope(PeriodicSystem.getSymbol(z), a);
        if (iso == null || iso.getExactMass() == null) {
            // an isotope missing from the table: its mass number stands for its mass
            return a != 0 ? a : PeriodicSystem.getMass(z);
        }
        return iso.getExactMass();
    }

    private static Isotopes isotopes() {
        try {
            return Isotopes.getInstance();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private String dotDisconnected(boolean isotopes, boolean grouping) {
        Map<String, Integer> parts = new LinkedHashMap<>();
        List<String> list = new ArrayList<>();
        for (Fragment f : fragments) {
            String s = formula(f, isotopes);
            if (grouping) {
                parts.merge(s, 1, Integer::sum);
            } else {
                list.add(s);
            }
        }
        if (grouping) {
            parts.forEach((s, n) -> list.add(n > 1 ? n + s : s));
        }
        return String.join(".", list);
    }

    private static String formula(Fragment f, boolean isotopes) {
        // natural counts per element, isotope counts per element and mass number
        TreeMap<String, Integer> plain = new TreeMap<>();
        TreeMap<String, TreeMap<Integer, Integer>> iso = new TreeMap<>();
        for (Map.Entry<Long, Integer> e : f.counts.entrySet()) {
            String sym = PeriodicSystem.getSymbol(atno(e.getKey()));
            int a = massno(e.getKey());
            if (a == 0 || !isotopes) {
                plain.merge(sym, e.getValue(), Integer::sum);
            } else {
                iso.computeIfAbsent(sym, k -> new TreeMap<>()).merge(a, e.getValue(), Integer::sum);
            }
        }
        List<String> order = new ArrayList<>();
        boolean hill = plain.containsKey("C") || iso.containsKey("C");
        if (hill) {
            order.add("C");
            order.add("H");
        }
        TreeMap<String, Boolean> rest = new TreeMap<>();
        plain.keySet().forEach(s -> rest.put(s, true));
        iso.keySet().forEach(s -> rest.put(s, true));
        for (String s : rest.keySet()) {
            if (!order.contains(s)) {
                order.add(s);
            }
        }
        StringBuilder sb = new StringBuilder();
        for (String s : order) {
            Integer n = plain.get(s);
            if (n != null) {
                sb.append(s).append(n > 1 ? String.valueOf(n) : "");
            }
            TreeMap<Integer, Integer> byMass = iso.get(s);
            if (byMass != null) {
                byMass.forEach((a, c) -> sb.append('[').append(a).append(s).append(']')
                        .append(c > 1 ? String.valueOf(c) : ""));
            }
        }
        if (f.charge > 0) {
            sb.append('+').append(f.charge > 1 ? String.valueOf(f.charge) : "");
        } else if (f.charge < 0) {
            sb.append('-').append(f.charge < -1 ? String.valueOf(-f.charge) : "");
        }
        return sb.toString();
    }

    /** Reads a formula; {@link #read()} gives null where the text is no formula. */
    private static final class FormulaReader {
        private final String s;
        private int pos;

        FormulaReader(String s) {
            this.s = s;
        }

        List<Fragment> read() {
            List<Fragment> result = new ArrayList<>();
            for (String part : s.split("\\.", -1)) {
                FormulaReader r = new FormulaReader(part.trim());
                int times = r.number(1);
                Fragment f = new Fragment();
                if (!r.group(f, false) || r.pos < r.s.length() - r.chargeLength() || f.counts.isEmpty()) {
                    return null;
                }
                f.charge = r.charge();
                for (int i = 0; i < times; i++) {
                    Fragment copy = new Fragment();
                    copy.addAll(f, 1);
                    result.add(copy);
                }
            }
            return result;
        }

        /** Reads atoms and groups into f up to the end, a charge, or a closing parenthesis. */
        private boolean group(Fragment f, boolean nested) {
            while (pos < s.length()) {
                char c = s.charAt(pos);
                if (c == '(') {
                    pos++;
                    Fragment inner = new Fragment();
                    if (!inner(inner)) {
                        return false;
                    }
                    f.addAll(inner, number(1));
                } else if (c == ')') {
                    return nested;
                } else if (c == '[') {
                    int end = s.indexOf(']', pos);
                    if (end < 0) {
                        return false;
                    }
                    String in = s.substring(pos + 1, end);
                    int i = 0;
                    while (i < in.length() && Character.isDigit(in.charAt(i))) {
                        i++;
                    }
                    int z = PeriodicSystem.findAtomicNumber(in.substring(i));
                    if (i == 0 || z == 0) {
                        return false;
                    }
                    pos = end + 1;
                    f.add(z, Integer.parseInt(in.substring(0, i)), number(1));
                } else if (Character.isUpperCase(c)) {
                    int end = pos + 1;
                    if (end < s.length() && Character.isLowerCase(s.charAt(end))
                            && PeriodicSystem.findAtomicNumber(s.substring(pos, end + 1)) != 0) {
                        end++;
                    }
                    String sym = s.substring(pos, end);
                    pos = end;
                    if ("D".equals(sym) || "T".equals(sym)) {
                        f.add(1, "D".equals(sym) ? 2 : 3, number(1));
                    } else {
                        int z = PeriodicSystem.findAtomicNumber(sym);
                        if (z == 0) {
                            return false;
                        }
                        f.add(z, 0, number(1));
                    }
                } else {
                    return !nested && pos == s.length() - chargeLength();
                }
            }
            return !nested;
        }

        private boolean inner(Fragment inner) {
            if (!group(inner, true) || pos >= s.length() || s.charAt(pos) != ')') {
                return false;
            }
            pos++;
            return true;
        }

        private int number(int dflt) {
            int start = pos;
            while (pos < s.length() && Character.isDigit(s.charAt(pos))) {
                pos++;
            }
            return pos == start ? dflt : Integer.parseInt(s.substring(start, pos));
        }

        /** Length of the charge at the end: signs, or one sign and a number. */
        private int chargeLength() {
            int i = s.length();
            while (i > 0 && Character.isDigit(s.charAt(i - 1))) {
                i--;
            }
            boolean digits = i < s.length();
            if (i == 0 || (s.charAt(i - 1) != '+' && s.charAt(i - 1) != '-')) {
                return 0;
            }
            if (digits) {
                return s.length() - i + 1;
            }
            char sign = s.charAt(i - 1);
            while (i > 0 && s.charAt(i - 1) == sign) {
                i--;
            }
            return s.length() - i;
        }

        private int charge() {
            int len = chargeLength();
            if (len == 0) {
                return 0;
            }
            String c = s.substring(s.length() - len);
            int sign = c.charAt(0) == '+' ? 1 : -1;
            if (len > 1 && Character.isDigit(c.charAt(1))) {
                return sign * Integer.parseInt(c.substring(1));
            }
            return sign * len;
        }
    }
}
