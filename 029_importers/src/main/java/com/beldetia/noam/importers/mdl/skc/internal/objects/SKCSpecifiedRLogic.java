/*
 * Holds rows of R-group logic and passes each row to the parent's Markush structure when applied.
 * Each row has an R-group number, an occurrence count string, a rest-H flag and an optional then
 * R-group. setLogics must run before applyTo, since logics stays null until it does.
 */
package com.beldetia.noam.importers.mdl.skc.internal.objects;

import com.beldetia.noam.model.NOAMChemicalDocument;
import com.beldetia.noam.model.NOAMComponentFactory;
import com.beldetia.noam.model.exceptions.CodeShouldBeUnreachableException;
import com.beldetia.noam.model.graphical.NOAMGraphicalElementFactory;

import java.util.ArrayList;
import java.util.List;

public class SKCSpecifiedRLogic extends SKCBoxBoundedObject {
    private class RLogicDescriptor {
        private String rGroupNumber;
        private String occurrenceCount;
        private boolean isRestH;
        private String thenRGroupNumber;
    }
    private List<RLogicDescriptor> logics;

    /**
     * The four arrays are parallel: index i of each describes one row, so they must have equal
     * length or the method throws. Example: numbers {1,2} with then-numbers {2,0} give a row R1
     * with then R2, and a row R2 with no then group.
     */
    public void setLogics(int[] rGroupNumbers, String[] occurrenceCounts, boolean[] isRestHs, int[] rGroupNumbersOfThenRGroups ) {
        if (
            rGroupNumbers.length != occurrenceCounts.length ||
            rGroupNumbers.length != isRestHs.length ||
            rGroupNumbers.length != rGroupNumbersOfThenRGroups.length
        ) {
            throw new CodeShouldBeUnreachableException(String.format(
                "Parameter arrays are different length. (%d %d %d %d)",
                rGroupNumbers.length,
                occurrenceCounts.length,
                isRestHs.length,
                rGroupNumbersOfThenRGroups.length
            ));
        }
        // Each call replaces all earlier rows.
        logics = new ArrayList<>();
        for (int i = 0; i < rGroupNumbers.length; i++) {
            RLogicDescriptor descriptor = new RLogicDescriptor();
            descriptor.rGroupNumber = "R" + rGroupNumbers[i];
            descriptor.occurrenceCount = occurrenceCounts[i];
            descriptor.isRestH = isRestHs[i];
            // Zero marks the absence of a then group and maps to null.
            descriptor.thenRGroupNumber = 0 == rGroupNumbersOfThenRGroups[i] ? null : "R" + rGroupNumbersOfThenRGroups[i];
            logics.add(descriptor);
        }
    }

    SKCSpecifiedRLogic(byte tagId, SKCObject parent, int refId) {
        super(tagId, parent, refId);
    }

    @Override
    protected void applyTo(NOAMChemicalDocument document, NOAMComponentFactory componentFactory, NOAMGraphicalElementFactory graphicalElementFactory) {
        // Rows go to the parent in array order.
        for (RLogicDescriptor logic : logics) {
            getParent().addRLogicToMarkush(
                    logic.rGroupNumber,
                    logic.occurrenceCount,
                    logic.isRestH,
                    logic.thenRGroupNumber,
                    componentFactory
            );
        }
    }
}
