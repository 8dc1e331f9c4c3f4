/*
 * Cross-checks the counts declared in a VMN document against what was actually parsed: total
 * elements, groups, atoms per group, bonds per atom, father-son connections, moieties and
 * attributes. Each mismatch is only logged as a warning, so validate never rejects a document and
 * generation continues with the parsed lists as they are.
 */
package com.beldetia.noam.importers.thomson.vmn.internal.generator;

import com.beldetia.noam.importers.thomson.vmn.internal.vmndocumentmodel.VMNAtomInformation;
import com.beldetia.noam.importers.thomson.vmn.internal.vmndocumentmodel.VMNDocument;
import com.beldetia.noam.importers.thomson.vmn.internal.vmndocumentmodel.VMNGroupInformation;
import com.beldetia.noam.logging.Logger;
import com.beldetia.noam.logging.LoggerFactory;

class VMNDocumentValidator {

    private static final Logger LOGGER = LoggerFactory.getLogger(VMNDocumentValidator.class);


    void validate(final VMNDocument vmnDocument, final int elementsCounted) {
        // The element total is supplied by the caller rather than counted here.
        validateCount("Element count",
                vmnDocument.getStructureIdentificationHeader().getNumberOfElements(),
                elementsCounted);

        validateCount("Group count",
                vmnDocument
                        .getStructureIdentificationHeader()
                        .getNumberOfGroupsInMolecule(),
                vmnDocument
                        .getConnectionTableInformation()
                        .getGroupInfos()
                        .size());

        for (int i = 0; i < vmnDocument
                .getConnectionTableInformation()
                .getGroupInfos()
                .size(); i++) {

            final VMNGroupInformation groupInfo = vmnDocument
                    .getConnectionTableInformation()
                    .getGroupInfos()
                    .get(i);


            // Group and atom positions in these labels are 0-based, so the first atom of the
            // second group is reported as atom 0 of group 1.
            validateCount("Atom count (group " + i + ")",
                    groupInfo.getNumberOfAtomsInGroup(),
                    groupInfo.getAtomInfos().size());

            for (int j = 0; j < groupInfo.getAtomInfos().size(); j++) {
                final VMNAtomInformation atomInfo = groupInfo.getAtomInfos().get(j);
                validateCount("Bond count (atom " + j + " of group " + i + ")",
                        atomInfo.getNumberOfConnectionsToThisAtom(),
                        atomInfo.getBonds().size());
            }
        }

        validateCount("Father son connection count",
                vmnDocument
                        .getFatherSonConnectionTable()
                        .getNumberOfFatherSonConnections(),
                vmnDocument
                        .getFatherSonConnectionTable()
                        .getFatherSonConnections()
                        .size());

        validateCount("Moiety count",
                vmnDocument.getCoefficientsInGO().getNumberOfMoietiesInGO(),
                vmnDocument.getCoefficientsInGO().getMoieties().size());

        validateCount("Attribute count",
                vmnDocument.getAttributeInformation().getNumberOfAttributesInList(),
                vmnDocument.getAttributeInformation().getAttributes().size());
    }


    /**
     * Example: a declared 12 against 11 counted under "Element count" logs "Element count
     * mismatch. 12 is given in input, while 11 is counted."; equal counts log nothing.
     */
    private void validateCount(final String countType, final int elementCountInInput, final int elementsCounted) {
        if (elementsCounted != elementCountInInput) {
            LOGGER.warn(
                    "{} mismatch. {} is given in input, while {} is counted.",
                    countType,
                    elementCountInInput,
                    elementsCounted);
        }
    }

}
