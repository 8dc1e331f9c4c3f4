/*
 * Converts a systematic chemical name into a molecule: after rejecting a few fixed words, the name
 * is rewritten by LanguageRewriter, tokenized by NameLexer and parsed by RevolutionParser, whose
 * root yields the structure. check then may report element-only results and runs the valence
 * checks, which try to repair each offending atom with fixValence before failing with a
 * RuntimeException. Any RuntimeException from parsing or checking becomes a NameFormatException,
 * or a NamePrefixException in data-mining mode, so callers see only the checked type.
 */
package beldetia.naming.n2s;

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

class SystematicConverter implements NameConverter {
    @Override
    public Molecule convert(String name, boolean prefixMode) throws NameFormatException {
        // Returning null means "not recognized", so importSingleName in NameToStructure moves on
        // to the next converter instead of recording a failure.
        if (blackListed(name)) return null;
        name = LanguageRewriter.rewrite(name);

        // OCR-tolerant lexing is switched on in prefix mode as well as when the ocrCorrection
        // option is set.
        ArrayList<Token> tokens = NameLexer.parse(name, prefixMode || NameToStructure.getOptions().ocrCorrection);
        try {
            Str root = new RevolutionParser().parse(tokens, prefixMode);
            Molecule mol = root.getCompleteStructureClear();
            check(mol, name);
            // filter and setStateProperties in NameToStructure read this flag, for example to tag
            // the molecule type as "systematic".
            NameToStructure.getState().systematic = true;
            return mol;
        } catch (RuntimeException e) {
            N2SOptions options = NameToStructure.getOptions();
            NameFormatException nfe;
            if (options.dataMining) {
                nfe = new NamePrefixException(name);
            } else if (e.getMessage() == null && e.getStackTrace().length > 0) {
                nfe = new NameFormatException(e.toString() + "::" + e.getStackTrace()[0].toString(), e);
            } else {
                nfe = new NameFormatException(e);
            }
            throw nfe;
        }
    }

    static void check(Molecule mol, String name) throws NameFormatException.FilteredCase {
		if (NameToStructure.getOptions().convertElements != N2SOptions.OnOffDefault.ON) {
			ElementConverter.reportNonConversionIfElement(mol, name);
		}

        // Structures that fail the valence checks surface as a RuntimeException, which convert
        // wraps.
        checkValence(mol);
    }

    private static void checkValence(Molecule mol) {
        if (!NameToStructure.getOptions().valenceCheck) return;

        // Two passes run in turn; the second helper signals "no errors" with null rather than an
        // empty list.
        List<MolAtom> errors = N2SValenceErrorChecker.getErrors(mol);
        if (!errors.isEmpty()) {
            if (!valenceFixes(errors)) {
                throw new RuntimeException("Valence error");
            }
        }

        errors = N2SUtil.findValenceErrors(mol);
        if (errors != null) {
            if (!valenceFixes(errors)) {
                throw new RuntimeException("Valence error (special check)");
            }
        }
    }

    /**
     * Stops at the first atom that cannot be repaired; fixes already applied to earlier atoms stay
     * in the molecule.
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
        // The snapshot lets the method detect whether any step below actually changed the
        // molecule.
        long grinv = a.getParent().getGrinvCC();

        if (a.getValenceProp() != -1) {
            a.setValenceProp(-1);
			    //we change the valence prop, but this
				//is not reflected in the Grinv code ->
				//we must compute the Grinv code by
				//hand
            a.getParent().incGrinvCCOnly();
        }

        final int val = a.getValence();
        final int h = a.getImplicitHcount();
        final int charge = a.getCharge();
        final AtomProperty.Radical radical = a.getRadicalValue();

        switch (a.getAtno()) {
            // A pentavalent N+ bonded to a halogen, for example Cl, loses that bond, and the
            // halogen becomes a separate -1 ion.
            case 7:
            {
                if (val == 5 && charge == 1) {
                    for (MolAtom n : a.getLigands()) {
                        if (Chem.isHalogen(n)) {
                            a.getParent().removeBond(a.getBondTo(n));
                            n.setCharge(-1);
                            n.valenceCheck();
                        }
                    }
                }
            }
            break;
            case 16:
            {
                // Neutral, non-radical sulfur with valence 3 and no implicit H: a singly bonded O-
                // neighbour is neutralized and its bond made double; without one, an implicit H is
                // added instead.
                if (val == 3 && h == 0 && charge == 0 && radical == AtomProperty.Radical.NO_RADICAL) { //sulfoxide?
                    MolAtom Ominus = getNeighbour(a, 1, 8, -1);
                    if (Ominus != null) {
                        Ominus.setCharge(0);
                        a.getBondTo(Ominus).setType(2);
                    } else {
                        a.setImplicitHcount(1);
                    }
                }
            }
            break;
        }

        // An unchanged counter means no rule applied, so the atom counts as unfixable.
        if (a.getParent().getGrinvCC() == grinv) { //if nothing changed
            return false;
        }

        // The check is re-run so that hasValenceError reflects the edits made above.
        a.valenceCheck();
        return !a.hasValenceError();
    }

    /**
     * Returns the first ligand with the given atomic number, charge and bond type, or null if none
     * matches.
     */
    private static MolAtom getNeighbour(MolAtom a, int bondType, int atno, int charge) {
        for (MolAtom b : a.ligands()) {
            if (b.getAtno() != atno || b.getCharge() != charge) {
                continue;
            }
            MolBond bond = a.getBondTo(b);
            if (bond.getType() != bondType) {
                continue;
            }
            return b;
        }
        return null;
    }

    private static boolean blackListed(String name) {
        // Lowercasing makes the word checks below case-insensitive.
        name = name.toLowerCase();
        if (name.endsWith(" but")) {
            return true;
        }
        if (name.equals("tell") ||
                name.equals("formal") ||
                name.equals("germ") ||
                name.equals("voltage")) {
            return true;
        }
        return false;
    }
}
