/*
 * Builds a Marvin Sgroup inside a given molecule from a NOAM SubstructureGroup. The group nature
 * picks the Sgroup type, and then type-specific helpers apply the name, repetition settings,
 * component order and attached data; a helper throws if the type cannot hold its setting. Member
 * atoms are read from the document's shared atom store, so MoleculeConverter must fill that store
 * first. Nested groups are converted by recursion and attached as children. The finished Sgroup is
 * recorded in the shared group store.
 */
package com.beldetia.noam.connector.explore;

import beldetia.struc.MolAtom;
import beldetia.struc.Molecule;
import beldetia.struc.Sgroup;
import beldetia.struc.SgroupFactory;
import beldetia.struc.SgroupType;
import beldetia.struc.sgroup.AminoAcidSgroup;
import beldetia.struc.sgroup.DataSgroup;
import beldetia.struc.sgroup.Expandable;
import beldetia.struc.sgroup.RepeatingUnitSgroup;
import beldetia.struc.sgroup.SuperatomSgroup;

import com.beldetia.noam.model.GroupNature;
import com.beldetia.noam.model.NOAMAtom;
import com.beldetia.noam.model.NOAMChemicalDocument;
import com.beldetia.noam.model.RepetitionPattern;
import com.beldetia.noam.model.SubstructureGroup;
import com.beldetia.noam.model.data.AttachedData;

import java.util.Map;
import java.util.Set;

/**
 * Converter NOAM {@link SubstructureGroup} structures to Marvin Sgroups
 */
class GroupConverter extends StructureConverter implements Converter<SubstructureGroup, Sgroup> {

    private final Molecule molecule;
    /**
     * When false, convert throws if a group ends up with no atoms and no child groups. Excluded
     * atoms and child groups filtered out by includeGroup do not count toward filling it.
     */
    private final boolean isEmptyGroupCreationAllowed;

    /**
     * @param converterFactory the root converter factory
     * @param noamDocument the NOAM document of the groups (needed for graphical information)
     * @param molecule the owner molecule of the groups
     */
    GroupConverter(ConverterFactory converterFactory, NOAMChemicalDocument noamDocument, Molecule molecule, boolean isEmptyGroupCreationAllowed) {
        super(noamDocument, converterFactory);
        this.molecule = molecule;
        this.isEmptyGroupCreationAllowed = isEmptyGroupCreationAllowed;
    }

    @Override
    public Sgroup convert(SubstructureGroup noamGroup) {
        SgroupType type = determineType(noamGroup.getGroupNature());
        // The helpers below cast this result to the subclass that matches the type, such as
        // DataSgroup or AminoAcidSgroup.
        Sgroup sgroup = SgroupFactory.createSgroup(molecule, type);

        sgroup.setConnectivity(2); // head-to-tail connectivity by default
        sgroup.setId(noamGroup.getReferenceId());
        applyName(sgroup, type, noamGroup.getName());

        // Each optional setting is applied only when present. An unsupported combination, such as
        // attached data on a non-DATA type, throws and aborts the whole conversion.
        noamGroup.getRepetitionPattern().ifPresent(pattern -> applyRepetitionPattern(sgroup, pattern));
        noamGroup.getRepetitionLabel().ifPresent(label -> applyRepetitionLabel(sgroup, type, label));
        noamGroup.getComponentOrder().ifPresent(order -> applyComponentOrder(sgroup, type, order));
        noamGroup.getAttachedData().ifPresent(data -> addAttachedData(sgroup, data));

        Set<NOAMAtom> excludedAtoms = getExcludedAtoms(noamGroup);
        // This method only reads the store; MoleculeConverter puts every converted atom into it
        // before it converts groups.
        Map<NOAMAtom, MolAtom> atomStore = converterFactory.getAtomStore(noamDocument);

        boolean isGroupEmpty = true;
        for (NOAMAtom noamAtom : noamGroup.getAtoms()) {
            if (!excludedAtoms.contains(noamAtom)) {
                MolAtom molAtom = atomStore.get(noamAtom);
                sgroup.add(molAtom);
                isGroupEmpty = false;
            }
        }
        // Children go through this same converter, so they share the owner molecule and the
        // empty-group rule. Each child is put in the group store before its parent.
        for (String groupReference : noamGroup.getAvailableGroupReferences()) {
            SubstructureGroup subNoamGroup = noamGroup.getGroups().get(groupReference);
            if (includeGroup(subNoamGroup)) {
                Sgroup subSgroup = convert(subNoamGroup);
                sgroup.addChildSgroup(subSgroup);
                isGroupEmpty = false;

                // This mirrors MoleculeConverter.handleContainedGroups for nested groups:
                // attachment points are updated and contraction is applied after the child is
                // attached.
                if (subSgroup instanceof SuperatomSgroup) {
                    updateAttachmentPoints((SuperatomSgroup) subSgroup, subNoamGroup);
                }
                if (noamDocument.getDisplayProperties().getGroupDisplayProperties().isContracted(subNoamGroup)) {
                    contract(subSgroup);
                }
            }
        }

        if (isGroupEmpty && !isEmptyGroupCreationAllowed) {
            throw new IllegalStateException("Sgroup is empty.");
        }

        // The group is stored only after a successful conversion. An exception leaves no entry for
        // this group, but children that were already converted stay stored.
        converterFactory.getGroupStore(noamDocument).put(noamGroup, sgroup);
        return sgroup;
    }

