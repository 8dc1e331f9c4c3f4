/*
 * Converts a systematic chemical name to a molecule. The name is rewritten by LanguageRewriter,
 * split into tokens by NameLexer and parsed by RevolutionParser into a Str tree, whose complete
 * structure becomes the result once it has been checked. Any RuntimeException from parsing,
 * building or checking is wrapped into a NameFormatException, or into a NamePrefixException in
 * data-mining mode. The check reports element names unless element conversion is ON. When valence
 * checking is enabled, it also tries to repair each atom with a valence error by changing charges,
 * bonds or hydrogens, and it fails the conversion if a repair does not clear the error.
 */
package beldetia.naming.n2s;

import beldetia.license.HasSpecialLicenseRule;
import beldetia.naming.NameConverter;
import beldetia.naming.NameFormatException;
import beldetia.naming.NamePrefixException;
import beldetia.naming.n2s.lexer.NameLexer;
import beldetia.naming.n2s.lexer.data.Str;
import beldetia.naming.n2s.lexer.data.Token;
import beldetia.naming.n2s.parser.RevolutionParser;
import beldetia.naming.s2n.Chem;
import beldetia.struc.AtomProperty;
import beldetia.struc.MolAtom;
import beldetia.struc.MolBond;
import beldetia.struc.Molecule;

import java.util.ArrayList;
import java.util.List;

@HasSpecialLicenseRule
class SystematicConverter implements NameConverter {

    @Override
    public Molecule convert(String name, boolean prefixMode) throws NameFormatException {
        // Blacklisted names give null before any lexing or parsing is attempted.
        if (blackListed(name)) {
            return null;
        }
        name = LanguageRewriter.rewrite(name);
        // OCR correction in the lexer is on in prefix mode, or whenever the ocrCorrection option
        // is set.
        ArrayList<Token> tokens = NameLexer.parse(name, prefixMode || NameToStructure.getOptions().ocrCorrection);
        try {
            Str root = new RevolutionParser().parse(tokens, prefixMode);
            Molecule mol = root.getCompleteStructureClear();
            check(mol, name);
            // The shared state flag is set only after check has passed, so a failed check leaves
            // it untouched.
            NameToStructure.getState().systematic = true;
            return mol;
        } catch (RuntimeException e) {
            NameFormatException nfe;
            N2SOptions options = NameToStructure.getOptions();
            // In data-mining mode every failure becomes a prefix exception carrying only the name,
            // whatever its cause.
            if (options.dataMining) {
                nfe = new NamePrefixException(name);
            } else if (e.getMessage() == null  && (e.getStackTrace().length > 0)) {
                nfe =  new NameFormatException(e + "::" + e.getStackTrace()[0].toString(), e);
            } else {
                nfe = new NameFormatException(e);
            }
            throw nfe;
        }
    }

    /**
     * The element report runs for any convertElements value other than ON.
     */
    static void check(Molecule mol, String name) throws NameFormatException.FilteredCase {
        if (NameToStructure.getOptions().convertElements != N2SOptions.OnOffDefault.ON) {
            ElementConverter.reportNonConversionIfElement(mol, name);
        }
        checkValence(mol);
    }

    private static void checkValence(Molecule mol) {
        if (!NameToStructure.getOptions().valenceCheck) {
            return;
        }
        List<MolAtom> errors = N2SValenceErrorChecker.getErrors(mol);
        // Errors are rejected only if some error atom cannot be repaired; the RuntimeException
        // thrown here is then wrapped by convert.
        if (!errors.isEmpty() && !valenceFixes(errors)) {
            throw new RuntimeException("Valence error");
        }

        List<MolAtom> valenceErrors = N2SUtil. findValenceErrors(mol);
        // A null result means no errors were found; an empty list would also pass, because
        // valenceFixes returns true for it.
        if (valenceErrors != null && !valenceFixes(valenceErrors)) {
            throw new RuntimeException("Valence error (special check)");
        }
    }

    /**
     * Stops at the first atom whose repair fails, so atoms repaired before it keep their changes.
     */
    private static boolean valenceFixes(List<MolAtom> errors) {
        for (MolAtom a : errors) {
            if (!fixValence(a)) {
                return false;
            }
        }
        return true;
    }

    private static boolean fixValence(MolAtom a) {
        // Snapshot of the parent's change counter; an unchanged counter at the end is read as
        // "nothing was repaired".
        long grinv = a.getParent().getGrinvCC();
        // Resetting a valence property that is not -1 counts as a change, because it bumps the
        // counter.
        if (a.getValenceProp() != -1) {
            a.setValenceProp(-1);
            a.getParent().incGrinvCCOnly();
        }
        int valence = a.getValence();
        int hCount = a.getImplicitHcount();
        int charge = a.getCharge();
        AtomProperty.Radical radical = a.getRadicalValue();
        MolAtom Ominus;
        switch (a.getAtno()) {
            case 7 :
                // A pentavalent N+ loses the bond to each halogen neighbour, and that neighbour
                // becomes an anion. For example, N+ with five bonds including one to Cl ends with
                // four bonds and a separate Cl-.
                if( valence == 5 && charge == 1 ) {
                    for( MolAtom n : a.getLigands() ) {
                        if( Chem.isHalogen(n) ) {
                            a.getParent().removeBond(a.getBondTo(n));
                            n.setCharge(-1);
                            n.valenceCheck();
                        }
                    }
                }
                break;
            case 16 :
                // For neutral, hydrogen-free, non-radical trivalent sulfur, a singly bonded O-
                // neighbour is neutralised and its bond made double. Without such a neighbour, one
                // implicit hydrogen is added instead.
                if( valence == 3 && hCount == 0 && charge == 0 && radical == AtomProperty.Radical.NO_RADICAL) {
                    Ominus = getNeighbour(a, 1, 8, -1);
                    if( Ominus != null ) {
                        Ominus.setCharge(0);
                        a.getBondTo(Ominus).setType(MolBond.DOUBLE);
                    } else {
                        a.setImplicitHcount(1);
                    }
                }
                break;
            default:
                break;
        }
        // If the counter did not move, the atom counts as unrepaired; otherwise it is rechecked
        // and succeeds only if no valence error remains.
        if( a.getParent().getGrinvCC() == grinv ) return false;
        a.valenceCheck();
        return!a.hasValenceError();
    }

    /**
     * Returns the first ligand with the given atomic number and charge whose bond to the atom has
     * the given type, or null.
     */
    private static MolAtom getNeighbour(MolAtom a, int bondType, int atno, int charge) {
        for (MolAtom b : a.ligands()) {
            if (b.getAtno() == atno && b.getCharge() == charge) {
                MolBond bond = a.getBondTo(b);
                if (bond.getType() == bondType) {
                    return b;
                }
            }
        }
        return null;
    }

    /**
     * The match ignores case: a name ending in " but" or equal to one of four single words is
     * rejected.
     */
    private static boolean blackListed(String name) {
        name = name.toLowerCase();
        if (name.endsWith(" but")) {
            return true;
        }
        if (name.equals("tell") ||
                name.equals("formal") ||
                name.equals("germ") ||
                name.equals("voltage") ) {
            return true;
        }
        return false;
    }

}
