package beldetia.calculator;

import beldetia.common.util.LazyService;
import beldetia.struc.MolAtom;
import beldetia.struc.MolBond;
import beldetia.struc.Molecule;
import beldetia.struc.MoleculeGraph;
import beldetia.struc.RgMolecule;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;
import java.util.function.Supplier;

public class CalculatorInputValidator {
    /**
     * Basic molecule checkers shared among several calculator nodes.
     */
    public enum BasicChecker implements CalculatorError, CalculatorInputChecker {
        QUERY("Calculation result is not defined for query molecules.", CalculatorInputValidator::isQuery),
        VALENCE("Result cannot be calculated because molecule has valence error.",
                CalculatorInputValidator::hasValenceError),
        SRUSGROUP("Calculation result is not defined for molecules with SRU S-groups.",
                CalculatorInputValidator::containsSRUSgroup),
        PSEUDOATOM("Calculation result is not defined for molecules with pseudo atoms.",
                CalculatorInputValidator::isPseudoAtom),
        MULTICENTER("Calculation result is not defined for molecules with multicenter S-groups.",
                CalculatorInputValidator::containsMulticenterSgroup),
        COORDINATEBOND("Calculation result is not defined for molecules with coordinate bonds.",
                CalculatorInputValidator::containsCoordinateBond),
        RGROUP("Calculation result is not defined for molecules with R-groups.", CalculatorInputValidator::isRgrouped),
        STRUCTURE("The input molecule is invalid.", (mol) -> false),
        NOINPUT("No input molecule is set.", CalculatorInputValidator::isEmpty),
        REACTION("Calculation is not defined for reactions.", Molecule::isReaction),
        /**
         * The predicate is negated, so the error is reported when no carbon is found.
         */
        NO_C_ATOM("Molecule contains no carbon.", Predicate.not(CalculatorInputValidator::hasCarbon)),
        NO_H_ATOM("Molecule contains no hydrogen.", Predicate.not(CalculatorInputValidator::hasHydrogen)),
        CHARGED("Calculation result is not defined for molecules with nonzero charge.",
                Predicate.not(CalculatorInputValidator::isNeutral));

        private final String msg;
        private final Predicate<Molecule> checker;

        BasicChecker(String msg, Predicate<Molecule> checker) {
            this.msg = msg;
            this.checker = checker;
        }

        @Override
        public String getMessage() {
            return msg;
        }

        @Override
        public List<CalculatorError> apply(Molecule molecule) {
            // On failure, the constant itself is the single reported error.
            return checker.test(molecule) ? List.of(this) : List.of();
        }
    }

    /** Store additional checkers. */
    static volatile TaggedCalculatorInputChecker globalChecker = null;
    /** Molecule checkers applied by default. */
    private static final List<CalculatorInputChecker> defaultCheckList = List.of(
            BasicChecker.QUERY,
            BasicChecker.SRUSGROUP,
            BasicChecker.PSEUDOATOM,
            BasicChecker.MULTICENTER,
            BasicChecker.COORDINATEBOND);

    /** Molecule checkers applied by default combined with several other
     * checks. */
    private static final List<CalculatorInputChecker> fullCheckList = List.of(
            BasicChecker.QUERY,
            BasicChecker.VALENCE,
            BasicChecker.SRUSGROUP,
            BasicChecker.PSEUDOATOM,
            BasicChecker.MULTICENTER,
            BasicChecker.COORDINATEBOND,
            BasicChecker.RGROUP,
            BasicChecker.STRUCTURE,
            BasicChecker.REACTION);

    /** Lazy service that provides the {@link CalculatorValenceChecker}
     * only when it is first needed. */
    private static final Supplier<CalculatorValenceChecker> VALENCE_CHECKER_SUPPLIER = LazyService.of(
            CalculatorValenceChecker.class, CalculatorInputValidator.class, LazyService.WhenNotFound.THROW_EXCEPTION);

    /**
     * Gets the first error found when checking all given checker objects,
     * including the global checker.
     *
     * @param calculator the calculator to perform the checks for
     * @param mol the molecule object to check.
     * @param checkList that {@link CalculatorInputChecker} checkers to use.
     * @return the first {@link CalculatorError} encountered during the checks, or null if there are none.
     */
    public static CalculatorError getFirstErrorOrNull(TaggedCalculator calculator, Molecule mol, List<? extends TaggedCalculatorInputChecker> checkList) {
        List<CalculatorError> errors = getErrorList(calculator, mol, checkList, true);
        return errors.isEmpty() ? null : errors.get(0);
    }

    /**
     * Gets the list of errors possibly caused by a particular structure and
     * prevent the calculator to be evaluated on it.
     *
     * This method returns all discovered issues with the structure, whereas
     * {@link #getFirstErrorOrNull(TaggedCalculator, Molecule, List)} will return only the first found error, or null otherwise.
     *
     * @param calculator the calculator to find checkers for
     * @param mol the molecule to check.
     * @param checkList the checkers to use.
     *
     * @return a possibly empty list of {@link CalculatorError}s
     */
    public static List<CalculatorError> getErrorList(TaggedCalculator calculator, Molecule mol, List<? extends TaggedCalculatorInputChecker> checkList) {
        return getErrorList(calculator, mol, checkList, false);
    }

