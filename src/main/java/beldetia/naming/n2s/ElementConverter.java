/*
 * Recognizes a bare element name or symbol and builds a one-atom molecule typed "element". The
 * name may carry an " atom" suffix, a leading mass number in parentheses and a trailing
 * Roman-numeral oxidation state. convert strips these in that fixed order and resolves what is
 * left through fromName and the NameToAtno table, which is filled on first use. When the element
 * option is not ON, a recognized element raises a filtered-case exception instead of producing a
 * molecule. reportNonConversionIfElement lets callers apply the same rule to a single-atom result.
 */
package beldetia.naming.n2s;

import beldetia.core.ChemConst;
import beldetia.naming.NameConverter;
import beldetia.naming.NameFormatException;
import beldetia.naming.util.TextUtils;
import beldetia.struc.MolAtom;
import beldetia.struc.Molecule;
import beldetia.struc.PeriodicSystem;
import beldetia.struc.RgMolecule;

import java.util.HashMap;
import java.util.Map;

class ElementConverter
    implements NameConverter
{

    /**
     * Keys are the oxidation texts accepted inside trailing parentheses; any other text there is
     * left on the name.
     */
    private static final Map<String, Integer> oxidations = Map.ofEntries(
        Map.entry("0", 0),
        Map.entry("I", 1),
        Map.entry("II", 2),
        Map.entry("III", 3),
        Map.entry("111", 3),
        Map.entry("IV", 4),
        Map.entry("V", 5),
        Map.entry("VI", 6),
        Map.entry("VII", 7),
        Map.entry("VIII", 8),
        Map.entry("IX", 9)
    );


    @Override
    public Molecule convert(String name, boolean prefixMode)
        throws NameFormatException
    {
        String fullName = name;

        name = TextUtils.removeSuffix(name, " atom");

        Integer isotope = null;
        // A leading parenthesized integer sets the isotope, e.g. "(13)C" gives 13 and leaves "C";
        // a missing closing parenthesis, nothing after it, or non-integer content makes the name
        // unrecognized.
        if (name.startsWith("(")) {
            int end = name.indexOf(')', 1);
            if (end == -1) {
                return null;
            } else if (end+1 >= name.length()) {
                return null;
            }
            String inBrackets = name.substring(1, end);
            try {
                isotope = Integer.parseInt(inBrackets);
            } catch (NumberFormatException e) {
                return null;
            }
            // One space after the parenthesis is allowed, so "(13) C" is handled like "(13)C".
            if (name.charAt(end+1) == ' ') {
                end++;
            }
            name = name.substring(end+1);
        }

        int oxidation = -1;
        if (name.endsWith(")")) {
            int start = name.lastIndexOf('(');
            // start > 0 leaves a name that is only a parenthesized group intact, and the part is
            // removed only when getOxidation recognizes it, e.g. "fe(III)" becomes "fe".
            if (start > 0) {
                String ox = name.substring(start+1, name.length()-1);
                oxidation = getOxidation(ox);
                if (oxidation != -1) {
                    name = name.substring(0, start);
                }
            }
        }

        // A two-letter symbol is capitalized only when something was stripped, so "fe(III)"
        // resolves as "Fe" while a plain "fe" is looked up as written.
        if (!name.equals(fullName)) {
            if (name.length() == 2) {
                name = Character.toUpperCase(name.charAt(0)) + name.substring(1);
            }
        }

        // A one-letter key is accepted only with an isotope, so "C" alone yields null but "(13)C"
        // is resolved.
        Integer atno = fromName(name, isotope != null);

        if (atno == null) {
            return null;
        }

        // reportNonConversion always throws, so with the option off a recognized element never
        // reaches molecule construction.
        if (NameToStructure.getOptions().convertElements != N2SOptions.OnOffDefault.ON) {
            reportNonConversion(name);
        }

        Molecule m = N2SUtil.newMolecule();

        MolAtom a = new MolAtom(atno);
        if (isImplicitHChangedByValenceCheck(atno)) {
          a.setValenceProp(0);
        }
        if (isotope != null) {
            // A zero isotope type for this mass number makes the whole name unrecognized instead
            // of producing an atom with that mass.
            if (MolAtom.isotopeType(atno, isotope) == 0) {
                return null;
            }
            a.setMassno(isotope);
        }
        m.add(a);

        m.properties().setString("type", "element");

        return m;
    }

    /**
     * Returns false for hydrogen, metals and column-18 elements and true for all others;
     * germanium, arsenic and polonium are matched before the metal test, so they return true
     * whatever it says.
     */
    private boolean isImplicitHChangedByValenceCheck(int atno) {
      switch (atno) {
        case 1: // H
          return false;
        case 32: // Ge
        case 51: // As
        case 84: // Po
          return true;
        default:
          if (PeriodicSystem.isMetal(atno)) {
            return false;
          } else if (ChemConst.getColumn(atno) == 18) {
            // noble gases
            return false;
          }
      }
      return true;
    }

    /**
     * An unknown text maps to -1, which convert treats as no oxidation state.
     */
    private int getOxidation(String ox) {
        Integer res = oxidations.get(ox);
        if (res == null) {
            return -1;
        }
        return res;
    }

    static void reportNonConversionIfElement(Molecule m, String name)
        throws NameFormatException.FilteredCase
    {
        if (isElement(m)) {
            reportNonConversion(name);
        }
    }

    /**
     * A molecule counts as an element when it has at most one atom, its first atom has no positive
     * valence and it is not an RgMolecule.
     */
    private static boolean isElement(Molecule m) {
        if (m.getAtomCount() > 1) {
            return false;
        }
        if (m.getAtom(0).getValence() > 0) {
            return false;
        }
        if (m instanceof RgMolecule) {
            return false;
        }
        return true;
    }

    static void reportNonConversion(String name) throws NameFormatException.FilteredCase {
        throw new NameFormatException.FilteredCase("Element '" + name + "' not converted as required by configuration");
    }

    /**
     * Keys longer than two characters match case-insensitively against the lower-cased names,
     * while one- and two-character keys must match a symbol's case exactly.
     */
    public static Integer fromName(String elementName, boolean hasIsotope) {
        String key = elementName;
        if (!hasIsotope && key.length() == 1) return null;
        if (key.length() > 2) {
            key = key.toLowerCase(); // names are stored in lower case, symbols keep their case
        }
        return NameToAtno.map.get(key);
    }


    /**
     * Because this is a nested holder class, the table is filled on the first fromName call, with
     * each element's lower-cased name and its symbol.
     */
    private static class NameToAtno {

        static final Map<String, Integer> map = new HashMap<>(200);

        static {
            for (int z = PeriodicSystem.getElementCount(); z > 0; z--) {
                map.put(PeriodicSystem.getName(z).toLowerCase(), z);
                map.put(PeriodicSystem.getSymbol(z), z);
            }
            // Each synonym copies the number already stored under its canonical name, so these
            // calls must come after the loop.
            synonym("aluminum", "aluminium");
            synonym("sulphur", "sulfur");
            synonym("danium", "hafnium");
            synonym("celtium", "hafnium");
        }

        private static void synonym(String synonym, String canonical) {
            map.put(synonym, map.get(canonical));
        }
    }
}
