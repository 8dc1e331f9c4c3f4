package com.beldetia.noam.importers.thomson.amn;

import com.beldetia.noam.generative.grammars.AMNParser;
import com.beldetia.noam.generative.grammars.AMNParserBaseListener;
import com.beldetia.noam.logging.Logger;
import com.beldetia.noam.logging.LoggerFactory;
import com.beldetia.noam.model.Atom;
import com.beldetia.noam.model.Bond;
import com.beldetia.noam.model.ChemicalDocument;
import com.beldetia.noam.model.MarkushScaffold;
import com.beldetia.noam.model.MarkushStructure;
import com.beldetia.noam.model.Molecule;
import com.beldetia.noam.model.RepetitionPattern;
import com.beldetia.noam.model.groups.RepeatingUnit;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * AMNModelBuildListener builds the extended properties to the model from AMN grammar. The label in the AMN file corresponds to the atom alias. If the label is M, it is a repeating unit.
 */
class AMNModelBuildListener extends AMNParserBaseListener {
    private static final Logger LOGGER = LoggerFactory.getLogger(AMNModelBuildListener.class);
    private final ChemicalDocument document;
    /**
     * These four fields hold the state of one text note. enterTextNote resets them; before the
     * first text note they are null.
     */
    private Set<Integer> actualGroupNumbers;
    private String actualAtomLabel;
    private Integer actualNu;
    private String actualTextNote;

    /**
     * Constructor.
     *
     * @param document the document to be extended by AMN information.
     */
    public AMNModelBuildListener(ChemicalDocument document) {
        this.document = document;
    }

    /**
     * Entering a new text note clean the previous values.
     *
     * @param ctx the parse tree
     */
    @Override
    public void enterTextNote(AMNParser.TextNoteContext ctx) {
        actualGroupNumbers = new HashSet<>();
        actualAtomLabel = null;
        actualNu = null;
        actualTextNote = null;
    }

    /**
     * Remember the actual group number. More than one group number can be at the beginning of a
     * textnote.
     *
     * @param ctx the parse tree
     */
    @Override
    public void enterGroupNumber(AMNParser.GroupNumberContext ctx) {
        try {
            // The set drops duplicate group numbers. A non-integer is logged and skipped, and the
            // rest of the note still applies.
            actualGroupNumbers.add(Integer.parseInt(ctx.getText()));
        } catch (NumberFormatException ex) {
            LOGGER.warn("Group number could not be read from string \"{}\". Ignoring this group.", ctx.getText());
        }
    }

    /**
     * Remember the actual atom label.
     *
     * @param ctx the parse tree
     */
    @Override
    public void enterAtom(AMNParser.AtomContext ctx) {
        actualAtomLabel = ctx.getText();
    }

    /**
     * Remember the actual nu value.
     *
     * @param ctx the parse tree
     */
    @Override
    public void enterNu(AMNParser.NuContext ctx) {
        // Unlike group numbers, a non-integer nu is not caught here, so the NumberFormatException
        // propagates out of the walk.
        actualNu = Integer.parseInt(ctx.getText());
    }

    /**
     * Remember the actual texntote value.
     *
     * @param ctx the parse tree
     */
    @Override
    public void enterRightSide(AMNParser.RightSideContext ctx) {
        actualTextNote = ctx.getText();
    }

    /**
     * Attach the textnote of actual group(s) to the atom aliases, or create the sru group.
     * @param ctx the parse tree
     */
    @Override
    public void exitTextNote(AMNParser.TextNoteContext ctx) {
        // A note is applied only when the group numbers, atom label, nu and text are all present.
        if (ignoreTextNote()) {
            return;
        }
        for (Integer groupNumber : actualGroupNumbers) {
            // Each group number is handled separately, so groups {0, 1} on a Markush document
            // reach both the root and R1. Without a Markush, only group 0 is accepted.
            if (document.getMarkushStructures().isEmpty() && 0 != groupNumber) {
                LOGGER.warn("Group number should be 0 in a non-markush document, but it is {}. No textnote is applied", groupNumber);
            } else {
                applyActualTextnote(groupNumber);
            }
        }
    }

