/*
 * Holds one parsed VMN record in memory and does no parsing itself. Each section object is created
 * along with the document and cannot be replaced. A reader fills a section in place by calling its
 * getter and then its setters or add methods. Every table section keeps its declared count apart
 * from its list of rows, and nothing here checks one against the other. Apart from the sections,
 * only the leftover bytes can be set directly.
 */
package com.beldetia.noam.importers.thomson.vmn.internal.vmndocumentmodel;

import java.util.ArrayList;
import java.util.List;

/**
 * A VMN record as read: the structure identification header, the connection table (groups of
 * atoms with their connections), the father-son table, the undefined attachments, the scaffold's
 * moiety coefficients and the attribute table, plus any bytes left over after them.
 */
public class VMNDocument {

    /**
     * The section fields are final and set when they are declared, so each getter returns the same
     * non-null object on every call. Changes made through that object are stored in this document.
     */
    private final StructureIdentificationHeader structureIdentificationHeader = new StructureIdentificationHeader();
    private final ConnectionTableInformation connectionTableInformation = new ConnectionTableInformation();
    private final FatherSonConnectionTable fatherSonConnectionTable = new FatherSonConnectionTable();
    private final VMNUndefinedAttachmentInformation undefinedAttachmentInformation = new VMNUndefinedAttachmentInformation();
    private final CoefficientsInGO coefficientsInGO = new CoefficientsInGO();
    private final AttributeInformation attributeInformation = new AttributeInformation();
    /**
     * Stays null until setUnhandledBytes is called. It keeps the input that no section took, as a
     * string.
     */
    private String unhandledBytes;

    public StructureIdentificationHeader getStructureIdentificationHeader() {
        return structureIdentificationHeader;
    }

    /**
     * Groups added through the returned object come back from getGroupInfos in the order they were
     * added.
     */
    public ConnectionTableInformation getConnectionTableInformation() {
        return connectionTableInformation;
    }

    public FatherSonConnectionTable getFatherSonConnectionTable() {
        return fatherSonConnectionTable;
    }

    public VMNUndefinedAttachmentInformation getUndefinedAttachmentInformation() {
        return undefinedAttachmentInformation;
    }

    public CoefficientsInGO getCoefficientsInGO() {
        return coefficientsInGO;
    }

    public AttributeInformation getAttributeInformation() {
        return attributeInformation;
    }

    public void setUnhandledBytes(String unhandledBytes) {
        this.unhandledBytes = unhandledBytes;
    }

    /**
     * The header: declared element count, user and molecule identification, formula, file
     * segment, formula type, associated structure count, replacement flag and group count.
     */
    public static class StructureIdentificationHeader {
        /**
         * The count as declared in the header. No code here compares it with the number of atoms
         * actually stored.
         */
        private int numberOfElements;
        private String userIdentification;
        private String moleculeIdentification;
        private String molecularFormula;
        private String fileSegment;
        private int typeOfFormula;
        private int numberOfAssociatedStructures;
        private String replacementFlag;
        /**
         * Kept apart from ConnectionTableInformation, so adding groups does not update it and
         * setting it does not create groups.
         */
        private int numberOfGroupsInMolecule;

        public int getNumberOfElements() {
            return numberOfElements;
        }

        public void setNumberOfElements(int numberOfElements) {
            this.numberOfElements = numberOfElements;
        }

        public void setUserIdentification(String userIdentification) {
            this.userIdentification = userIdentification;
        }

        public String getMoleculeIdentification() {
            return moleculeIdentification;
        }

        public void setMoleculeIdentification(String moleculeIdentification) {
            this.moleculeIdentification = moleculeIdentification;
        }

        public void setMolecularFormula(String molecularFormula) {
            this.molecularFormula = molecularFormula;
        }

        public String getFileSegment() {
            return fileSegment;
        }

        public void setFileSegment(String fileSegment) {
            this.fileSegment = fileSegment;
        }

        public void setTypeOfFormula(int typeOfFormula) {
            this.typeOfFormula = typeOfFormula;
        }

