/*
 * Holds R-group logic rows read from the sketch and forwards each one to the parent's Markush
 * handling. setLogics turns four parallel arrays into descriptors with "R"-prefixed group names.
 * applyTo must follow setLogics, since logics stays null until then.
 */
package com.beldetia.noam.importers.mdl.skc.internal.objects;

import com.beldetia.noam.model.ChemicalDocument;
import com.beldetia.noam.model.ComponentFactory;
import com.beldetia.noam.model.data.DataFactory;
import com.beldetia.noam.model.exceptions.CodeShouldBeUnreachableException;
import com.beldetia.noam.model.graphical.GraphicalElementFactory;

import java.util.ArrayList;
import java.util.List;

public class SKCSpecifiedRLogic extends SKCBoxBoundedObject {
    
    /**
     * One logic row; the comments on its fields show the text format each value takes.
     */
    private class RLogicDescriptor {
        // R<n>
        private String rGroupNumber;
        // [#,m-k,n] | [0]
        private String occurrenceCount;
        // true | false
        private boolean isRestH;
        // R<n>
        private String thenRGroupNumber;
    }

    /**
     * Null until setLogics; each call replaces the whole list.
     */
    private List<RLogicDescriptor> logics;

    /**
     * 
     * @param rGroupNumbers R-group numbers
     * @param occurrenceCounts [#,m-k,n] | [0]
     * @param restHs true | false
     * @param rGroupNumbersOfThenRGroups R-group numbers of the then R-groups, 0 if there is none
     */
    public void setLogics(int[] rGroupNumbers, String[] occurrenceCounts, boolean[] restHs, int[] rGroupNumbersOfThenRGroups) {

        // All four arrays must be equally long; otherwise the exception message lists the four
        // lengths in parameter order.
        if (!(rGroupNumbers.length == occurrenceCounts.length
            && rGroupNumbers.length == restHs.length
            && rGroupNumbers.length == rGroupNumbersOfThenRGroups.length)) {
            throw new CodeShouldBeUnreachableException(
                String.format("Parameter arrays are different length. (%d %d %d %d)",
                    rGroupNumbers.length,
                    occurrenceCounts.length, 
                    restHs.length,
                    rGroupNumbersOfThenRGroups.length));
        }

        logics = new ArrayList<>();

        for (int i = 0; i < rGroupNumbers.length; i++) {
            RLogicDescriptor descriptor = new RLogicDescriptor();

            // With rGroupNumbers {1,2} and then-groups {2,0}, the rows become R1 with then-group
            // R2, and R2 with no then-group.
            descriptor.rGroupNumber = "R" + rGroupNumbers[i]; // define by R<BN>
            descriptor.occurrenceCount = occurrenceCounts[i];
            descriptor.isRestH = restHs[i];
            // 0 marks a row without a then-group and is stored as null rather than "R0".
            descriptor.thenRGroupNumber = (0 == rGroupNumbersOfThenRGroups[i]) ? null
                    : "R" + rGroupNumbersOfThenRGroups[i];

            logics.add(descriptor);
        }

    }

    SKCSpecifiedRLogic(byte tagId, SKCObject parent, int refId) {
        super(tagId, parent, refId);
    }

    @Override
    protected void applyTo(ChemicalDocument document, ComponentFactory componentFactory,
        GraphicalElementFactory graphicalElementFactory, DataFactory dataFactory) {

        // Rows are forwarded in the order of the arrays given to setLogics.
        for (RLogicDescriptor logic : logics) {
            getParent().addRLogicToMarkush(logic.rGroupNumber, logic.occurrenceCount, logic.isRestH,
                    logic.thenRGroupNumber, componentFactory);
        }

    }

}
