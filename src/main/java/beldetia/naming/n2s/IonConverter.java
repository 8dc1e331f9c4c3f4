/*
 * Recognizes a single-atom ion written as an element symbol followed by a charge, such as "Na+",
 * "Fe3+" or "Cl(-)", and returns a one-atom molecule with that charge and type "ion". A lowercase
 * second character makes the symbol two letters long. The rest of the name must give a nonzero
 * charge from getCharge.
 */
package beldetia.naming.n2s;

import beldetia.naming.NameConverter;
import beldetia.naming.NameFormatException;
import beldetia.struc.MolAtom;
import beldetia.struc.Molecule;

class IonConverter implements NameConverter {

    @Override
    public Molecule convert(String name, boolean prefixMode)
            throws NameFormatException
    {
        if (name.length() < 2) {
            return null;
        }
        String atom;
        if (Character.isLowerCase(name.charAt(1))) {
            atom = name.substring(0, 2);
        } else {
            atom = name.substring(0, 1);
        }

        int atno = N2SUtil.getAtomicNumber(atom);
        if (atno == -1) {
            return null;
        }
        if (atno == 1) {
            // the deuterium symbol is not accepted as an ion
            if (atom.equalsIgnoreCase("D")) {
                return null;
            }
        }

        int charge = getCharge(name.substring(atom.length()));
        if (charge == 0) {
            return null;
        }

        // The option is checked only after the name is recognized, so with it off an ion raises a
        // filtered case rather than returning null.
        if (!NameToStructure.getOptions().convertIons) {
            throw new NameFormatException.FilteredCase("Ion '" + name + "' not converted as required by configuration");
        }

        Molecule res = N2SUtil.newMolecule();
        MolAtom a = new MolAtom(atno);
        a.setCharge(charge);
        res.add(a);

        res.setProperty("type", "ion");
        return res;
    }

    private int getCharge(String text) {
        // With this option on, " ion" is cut first, so "Fe3+ ion" still gives 3.
        if (NameToStructure.getOptions().convertExplicitIons && text.endsWith(" ion")) {
            text = text.substring(0, text.length()-4); // Cut the trailing " ion"
        }
        if (text.startsWith("(") && text.endsWith(")") || text.startsWith("<") && text.endsWith(">")) {
            text = text.substring(1, text.length()-1);
        }
        if (text.equals("+")) {
            return 1;
        } else if (text.equals("-")) {
            return -1;
        } else if (text.length() == 2) {
            char c1 = text.charAt(0);
            char c2 = text.charAt(1);
            if (Character.isDigit(c1)) {
                int num = Integer.parseInt("" + c1);
                if (c2 == '+') {
                    return num;
                } else if (c2 == '-') {
                    return -num;
                }
            }
            return 0;
        }
        return 0;
    }

}