    /**
     * The global checker runs before the given list, so its errors come first. With stopAtFirst
     * set, the method returns after the first checker that reports anything, and all of that
     * checker's errors are kept.
     */
    private static List<CalculatorError> getErrorList(TaggedCalculator calculator, Molecule mol, List<? extends TaggedCalculatorInputChecker> checkList, boolean stopAtFirst) {
        List<CalculatorError> allErrors = new ArrayList<>();
        // The volatile field is read once, so the whole call uses one checker even if the field is
        // replaced meanwhile.
        TaggedCalculatorInputChecker global = globalChecker;
        if (global != null) {
            allErrors.addAll(global.apply(calculator, mol));
            if (stopAtFirst && !allErrors.isEmpty()) {
                return allErrors;
            }
        }
        for (TaggedCalculatorInputChecker checker : checkList) {
            allErrors.addAll(checker.apply(calculator, mol));
            if (stopAtFirst && !allErrors.isEmpty()) {
                return allErrors;
            }
        }
        return allErrors;
    }

    /**Returns the default list of checkers extended with the given additional checkers.
     * @return list of checkers.
     */
    public static List<CalculatorInputChecker> getDefaultCheckListWith(CalculatorInputChecker... additionalCheckers) {
        // Returns a new mutable list, leaving the shared default list unchanged.
        ArrayList<CalculatorInputChecker> checkList = new ArrayList<>(defaultCheckList);
        checkList.addAll(Arrays.asList(additionalCheckers));
        return checkList;
    }

    /**
     * Returns the full check list (similar to default check list, but with some additional checkers).
     * @return list of checkers.
     */
    public static List<CalculatorInputChecker> getFullCheckList() {
        // Returns the shared immutable list, so callers that need to add checkers must copy it.
        return fullCheckList;
    }

    private static boolean hasHydrogen(Molecule mol) {
        for (int i = 0; i < mol.getAtomCount(); i++) {
            // Implicit hydrogens count too, so a molecule with no explicit H atoms can still pass.
            if (mol.getAtom(i).getAtno() == 1 || mol.getAtom(i).getImplicitHcount() > 0) {
                return true;
            }
        }
        return false;
    }

    private static boolean hasCarbon(Molecule mol) {
        for (int i = 0; i < mol.getAtomCount(); i++) {
            if (mol.getAtom(i).getAtno() == 6) {
                return true;
            }
        }
        return false;
    }

    protected static boolean isQuery(Molecule mol) {
        return mol.isQuery();
    }

    protected static boolean isPseudoAtom(Molecule mol) {
        for (int i = 0; i < mol.getAtomCount(); i++) {
            if (mol.getAtom(i).isPseudo()) {
                return true;
            }
        }
        return false;
    }

    protected static boolean containsMulticenterSgroup(Molecule mol) {
        for (int i = 0; i < mol.getSgroupCount(); i++) {
            // 14: multicenter S-group type
            if (mol.getSgroup(i).getType() == 14) {
                return true;
            }
        }
        return false;
    }

    protected static boolean containsSRUSgroup(Molecule mol) {
        for (int i = 0; i < mol.getSgroupCount(); i++) {
            // 2: SRU S-group type
            if (mol.getSgroup(i).getType() == 2) {
                return true;
            }
        }
        return false;
    }

    protected static boolean containsCoordinateBond(MoleculeGraph mol) {
        for (int i = 0; i < mol.getBondCount(); i++) {
            // 9: coordinate bond type
            if (mol.getBond(i).getType() == MolBond.COORDINATE) {
                return true;
            }
        }
        return false;
    }

    protected static boolean isRgrouped(Molecule mol) {
        // Only RgMolecule instances can be R-grouped. The atom scan runs only when the molecule
        // has no R-group definitions.
        if (mol instanceof RgMolecule rgmol) {
            if (rgmol.getRgroupCount() > 0) {
                return true;
            } else {
                for (int i = mol.getAtomCount() - 1; i >= 0; i--) {
                    if (rgmol.getAtom(i).getAtno() == MolAtom.RGROUP) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    protected static boolean hasValenceError(Molecule mol) {
        // The valence check runs before its result flag is read.
        mol.valenceCheck();
        // The valence checker service is loaded only when the molecule reports no valence error of
        // its own. It throws if no implementation is found.
        return mol.hasValenceError() || VALENCE_CHECKER_SUPPLIER.get().check(mol);
    }

    protected static boolean isNeutral(Molecule mol) {
        return mol.getFormalCharge() == 0;
    }

    protected static boolean isEmpty(Molecule mol) {
        return mol.getAtomCount() == 0;
    }

}
