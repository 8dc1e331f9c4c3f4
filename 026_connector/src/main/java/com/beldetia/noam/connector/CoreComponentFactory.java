/*
 * Builds the connector's NOAM model objects by creating the underlying structure-library objects
 * and wrapping them: molecules, reactions, Markush structures, atoms, bonds and position variation
 * bonds. Reference ids are recorded as object ids or under the NOAM::referenceId property, so the
 * wrapped objects carry them too. Bond creation casts its atoms to MolAtomWrapper, so it expects
 * atoms produced by createAtom. The placeholder name ties createChemicalDocument to
 * MDocumentWrapper, which hides the molecule carrying that name.
 */
package com.beldetia.noam.connector;

import beldetia.struc.MDocument;
import beldetia.struc.MolAtom;
import beldetia.struc.MolBond;
import beldetia.struc.Molecule;
import beldetia.struc.RgMolecule;
import beldetia.struc.RxnMolecule;
import beldetia.struc.sgroup.MulticenterSgroup;

import com.beldetia.noam.model.BondType;
import com.beldetia.noam.model.NOAMAtom;
import com.beldetia.noam.model.NOAMBond;
import com.beldetia.noam.model.NOAMChemicalDocument;
import com.beldetia.noam.model.NOAMComponentFactory;
import com.beldetia.noam.model.NOAMMarkushStructure;
import com.beldetia.noam.model.NOAMMolecule;
import com.beldetia.noam.model.NOAMPositionVariationBond;
import com.beldetia.noam.model.NOAMReaction;
import com.beldetia.noam.model.elements.Element;

import java.util.Collection;
import java.util.Optional;

/**
 * Instances of this class represent the factory to create new Core molecules documented in noam-model.
 */
public final class CoreComponentFactory implements NOAMComponentFactory {

    /**
     * The molecule name that is used as a placeholder molecule.
     */
    static final String NOAM_PLACEHOLDER_MOLECULE_NAME = "NOAM::placeholder";

    /**
     * The object property key to store the referenceId of the object referenced by this noam facade.
     */
    static final String NOAM_REFERENCE_ID_PROPERTY_KEY = "NOAM::referenceId";

    /**
     * The object property key to store the element enum value referenced by this noam facade.
     */
    static final String NOAM_ELEMENT_ENUM_VALUE_PROPERTY_KEY = "NOAM::elementEnumValue";

    /**
     * The object property key to store the name.
     */
    static final String NOAM_NAME_PROPERTY_KEY = "NOAM::name";

    /**
     * Passed twice to the Molecule constructor when a residue molecule is built from a base.
     */
    private static final int INITIAL_CAPACITY = 32;

    /**
     * {@inheritDoc}
     */
    @Override
    public NOAMChemicalDocument createChemicalDocument() {
        // A new document is seeded with a placeholder molecule whose name and id are both
        // NOAM_PLACEHOLDER_MOLECULE_NAME; MDocumentWrapper.getMolecules filters it out by that
        // name.
        final Molecule dummyMolecule = new Molecule();
        dummyMolecule.setName(NOAM_PLACEHOLDER_MOLECULE_NAME);
        dummyMolecule.setId(NOAM_PLACEHOLDER_MOLECULE_NAME);
        return new MDocumentWrapper(new MDocument(dummyMolecule));
    }

