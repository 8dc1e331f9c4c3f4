package com.beldetia.noam.exporters.beldetia.mrv;

import com.beldetia.noam.model.Atom;
import com.beldetia.noam.model.Group;
import com.beldetia.noam.model.Molecule;
import com.beldetia.noam.model.Referenceable;
import com.beldetia.noam.model.Structure;
import com.beldetia.noam.model.display.GroupDisplayProperties;
import com.beldetia.noam.tools.model.finder.MoleculeStreamCollector;
import com.beldetia.noam.tools.model.group.MoleculesAtomFinder;

import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

/**
 * ReplacerAtomFinder finds Replacer atom associated with a contracted {@link Group} based on the specified
 * {@link GroupDisplayProperties} and a given {@code atom}.
 */
class ReplacerAtomFinder {
    private final Structure structure;
    private final GroupDisplayProperties groupDisplayProperties;
    private final MoleculeStreamCollector moleculeCollector;

    /**
     * Constructs a ReplacerAtomFinder which can be used to find a replacer atom associated with an contracted
     * {@link Group}.
     *
     * @param structure            representing the combined structure of the document
     * @param groupDisplayProperties representing the group display properties of the document
     * @param moleculeCollector    collector of molecules
     */
    ReplacerAtomFinder(Structure structure, GroupDisplayProperties groupDisplayProperties,
                       MoleculeStreamCollector moleculeCollector) {
        this.structure = structure;
        this.groupDisplayProperties = groupDisplayProperties;
        this.moleculeCollector = moleculeCollector;
    }

    /**
     * Returns the reference id of the Replacer atom, if the atom has a contracted group where it is the Replacer.
     * Returns the atom reference id itself if it is not the Replacer of a contracted group.
     *
     * @param atom representing an atom object
     * @return reference id of the Replacer atom of the contracted group or the atom's reference id
     */
    String findReplacer(Atom atom) {
        // Returns a group's reference id, not an atom's, when the atom belongs to a contracted
        // group.
        List<Group> groups = this.structure.getGroups();

        // With no groups, no atom can be replaced. The atom's own id is returned without
        // collecting any molecules.
        if (groups.isEmpty()) {
            return atom.getReferenceId();
        }

        // The atom's group references are searched across every molecule of the document, not just
        // the one holding the atom.
        List<Molecule> allDocumentMolecules =
                this.moleculeCollector.getStream().collect(Collectors.toList());

        Collection<String> atomGroupReferences =
                new MoleculesAtomFinder(atom, allDocumentMolecules).getGroupReferencesForAtom();

        // Resolves each group reference to the first group with that id and drops references
        // without a match. Only contracted groups count. If several are contracted, findAny fixes
        // no choice among them. If none is contracted, the atom's own id is returned.
        return atomGroupReferences.stream()
                .map(id -> groups.stream().filter(group -> group.getReferenceId().equals(id)).findFirst())
                .filter(Optional::isPresent)
                .map(Optional::get)
                .filter(this.groupDisplayProperties::isContracted)
                .findAny()
                .map(Referenceable::getReferenceId)
                .orElse(atom.getReferenceId());
    }
}