    /**
     * Apply actual textnote to the molecules, markush or rdefinition specified by groupNumber
     *
     * @param groupNumber specifies if the molecule or r definitions or root molecule will be applied.
     */
    private void applyActualTextnote(Integer groupNumber) {
        // Molecules take precedence. When the document has any molecules, the note goes to all of
        // them whatever the group number is.
        if (!document.getMolecules().isEmpty()) {//it's molecules
            applyActualTextnote(document.getMolecules());
        } else if (!document.getMarkushStructures().isEmpty()) {//it's markush
            MarkushStructure markush = document.getMarkushStructures().get(0);
            if (0 == groupNumber) {//it's the root scaffold
                Molecule root = getRoot(markush);
                if (null == root) {
                    LOGGER.warn("No scaffold in markush. Textnote \"{}\" is not applied", actualTextNote);
                    return;
                }
                applyActualTextnote(Collections.singletonList(root));
            } else {//it's an rdefinition
                // Example: group number 2 looks up "R2". A missing definition skips only this
                // group.
                String rDefName = "R" + groupNumber;
                if (!markush.getRDefinitionNames().contains(rDefName)) {//rdefinition doesn't exists
                    LOGGER.warn("No such R-Group as {} in markush. Textnote \"{}\" is not applied", rDefName, actualTextNote);
                    return;
                }
                applyActualTextnote(markush.getRDefinition(rDefName).getAlternatives());
            }
        } else {//it's empy doc
            LOGGER.warn("No molecule or  markush in document. Textnote \"{}\" is not applied", actualTextNote);
        }
    }

    /**
     * Getting the mol from which a Markush is built up.
     *
     * @param markush markush
     * @return Molecule molecule from which the markush is built up.
     */
    private Molecule getRoot(MarkushStructure markush) {
        MarkushScaffold scaffold = markush.getScaffold();
        // A missing scaffold is passed through as null rather than rejected.
        if (null != scaffold && !(scaffold instanceof Molecule)) {
            throw new UnsupportedOperationException("Markush reactions not supported yet.");
        }
        return (Molecule) scaffold;
    }

    /**
     * Applying actual textnote to the list of molecules
     *
     * @param molecules the target molecules of the textnote.
     */
    private void applyActualTextnote(List<Molecule> molecules) {
        // The label "m" or "M" turns the note into a repeating unit instead of an atom property.
        if (actualAtomLabel.equalsIgnoreCase("m")) { // create sru
            createAndFillSruSgroupsBasedOnActualTextNote(molecules);
        } else { // apply as an extended property
            molecules.stream()
                    .flatMap((Molecule molecule) -> molecule.getAtoms().stream())
                    .filter((Atom atom) -> Optional.of(actualAtomLabel).equals(atom.getAlias()))
                    .filter(this::hasActualNu)
                    .forEach(atom -> {
                        // An earlier TEXTNOTES value on the atom is logged before the new value is
                        // written.
                        document.getExtraProperties().get(atom, "TEXTNOTES").ifPresent(val -> {
                            LOGGER.warn("Atom {} already contained a TEXTNOTES with value {}, which is removed.", atom.getSymbol(), val);
                        });
                        document.getExtraProperties().add(atom, "TEXTNOTES", actualTextNote);
                    });
        }
    }