    /**
     * Wraps an existing document as it is, without adding a placeholder.
     */
    public NOAMChemicalDocument wrapDocument(MDocument document) {
        return new MDocumentWrapper(document);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public NOAMMolecule createEmptyMolecule(String referenceId) {
        return createMolecule(new Molecule(), referenceId);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public NOAMMolecule createAuxiliaryMolecule(final String refIdPrefix,
            final ReasonToCreate reasonToCreate, final NOAMMolecule base) {
        // The id is the prefix with the reason's postfix appended, so prefix "r1" and postfix "X"
        // give "r1X".
        final String refId = refIdPrefix + reasonToCreate.refIdPostfix;
        // Only residue molecules start from the base, which must then be a MoleculeWrapper; every
        // other reason yields an empty molecule and ignores the base.
        if (reasonToCreate == ReasonToCreate.RESIDUE_MOLECULE) {
            return createMolecule(new Molecule(((MoleculeWrapper) base).getWrappedObject(), INITIAL_CAPACITY, INITIAL_CAPACITY), refId);
        } else {
            return createEmptyMolecule(refId);
        }
    }

    private NOAMMolecule createMolecule(Molecule mol, String referenceId) {
        // The dimension is set to 0 and the reference id becomes the molecule id; the name stays
        // unset, unlike reactions and Markush structures.
        mol.setDim(0);
        mol.setId(referenceId);
        return new MoleculeWrapper(mol);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public NOAMAtom createAtom(String referenceId, Element element) {
        final MolAtom wrappedObject = CoreNoamAtomConversionUtils.elementToMolAtom(element);
        // The reference id is kept both as an atom property and in the wrapper.
        wrappedObject.putProperty(NOAM_REFERENCE_ID_PROPERTY_KEY, referenceId);
        return new MolAtomWrapper(wrappedObject, referenceId);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public NOAMBond createBond(String referenceId, NOAMAtom start, NOAMAtom end, BondType type) {
        // Both atoms must be MolAtomWrapper instances, or these casts throw ClassCastException.
        MolAtomWrapper atom1 = (MolAtomWrapper) start;
        MolAtomWrapper atom2 = (MolAtomWrapper) end;

        MolBond wrappedObject = new MolBond(atom1.getWrappedObject(), atom2.getWrappedObject());

        // Each BondType maps to a type code or to flag bits; any type not listed falls back to
        // MolBond.SINGLE.
        switch (type) {
            case DOUBLE:
                wrappedObject.setType(MolBond.DOUBLE);
                break;
            case TRIPLE:
                wrappedObject.setType(MolBond.TRIPLE);
                break;
            case AROMATIC:
                wrappedObject.setType(MolBond.AROMATIC);
                break;
            case SINGLE_OR_AROMATIC:
                wrappedObject.setType(6);
                break;
            case SINGLE_OR_DOUBLE:
                wrappedObject.setType(5);
                break;
            case DOUBLE_OR_AROMATIC:
                wrappedObject.setType(7);
                break;
            case ANY:
                wrappedObject.setType(0);
                break;
            // UP, DOWN and UP_OR_DOWN only OR bits into the existing flags and leave the bond type
            // as the constructor set it.
            case UP:
                wrappedObject.setFlags(wrappedObject.getFlags() | 0x10);
                break;
            case DOWN:
                wrappedObject.setFlags(wrappedObject.getFlags() | 0x20);
                break;
            case UP_OR_DOWN:
                wrappedObject.setFlags(wrappedObject.getFlags() | 0x30);
                break;
            case CIS_OR_TRANS:
                wrappedObject.setType(MolBond.DOUBLE);
                wrappedObject.setFlags(192, 448);
                break;
            case COORDINATE:
                wrappedObject.setType(9);
                break;
            default:
                wrappedObject.setType(MolBond.SINGLE);
                break;
        }

        // Stored as a property so that the MolBond itself carries the reference id.
        wrappedObject.putProperty(NOAM_REFERENCE_ID_PROPERTY_KEY, referenceId);

        return new MolBondWrapper(wrappedObject, referenceId);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public NOAMReaction createEmptyReaction(final String referenceId) {
        // Reactions are backed by RxnMolecule and Markush structures by RgMolecule; both use the
        // reference id as name and as id.
        final Molecule mol = new RxnMolecule();
        mol.setName(referenceId);
        mol.setId(referenceId);
        return new ReactionWrapper(mol);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public NOAMMarkushStructure createEmptyMarkushStructure(final String referenceId) {
        final RgMolecule mol = new RgMolecule();
        mol.setName(referenceId);
        mol.setId(referenceId);
        return new MarkushWrapper(mol);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public NOAMPositionVariationBond createPositionVariationBond(
            final String referenceId,
            final Collection<NOAMAtom> startAtoms,
            final Collection<NOAMAtom> endAtoms,
            final BondType type) {
        // An empty startAtoms gives null; otherwise any one start atom supplies the parent
        // molecule for both multicenter groups, so the end atoms are grouped under that same
        // parent.
        final Optional<NOAMAtom> anAtom = startAtoms.stream().findAny();
        if (anAtom.isPresent()) {
            final MulticenterSgroup multicenter1 = new MulticenterSgroup(
                    (Molecule) ((MolAtomWrapper) anAtom.get()).getWrappedObject().getParent());
            // Central atoms get ids derived from referenceId, so "pv1" yields "pv1.center1" and
            // "pv1.center2".
            final MolAtom centralAtom1 = new MolAtom(137);
            centralAtom1.putProperty(NOAM_REFERENCE_ID_PROPERTY_KEY, referenceId + ".center1");
            multicenter1.setCentralAtom(centralAtom1);

            multicenter1.recalcCentralAtom();
            startAtoms.stream().map(x -> ((MolAtomWrapper) x).getWrappedObject()).forEach(multicenter1::add);


            final MulticenterSgroup multicenter2 = new MulticenterSgroup(
                    (Molecule) ((MolAtomWrapper) anAtom.get()).getWrappedObject().getParent());
            final MolAtom centralAtom2 = new MolAtom(137);
            centralAtom2.putProperty(NOAM_REFERENCE_ID_PROPERTY_KEY, referenceId + ".center2");
            multicenter2.setCentralAtom(centralAtom2);

            multicenter2.recalcCentralAtom();
            endAtoms.stream().map(x -> ((MolAtomWrapper) x).getWrappedObject()).forEach(multicenter2::add);

            // The bond between the two central atoms is built by createBond, so it gets the same
            // type mapping and the referenceId property; the central-atom wrappers carry a null
            // reference id.
            final NOAMBond createBond = createBond(referenceId, new MolAtomWrapper(centralAtom1, null), new MolAtomWrapper(centralAtom2, null), type);

            // The result wraps that bond together with both multicenter groups; the last argument
            // is null.
            return new PositionVariationBondWrapper(((MolBondWrapper) createBond).getWrappedObject(), multicenter1, multicenter2, null);

        } else {
            return null;
        }
    }

}
