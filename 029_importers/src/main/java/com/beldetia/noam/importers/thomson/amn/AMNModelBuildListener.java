/*
 * Applies AMN text notes to molecules already in a document. For each text note, enter callbacks
 * collect group numbers, an atom label, an NU value and the note text, and exitTextNote applies
 * the note once all are gathered. Group 0 means the document's molecules or the Markush scaffold;
 * group n means the alternatives of R definition "Rn". An atom label of "m" in any case builds
 * repeating-unit S-groups; any other label stores the note under "Textnote" in the extra values of
 * atoms whose label and NU match.
 */
package com.beldetia.noam.importers.thomson.amn;

import com.beldetia.noam.generative.grammars.AMNParser;
import com.beldetia.noam.generative.grammars.AMNParserBaseListener;
import com.beldetia.noam.logging.Logger;
import com.beldetia.noam.logging.LoggerFactory;
import com.beldetia.noam.model.GroupNature;
import com.beldetia.noam.model.NOAMChemicalDocument;
import com.beldetia.noam.model.NOAMMarkushScaffold;
import com.beldetia.noam.model.NOAMMarkushStructure;
import com.beldetia.noam.model.NOAMMolecule;
import com.beldetia.noam.model.RepetitionPattern;
import com.beldetia.noam.model.SubstructureGroup;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

class AMNModelBuildListener extends AMNParserBaseListener{

    private static final Logger LOGGER = LoggerFactory.getLogger(AMNModelBuildListener.class);
    private final NOAMChemicalDocument document;
    /**
     * State for the text note being walked; reset in enterTextNote so values from the previous
     * note never carry over.
     */
    private Set<Integer> actualGroupNumbers;
    private String actualAtomLabel;
    private String actualNu;
    private String actualTextNote;

    public AMNModelBuildListener(NOAMChemicalDocument document) {
        this.document = document;
    }

    @Override
    public void enterTextNote(AMNParser.TextNoteContext ctx) {
        actualGroupNumbers = new HashSet<>();
        actualAtomLabel = null;
        actualNu = null;
        actualTextNote = null;
    }

    @Override
    public void enterGroupNumber(AMNParser.GroupNumberContext ctx) {
        try {
            // Duplicate numbers collapse in the set, so a note is applied once per distinct group.
            actualGroupNumbers.add(Integer.parseInt(ctx.getText()));
        } catch (NumberFormatException e) {
            LOGGER.warn("Group number could not be read from string \"{}\". Ignoring this group.", ctx.getText());
        }
    }

    @Override
    public void enterAtom(AMNParser.AtomContext ctx) {
        actualAtomLabel = ctx.getText();
    }

    @Override
    public void enterNu(AMNParser.NuContext ctx) {
        actualNu = ctx.getText();
    }

    @Override
    public void enterRightSide(AMNParser.RightSideContext ctx) {
        actualTextNote = ctx.getText();
    }

    @Override
    public void exitTextNote(AMNParser.TextNoteContext ctx) {
        if (ignoreTextNote()) {
            return;
        }
        for (Integer groupNumber : actualGroupNumbers) {
            // Example: groups {0, 2} in a document without Markush structures skip 2 with a
            // warning and apply 0. The set is a HashSet, so group order is not fixed.
            if (document.getMarkushStructures().isEmpty() && 0 != groupNumber) {
                LOGGER.warn("Group number should be 0 in a non-markush document, but it is {}. No textnote is applied", groupNumber);
                continue;
            }
            applyActualTextnote(groupNumber);
        }
    }

    private void applyActualTextnote(Integer groupNumber) {
        // Plain molecules take precedence: when any exist, the note goes to all of them whatever
        // the group number, even if Markush structures are also present.
        if(!document.getMolecules().isEmpty()){
            applyActualTextnote(document.getMolecules());
        } else if(!document.getMarkushStructures().isEmpty()){
            NOAMMarkushStructure markush = document.getMarkushStructures().get(0);
            if(0 == groupNumber) {
                NOAMMolecule root = getRoot(markush);
                if(null == root) {
                    LOGGER.warn("No scaffold in markush. Textnote \"{}\" is not applied", actualTextNote);
                    return;
                }
                applyActualTextnote(Collections.singletonList(root));
            } else {
                String rDefName = "R" + groupNumber;
                if(!markush.getRDefinitionNames().contains(rDefName)) {
                    LOGGER.warn("No such R-Group as {} in markush. Textnote \"{}\" is not applied", rDefName, actualTextNote);
                    return;
                }
                applyActualTextnote(markush.getRDefinition(rDefName).getAlternatives());
            }
        }else {
            LOGGER.warn("No molecule or  markush in document. Textnote \"{}\" is not applied", actualTextNote);
        }
    }

