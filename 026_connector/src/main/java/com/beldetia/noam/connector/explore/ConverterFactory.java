package com.beldetia.noam.connector.explore;

import beldetia.struc.MDocument;
import beldetia.struc.MObject;
import beldetia.struc.MolAtom;
import beldetia.struc.MolBond;
import beldetia.struc.Molecule;
import beldetia.struc.Sgroup;

import com.beldetia.noam.model.NOAMAtom;
import com.beldetia.noam.model.NOAMBond;
import com.beldetia.noam.model.NOAMChemicalDocument;
import com.beldetia.noam.model.NOAMMolecule;
import com.beldetia.noam.model.SubstructureGroup;
import com.beldetia.noam.model.graphical.NOAMGraphicalElement;

import java.util.Map;

/**
 * Interface for {@link Converter} factory.
 */
public interface ConverterFactory {

    /**
     * Returns a {@link Converter<NOAMAtom, MolAtom>} converting {@link NOAMAtom} objects
     * to {@link MolAtom} objects.
     * @param noamDocument the {@link NOAMChemicalDocument} that will own the created {@link MolAtom}s.
     * @return {@link Converter<NOAMAtom, MolAtom>}
     */
    AtomConverter getAtomConverter(NOAMChemicalDocument noamDocument);

    /**
     * Returns the {@link Map} storing the conversion mapping between {@link NOAMAtom} and {@link MolAtom} objects.
     * @param noamDocument the {@link NOAMChemicalDocument} that will own the created {@link MolAtom}s.
     * @return {@link Map<NOAMAtom, MolAtom>}
     */
    Map<NOAMAtom, MolAtom> getAtomStore(NOAMChemicalDocument noamDocument);

    /**
     * Returns a {@link Converter<NOAMBond, MolBond>} converting {@link NOAMBond} objects
     * to {@link MolBond} objects.
     * @param noamDocument the {@link NOAMChemicalDocument} that will own the created {@link MolBond}s.
     * @return {@link Converter<NOAMBond, MolBond>}
     */
    BondConverter getBondConverter(NOAMChemicalDocument noamDocument);

    /**
     * Returns the {@link Map} storing the conversion mapping between {@link NOAMBond} and {@link MolBond} objects.
     * @param noamDocument the {@link NOAMChemicalDocument} that will own the created {@link MolBond}s.
     * @return {@link Map<NOAMBond, MolBond>}
     */
    Map<NOAMBond, MolBond> getBondStore(NOAMChemicalDocument noamDocument);

    /**
     * Returns a {@link Converter<SubstructureGroup, Sgroup>} converting {@link SubstructureGroup} objects
     * to {@link Sgroup} objects.
     * @param noamDocument the {@link NOAMChemicalDocument} that is the owner of the molecule which is converted to an {@link Sgroup}.
     * @param molecule the {@link Molecule} that is added to the {@link MDocument} created from the {@code noamDocument}.
     * @return {@link Converter<SubstructureGroup, Sgroup>}
     */
    GroupConverter getGroupConverter(NOAMChemicalDocument noamDocument, Molecule molecule);

    /**
     * Returns a {@link Converter<NOAMMolecule, Molecule>}.
     * @param noamDocument the {@link NOAMChemicalDocument} that is the owner of the converted {@link NOAMMolecule}.
     * @return {@link Converter<NOAMMolecule, Molecule>}
     */
    MoleculeConverter getMoleculeConverter(NOAMChemicalDocument noamDocument);

    /**
     * Returns a {@link Converter<NOAMMarkushStructure, Molecule>}.
     * This converter might share a converter with others.
     * @param noamDocument the {@link NOAMChemicalDocument} that is the owner of the converted {@link NOAMMarkushStructure}.
     * @param mDocument the {@link MDocument} that will contain the converted {@link NOAMMarkushStructure}.
     * @return {@link Converter<NOAMMarkushStructure, Molecule>}
     */
    MarkushConverter getMarkushConverter(NOAMChemicalDocument noamDocument, MDocument mDocument);

    /**
     * Returns a {@link Converter<NOAMReaction, Molecule>}.
     * This converter might share a converter with others.
     * @param noamDocument the {@link NOAMChemicalDocument} that is the owner of the converted {@link NOAMReaction}.
     * @param mDocument the {@link MDocument} that will contain the converted {@link NOAMReaction}.
     * @return {@link Converter<NOAMReaction, Molecule>}
     */
    ReactionConverter getReactionConverter(NOAMChemicalDocument noamDocument, MDocument mDocument);

    /**
     * Returns the {@link Map} storing the conversion mapping between {@link NOAMMolecule} and {@link Molecule} objects.
     * @param noamDocument the {@link NOAMChemicalDocument} that is the owner of the {@link NOAMMolecule}s.
     * @return {@link Map<NOAMMolecule, Molecule>}
     */
    Map<NOAMMolecule, Molecule> getMoleculeStore(NOAMChemicalDocument noamDocument);

    /**
     * Returns the {@link Map} which is used by {@link DocumentConverter} when attaching the brackets
     * to the {@code Sgroup}s after the graphical elements are already converted.
     * @param noamDocument the {@link NOAMChemicalDocument} that is the owner of the objects.
     * @return {@link Map<SubstructureGroup, Sgroup>}
     */
    Map<SubstructureGroup, Sgroup> getGroupStore(NOAMChemicalDocument noamDocument);

    /**
     * Returns the {@link Map} which is used by {@link DocumentConverter} while setting
     * the ownership of {@code MObjects}-s.
     * @param noamDocument the {@link NOAMChemicalDocument} that is the owner of the objects.
     * @return {@link Map<NOAMGraphicalElement, MObject>}
     */
    Map<NOAMGraphicalElement, MObject> getGraphicalElementStore(NOAMChemicalDocument noamDocument);
}
