/*
 * Compares the counts declared in a parsed VMN document with the sizes actually present: elements,
 * groups, atoms per group, bonds per atom, father-son connections, moieties and attributes. Each
 * mismatch is only logged as a warning; validate returns nothing and throws nothing of its own, so
 * a mismatch never stops the caller.
 */
package com.beldetia.noam.importers.vmn.internal.generator;

import com.beldetia.noam.importers.vmn.internal.vmndocumentmodel.VMNAtomInformation;
import com.beldetia.noam.importers.vmn.internal.vmndocumentmodel.VMNDocument;
import com.beldetia.noam.importers.vmn.internal.vmndocumentmodel.VMNGroupInformation;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class VMNDocumentValidator {
    private static final Logger LOGGER = LoggerFactory.getLogger(VMNDocumentValidator.class);

    /**
     * The element count is passed in by the caller because it is counted outside the document
     * model.
     */
    void validate(VMNDocument vmnDocument, int elementsCounted) {
        validateCount("Element count", vmnDocument.getStructureIdentificationHeader().getNumberOfElements(), elementsCounted);
        validateCount("Group count", vmnDocument.getStructureIdentificationHeader().getNumberOfGroupsInMolecule(),
            vmnDocument.getConnectionTableInformation().getGroupInfos().size());
        for (int i = 0; i < vmnDocument.getConnectionTableInformation().getGroupInfos().size(); ++i) {
            VMNGroupInformation groupInfo = vmnDocument.getConnectionTableInformation().getGroupInfos().get(i);
            // Group and atom indices in the messages are 0-based, e.g. "Atom count (group 0)" for
            // the first group.
            validateCount("Atom count (group " + i + ")", groupInfo.getNumberOfAtomsInGroup(), groupInfo.getAtomInfos().size());
            for (int j = 0; j < groupInfo.getAtomInfos().size(); j++) {
                VMNAtomInformation atomInfo = groupInfo.getAtomInfos().get(j);
                validateCount("Bond count (atom " + j + " of group " + i + ")", atomInfo.getNumberOfConnectionsToThisAtom(), atomInfo.getBonds().size());
            }
        }
        validateCount("Father son connection count", vmnDocument.getFatherSonConnectionTable().getNumberOfFatherSonConnections(),
            vmnDocument.getFatherSonConnectionTable().getFatherSonConnections().size());
        validateCount("Moiety count", vmnDocument.getCoefficientsInGO().getNumberOfMoietiesInGO(),
            vmnDocument.getCoefficientsInGO().getMoieties().size());
        validateCount("Attribute count", vmnDocument.getAttributeInformation().getNumberOfAttributesInList(),
            vmnDocument.getAttributeInformation().getAttributes().size());
    }

    /**
     * Arguments are the declared count first and the counted one second, matching the order in the
     * warning text.
     */
    private void validateCount(String countType, int elementCountInInput, int elementsCounted) {
        if (elementsCounted != elementCountInInput) {
            LOGGER.warn("{} mismatch. {} is given in input, while {} is counted.", countType, elementCountInInput, elementsCounted);
        }
    }
}