    /**
     * Creating a new group for each molecule which contains atoms with the same Nu and adding the
     * textnote to the new group as repetitionLabel
     *
     * @param molecules the molecules containing the atoms which will be part of the groups.
     */
    private void createAndFillSruSgroupsBasedOnActualTextNote(List<Molecule> molecules) {
        // Only nu values 100, 200 … 900 create a repeating unit.
        if (ignoreMNu()) {
            return;
        }
        for (Molecule molecule : molecules) {
            List<Atom> membersOfNewGroup = getMembersOfNewGroup(molecule, actualNu);
            if (!membersOfNewGroup.isEmpty()) {
                // The group is named "M" plus nu, for example M300. Molecules with no matching
                // atoms get no group.
                RepeatingUnit group = molecule.createGroup("M" + actualNu, RepeatingUnit.class);
                group.setRepetitionPattern(RepetitionPattern.HEAD_TO_TAIL);
                group.setRepetitionLabel(actualTextNote);
                membersOfNewGroup.forEach(group::addAtom);
                // Only bonds with both ends inside the group are added, so bonds that cross the
                // group boundary stay out.
                molecule.getBonds().stream()
                        .filter((Bond bond) -> group.getAtoms().contains(bond.getStart()))
                        .filter((Bond bond) -> group.getAtoms().contains(bond.getEnd()))
                        .forEach(group::addBond);
            }
        }
    }

    /**
     * Getting the members of the new group based on which atom has actual nu.
     *
     * @param molecule the host molecule of the new group
     * @param actualNu against this nu will this group's members will be compared to.
     * @return Atoms which will be the members of the new group
     */
    private List<Atom> getMembersOfNewGroup(Molecule molecule, Integer actualNu) {
        // The filter reads the actualNu field, not this parameter. Both hold the same value at the
        // only call site.
        return molecule.getAtoms().stream()
                .filter(this::hasActualNu)
                .collect(Collectors.toList());
    }

    /**
     * Checking if the actual nu is contained in the list of nus of th atom.
     *
     * @param atom atom
     * @return true if the actual nu is in the list of numbers of the atom NU extended property.
     */
    private boolean hasActualNu(Atom atom) {
        // NU is a comma-separated list compared as exact strings. For nu 300, "100,300" matches,
        // but "0300" or " 300" does not.
        Optional<String> nusOfAtom = document.getExtraProperties().get(atom, "NU");
        return nusOfAtom.isPresent()
                && Arrays.stream(nusOfAtom.get().split(","))
                .anyMatch((String s) -> s.equals("" + actualNu));
    }

    /**
     * Ignore Mn00 nu.atomlabel (wrong format).
     *
     * @return true if the nu of Mn00 nu.atomlabel is not between 100 and 900 (or 0). false otherwise.
     */
    private boolean ignoreMNu() {
        // Example: 300 passes. Null, 0, 250 and 1000 are rejected.
        if (null == actualNu || 0 != actualNu % 100 || 0 == actualNu || actualNu > 900) {
            LOGGER.warn("Repeating unit's label should be Mn00 (n=1..9), but it is {}{}. Ignoring textnote.", actualAtomLabel, actualNu);
            return true;
        }
        return false;
    }

    /**
     * Ignore textnote if group number is missing, or atom label is missing or nu is missing or textnote is missing.
     *
     * @return true in the case of missing values described above, false otherwise.
     */
    private boolean ignoreTextNote() {
        if (null == actualGroupNumbers || actualGroupNumbers.isEmpty()) {
            LOGGER.warn("No group to apply textnote to. Textnote \"{}\" is ignored.", actualTextNote);
            return true;
        }
        if (null == actualAtomLabel || actualAtomLabel.isEmpty()) {
            LOGGER.warn("Undefined or empty atomLabel. Textnote \"{}\" is ignored.", actualTextNote);
            return true;
        }
        if (null == actualNu) {
            LOGGER.warn("Undefined nu. Textnote \"{}\" is ignored.", actualTextNote);
            return true;
        }
        if (null == actualTextNote) {
            LOGGER.warn("Textnote is undefined and therefore it is ignored.");
            return true;
        }
        // The Java literal "\\\\" is two backslash characters, which is treated like an empty
        // note. Empty notes are still applied.
        if (actualTextNote.isEmpty() || actualTextNote.equals("\\\\")) {
            LOGGER.warn("Textnote is empty. Still applying it.");
        }
        return false;
    }



}
