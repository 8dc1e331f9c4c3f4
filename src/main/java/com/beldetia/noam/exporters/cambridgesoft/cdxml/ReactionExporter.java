/*
 * Writes a reaction as its reactant, agent and product molecules, followed by a scheme element
 * that holds one step referring back to them. The step also carries atom-map pairs and, when the
 * document's display properties supply one, the id of the reaction arrow. A reaction with no
 * molecules at all yields an empty self-closing scheme.
 */
package com.beldetia.noam.exporters.cambridgesoft.cdxml;

import com.beldetia.noam.model.Atom;
import com.beldetia.noam.model.Molecule;
import com.beldetia.noam.model.Reaction;
import com.beldetia.noam.model.display.CustomReactionDisplayProperties;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

/**
 * Exports reactions into CDXML format.
 *
 */
class ReactionExporter extends CdxmlExporterSupport implements Exporter{
    
    private final Reaction reaction;

    ReactionExporter(CdxmlExporterContext context, Reaction reaction) {
        super(context);
        this.reaction = reaction;
    }

    @Override
    public void export() {
        // The molecules are written as siblings of the scheme, not inside it, in the order
        // reactants, agents, products.
        exportComponent(reaction.getReactants());
        exportComponent(reaction.getAgents());
        exportComponent(reaction.getProducts());
        beginElement("scheme");
        appendAttributeWithSpace("id", getContext().getNextId());
        // The scheme id is requested before this check, so even an empty reaction gets a scheme
        // with an id.
        if (reaction.getReactants().isEmpty() && reaction.getProducts().isEmpty() && reaction.getAgents().isEmpty()) {
            selfCloseElement();
            return;
        }

        endElement();
        increaseIndentLevel();

        appendSchemeChildren();

        decreaseIndentLevel();
        closeElement();
    }

    private void exportComponent(List<Molecule> molecules) {
        molecules.forEach(molecule -> new MoleculeExporter(molecule, context).export());
    }

    private void appendSchemeChildren() {
        beginElement("step");
        // The step uses the reaction's own id. The molecule ids come from the same molecule
        // objects that were passed to MoleculeExporter above.
        appendAttributeWithSpace("id", getContext().getIdFor(reaction));
        getFragmentIdsOf(reaction.getReactants())
            .ifPresent(reactantIds -> appendAttributeWithSpace("ReactionStepReactants", reactantIds));
        getFragmentIdsOf(reaction.getProducts())
            .ifPresent(productIds -> appendAttributeWithSpace("ReactionStepProducts", productIds));
        getFragmentIdsOf(reaction.getAgents())
            .ifPresent(agentIds -> appendAttributeWithSpace("ReactionStepObjectsAboveArrow", agentIds));
        getStepAtomMappings()
            .ifPresent(atomMapping -> appendAttributeWithSpace("ReactionStepAtomMap", atomMapping));
        getContext().getDocument().getCustomDisplayProperties().getDisplayProperties(reaction)
            .flatMap(CustomReactionDisplayProperties::getReactionArrow)
            .ifPresent(arrow -> {
                String id = getContext().getIdFor(arrow);
                appendAttributeWithSpace("ReactionStepArrows", id);
            });

        selfCloseElement();
    }

    /**
     * Returns the molecule ids joined by spaces, or empty for a side with no molecules so that its
     * attribute is skipped.
     */
    private Optional<String> getFragmentIdsOf(List<Molecule> molecules) {
        if (molecules.isEmpty()) {
            return Optional.empty();
        }

        return Optional.of(molecules.stream()
            .map(context::getIdFor)
            .collect(Collectors.joining(" ")));
    }
    
    /**
     * Pairs reactant and product atoms that share a map number. For each number found on both
     * sides, in ascending order, it adds the reactant atom id and then the product atom id;
     * numbers found on one side only are dropped. Example: reactant maps {1,2,3} and product maps
     * {2,3,4} give the ids of reactant 2, product 2, reactant 3, product 3.
     */
    private Optional<String> getStepAtomMappings() {
        Map<Integer, Atom> reactantsAtomMap = getMappedAtoms(reaction.getReactants());
        Map<Integer, Atom> productsAtomMap = getMappedAtoms(reaction.getProducts());

        LinkedList<String> mappedAtoms = new LinkedList<>();

        reactantsAtomMap.keySet().stream()
            .sorted()
            .filter(productsAtomMap::containsKey)
            .forEach(map -> {
                mappedAtoms.add(getContext().getIdFor(reactantsAtomMap.get(map)));
                mappedAtoms.add(getContext().getIdFor(productsAtomMap.get(map)));
            });

        if (mappedAtoms.isEmpty()) {
            return Optional.empty();
        }

        return Optional.of(mappedAtoms.stream()
            .collect(Collectors.joining(" ")));
    }

    private Map<Integer, Atom> getMappedAtoms(List<Molecule> molecules) {
        // Collectors.toMap throws IllegalStateException if two molecules on the same side use the
        // same map number.
        return molecules.stream()
            .map(this::getMappedAtoms)
            .flatMap(map -> map.entrySet().stream())
            .collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue));
    }

    private Map<Integer, Atom> getMappedAtoms(Molecule molecule) {
        final Map<Integer, Atom> mappings = new HashMap<>();
        // Within one molecule a repeated map number keeps the last atom, because put replaces the
        // earlier entry.
        molecule.getAtoms().stream()
            .filter(atom -> atom.getAtomMap().isPresent())
            .forEach(atom -> mappings.put(atom.getAtomMap().get(), atom));

        return mappings;
    }
}