    /**
     * Unlike a missing scaffold, which yields null for the caller to log, a non-molecule scaffold
     * throws.
     */
    private NOAMMolecule getRoot(NOAMMarkushStructure markush) {
        NOAMMarkushScaffold scaffold = markush.getScaffold();
        if (null != scaffold && !(scaffold instanceof  NOAMMolecule))  {
            throw new UnsupportedOperationException("Markush reactions not supported yet.");
        }
        return (NOAMMolecule) scaffold;
    }

    private void applyActualTextnote(List<NOAMMolecule> molecules){
        // actualAtomLabel and actualNu are non-null here because ignoreTextNote rejected notes
        // lacking them.
        if(actualAtomLabel.equalsIgnoreCase("m")){
            createAndFillSruSgroupsBasedOnActualTextNote(molecules);
        } else {
            // Matching is exact on label and on the NU extra value as a string: label "C" with NU
            // "5" touches only atoms labelled "C" whose NU entry is "5".
            molecules.stream().flatMap(molecule -> molecule.getAtoms().stream())
                    .filter(atom -> actualAtomLabel.equals(atom.getLabel()))
                    .filter(atom -> actualNu.equals(atom.getExtraValuesMap().get("NU")))
                    .forEach(atom -> {
                // An existing Textnote is overwritten; the old value is only reported in the
                // warning.
                String oldValue = atom.getExtraValuesMap().put("Textnote",  actualTextNote);
                if(null != oldValue){
                    LOGGER.warn("Atom {} already contained a Textnote of {}, which is removed.", atom.getLabel(), oldValue);
                }
            });
        }
    }

    private void createAndFillSruSgroupsBasedOnActualTextNote(List<NOAMMolecule> molecules) {
        if(ignoreMNu()) {
            return;
        }
        for(NOAMMolecule molecule : molecules) {
            // One group per molecule, named "M" plus the NU, so NU "200" gives "M200", with the
            // note text as its repetition label.
            SubstructureGroup group = molecule.createGroup("M"+actualNu, GroupNature.SRU_SGROUP);
            group.setRepetitionPattern(RepetitionPattern.HEAD_TO_TAIL);
            group.setRepetitionLabel(actualTextNote);
            molecule.getAtoms().stream().filter(atom -> actualNu.equals(atom.getExtraValuesMap().get("NU"))).forEach(group::addAtom);
            // Bonds are chosen after the atoms are added, keeping only bonds with both ends inside
            // the group.
            molecule.getBonds().stream()
                    .filter(bond -> group.getAtoms().contains(bond.getStart()))
                    .filter(bond -> group.getAtoms().contains(bond.getEnd()))
                    .forEach(group::addBond);
        }
    }

    private boolean ignoreMNu() {
        Integer nu;
        try{
            nu = Integer.parseInt(actualNu);
        } catch(NumberFormatException e) {
            nu=null;
        }
        // Worked cases: "300" passes; "250" fails because 250 % 100 is 50; "0" fails; "1000" fails
        // as above 900; "abc" fails to parse and becomes null.
        if(null == nu || 0 != nu % 100 || 0 == nu || 900 < nu) {
            LOGGER.warn("Repeating unit's label should be Mn00 (n=1..9), but it is {}{}. Ignoring textnote.", actualAtomLabel, actualNu);
            return true;
        }
        return false;
    }

    /**
     * Checks run in order and the first missing piece stops the note with a warning; an empty note
     * or one equal to two backslashes is still applied after a warning.
     */
    private boolean ignoreTextNote() {
        if(null == actualGroupNumbers || actualGroupNumbers.isEmpty()) {
            LOGGER.warn("No group to apply textnote to. Textnote \"{}\" is ignored.", actualTextNote);
            return true;
        }
        if(null == actualAtomLabel || actualAtomLabel.isEmpty()) {
            LOGGER.warn("Undefined or empty atomLabel. Textnote \"{}\" is ignored.", actualTextNote);
            return true;
        }
        if(actualNu == null){
            LOGGER.warn("Undefined nu. Textnote \"{}\" is ignored.", actualTextNote);
            return true;
        }
        if(null == actualTextNote) {
            LOGGER.warn("Textnote is undefined and therefore it is ignored.");
            return true;
        }
        if(actualTextNote.isEmpty() || actualTextNote.equals("\\\\")) {
            LOGGER.warn("Textnote is empty. Still applying it.");
        }
        return false;
    }


}