        public void setNumberOfAssociatedStructures(int numberOfAssociatedStructures) {
            this.numberOfAssociatedStructures = numberOfAssociatedStructures;
        }

        public void setReplacementFlag(String replacementFlag) {
            this.replacementFlag = replacementFlag;
        }

        public int getNumberOfGroupsInMolecule() {
            return numberOfGroupsInMolecule;
        }

        public void setNumberOfGroupsInMolecule(int numberOfGroupsInMolecule) {
            this.numberOfGroupsInMolecule = numberOfGroupsInMolecule;
        }
    }

    /**
     * The groups in input order.
     */
    public static class ConnectionTableInformation {
        /**
         * An ArrayList keeps insertion order. getGroupInfos returns this list itself rather than a
         * copy, so any caller that changes the list changes the document.
         */
        private final List<VMNGroupInformation> groupInfos = new ArrayList<>();

        public void addGroupInfo(VMNGroupInformation groupInfo) {
            groupInfos.add(groupInfo);
        }

        public List<VMNGroupInformation> getGroupInfos() {
            return groupInfos;
        }
    }

    /**
     * The declared row count and the rows read.
     */
    public static class FatherSonConnectionTable {
        /**
         * Setting this count adds no rows, and adding rows does not raise it. If the input holds
         * fewer or more rows than it declares, the two values differ.
         */
        private int numberOfFatherSonConnections;
        private final List<VMNFatherSonConnection> fatherSonConnections = new ArrayList<>();

        public int getNumberOfFatherSonConnections() {
            return numberOfFatherSonConnections;
        }

        public void setNumberOfFatherSonConnections(int numberOfFatherSonConnections) {
            this.numberOfFatherSonConnections = numberOfFatherSonConnections;
        }

        public void addFatherSonConnection(VMNFatherSonConnection fatherSonConnection) {
            fatherSonConnections.add(fatherSonConnection);
        }

        /**
         * Rows stay in the order they were added. That order matters because LigandOrderCalculator
         * turns the order of the father-son connections it receives into ligand order.
         */
        public List<VMNFatherSonConnection> getFatherSonConnections() {
            return fatherSonConnections;
        }
    }

    /**
     * The declared moiety count of the scaffold (group 0) and the moieties read.
     */
    public static class CoefficientsInGO {
        /**
         * As with the father-son table, this declared count is independent of the moieties list,
         * so the count and the list size can disagree.
         */
        private int numberOfMoietiesInGO;
        private final List<VMNMoiety> moieties = new ArrayList<>();

        public int getNumberOfMoietiesInGO() {
            return numberOfMoietiesInGO;
        }

        public void setNumberOfMoietiesInGO(int numberOfMoietiesInGO) {
            this.numberOfMoietiesInGO = numberOfMoietiesInGO;
        }

        public void addMoiety(VMNMoiety moiety) {
            moieties.add(moiety);
        }

        public List<VMNMoiety> getMoieties() {
            // Returns the backing list, so moieties added through the list directly also belong to
            // the document.
            return moieties;
        }
    }

    /**
     * The declared attribute count and the attributes read.
     */
    public static class AttributeInformation {
        /**
         * Independent of the attributes list, like the other declared counts, so a count of 3 with
         * 2 rows read is simply stored as given.
         */
        private int numberOfAttributesInList;
        private final List<VMNAttribute> attributes = new ArrayList<>();

        public int getNumberOfAttributesInList() {
            return numberOfAttributesInList;
        }

        public void setNumberOfAttributesInList(int numberOfAttributesInList) {
            this.numberOfAttributesInList = numberOfAttributesInList;
        }

        public void addAttribute(VMNAttribute attribute) {
            attributes.add(attribute);
        }

        public List<VMNAttribute> getAttributes() {
            // Returns the live list in the order the attributes were added. Its atom numbers are
            // 1-based and its group numbers 0-based, as VMNAttribute records them.
            return attributes;
        }
    }
}