    /**
     * Called for groups marked contracted in the display properties. Any Sgroup that is not
     * Expandable makes it throw IllegalStateException.
     */
    void contract(Sgroup sgroup) {
        if (!(sgroup instanceof Expandable)) {
            throw new IllegalStateException("Trying to contract a non contractable SubstructureGroup");
        }
        ((Expandable) sgroup).contract(4);
    }

    /**
     * The type check runs before the null check, so null data still throws for a non-DATA Sgroup.
     * On a DATA Sgroup, null data only sets an empty data string.
     */
    private static void addAttachedData(Sgroup sgroup, AttachedData attachedData) {
        if (SgroupType.DATA != sgroup.getSgroupType()) {
            throw new UnsupportedOperationException(
                    "Data can not be added to non Data type Substructure groups");
        }
        if (null != attachedData) {
            DataSgroup dataSgroup = (DataSgroup) sgroup;
            if (attachedData.getPosition() != null) {
                dataSgroup.setAbsoluteXY(attachedData.getPosition().getX(), attachedData.getPosition().getY());
            }
            if (attachedData.getData() != null) {
                String rawData = attachedData.getData();
                // A leading query operator is split off. For example, "<= 5" becomes " 5"; that
                // differs from the raw text, so the data is "5" and queryOp is "<=" (the raw text
                // with " 5" removed). Word operators must be followed by whitespace or the end of
                // the text, so "inside" stays intact.
                String data = rawData.replaceAll("^(" + "<=|" + ">=|" + "<>|" + "<|" + ">|" + "(?:like|" + "between|"
                        + "in|" + "contains)(?=\\s|$))", "");
                if (!data.equals(rawData)) {
                    String queryOpP = rawData.replace(data, "");
                    dataSgroup.setData(data.trim());
                    dataSgroup.setQueryOp(queryOpP);
                } else {
                    // Text shaped as one character, space, "=", space, value is split at the first
                    // "=". For example, "x = 3" gives tag 'x' and data "3"; any other text is
                    // stored unchanged.
                    if (rawData.matches("^.\\s=\\s.*$")) {
                        String[] splitted = rawData.split("=", 2);
                        dataSgroup.setData(splitted[1].trim());
                        dataSgroup.setTag(splitted[0].charAt(0));
                    } else {
                        dataSgroup.setData(rawData);
                    }
                }
            }
            dataSgroup.setFieldName(attachedData.getName());
            // Contexts other than FRAGMENT, ATOM and BOND leave the context unset.
            switch (attachedData.getContext()) {
                case FRAGMENT:
                    dataSgroup.setContext("Fragment");
                    break;
                case ATOM:
                    dataSgroup.setContext("Atom");
                    break;
                case BOND:
                    dataSgroup.setContext("Bond");
                    break;
            }
            dataSgroup.setAbsolutePlacement(true);
        } else {
            DataSgroup dataSgroup = (DataSgroup) sgroup;
            dataSgroup.setData("");
        }
    }

    /**
     * For example, order 3 gives subscript "c3", while null or 0 give a plain "c".
     */
    private static void applyComponentOrder(Sgroup sgroup, SgroupType type, Integer componentOrder) {
        if (SgroupType.COMPONENT != type) {
            throw new UnsupportedOperationException("Only Component type SubstructureGroup can have component order.");
        }
        if (null == componentOrder || 0 == componentOrder) {
            sgroup.setSubscript("c");
        } else {
            sgroup.setSubscript("c" + componentOrder);
        }
    }

    private static void applyRepetitionLabel(Sgroup sgroup, SgroupType type, String repetitionLabel) {
        if (SgroupType.MULTIPLE != type && SgroupType.SRU != type) {
            throw new UnsupportedOperationException("Sgroup type does not support repetition label.");
        }
        sgroup.setSubscript(repetitionLabel);
    }

    /**
     * This replaces the default connectivity 2 set in convert: HEAD_TO_HEAD gives 1 and
     * EITHER_OR_UNKNOWN gives 0. A null pattern keeps the default.
     */
    private static void applyRepetitionPattern(Sgroup sgroup, RepetitionPattern repetitionPattern) {
        if (null == repetitionPattern) {
            return;
        }
        if (!(sgroup instanceof RepeatingUnitSgroup)) {
            throw new UnsupportedOperationException("Sgroup type does not support repetition pattern.");
        }
        switch (repetitionPattern) {
            case HEAD_TO_TAIL:
                sgroup.setConnectivity(2);
                break;
            case HEAD_TO_HEAD:
                sgroup.setConnectivity(1);
                break;
            case EITHER_OR_UNKNOWN:
                sgroup.setConnectivity(0);
                break;
        }
    }

    /**
     * A name on an amino acid group is applied only if it has 1 or 3 characters; names on types
     * other than SUPERATOM and AMINOACID are not applied.
     */
    private void applyName(Sgroup sgroup, SgroupType type, String name) {
        if (SgroupType.SUPERATOM == type) {
            sgroup.setSubscript(name);
        } else if (SgroupType.AMINOACID == type) {
            if (1 == name.length()) {
                ((AminoAcidSgroup) sgroup).setOneLetterName(name);
            } else if (3 == name.length()) {
                ((AminoAcidSgroup) sgroup).setThreeLetterName(name);
            }
        }
    }

    /**
     * A null nature and any unlisted nature map to ANY. Leaving groups are rejected with
     * UnsupportedOperationException.
     */
    private SgroupType determineType(GroupNature groupNature) {
        if (null == groupNature) {
            return SgroupType.ANY;
        }
        switch (groupNature) {
            case COMPONENT_SGROUP:
                return SgroupType.COMPONENT;
            case COPOLYMER_SGROUP:
                return SgroupType.COPOLYMER;
            case COPOLYMER_ALTERNATING_SGROUP:
                return SgroupType.COPOLYMER_ALT;
            case COPOLYMER_BLOCK_SGROUP:
                return SgroupType.COPOLYMER_BLK;
            case COPOLYMER_RANDOM_SGROUP:
                return SgroupType.COPOLYMER_RAN;
            case CROSSLINK_SGROUP:
                return SgroupType.CROSSLINK;
            case DATA_SGROUP:
                return SgroupType.DATA;
            case GRAFT_SGROUP:
                return SgroupType.GRAFT;
            case MER_SGROUP:
                return SgroupType.MER;
            case MODIFICATION_SGROUP:
                return SgroupType.MODIFICATION;
            case MONOMER_SGROUP:
                return SgroupType.MONOMER;
            case SRU_SGROUP:
                return SgroupType.SRU;
            case SUPERATOM_SGROUP:
                return SgroupType.SUPERATOM;
            case AMINOACID_SGROUP:
                return SgroupType.AMINOACID;
            case GENERIC_SGROUP:
                return SgroupType.GENERIC;
            case MULTIPLE_SGROUP:
                return SgroupType.MULTIPLE;
            case FORMULATION_SGROUP:
                return SgroupType.FORMULATION;
            case MIXTURE_SGROUP:
                return SgroupType.MIXTURE;
            case LEAVINGGROUP_SGROUP:
                throw new UnsupportedOperationException("Leaving groups should not be converted");
            default:
                return SgroupType.ANY;
        }
    }
}
