package com.beldetia.noam.tools.model.builders.graphical;

import com.beldetia.noam.logging.Logger;
import com.beldetia.noam.logging.LoggerFactory;
import com.beldetia.noam.model.graphical.CompositeGraphicalElement;
import com.beldetia.noam.model.graphical.GraphicalElement;
import com.beldetia.noam.model.graphical.GraphicalElementFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * Builds a composite from the collected elements; variable background and border refs must name
 * components of this builder.
 */
public final class CompositeBuilder extends GraphicalElementBuilder<CompositeGraphicalElement> {

    private static final Logger LOGGER = LoggerFactory.getLogger(CompositeBuilder.class);

    private final List<GraphicalElement> components = new ArrayList<>();
    private final List<String> variableBackgroundRefIds = new ArrayList<>();
    private final List<String> variableBorderRefIds = new ArrayList<>();

    public void addGraphicalElement(GraphicalElement graphicalElement) {
        components.add(graphicalElement);
    }

    /**
     * Refs may be added before or after their components, because they are matched only in build.
     */
    public void addVariableBackgroundRefId(String refId) {
        this.variableBackgroundRefIds.add(refId);
    }

    public void addVariableBorderRefId(String refId) {
        this.variableBorderRefIds.add(refId);
    }

    public CompositeBuilder(GraphicalElementFactory graphicalElementFactory) {
        super(graphicalElementFactory, "composite");
    }

    @Override
    public Optional<CompositeGraphicalElement> build() {
        // A composite needs a reference id and at least one component; otherwise creation is
        // skipped.
        if (null == referenceId) {
            LOGGER.warn("Composite (graphical element) id is missing. Skipping composite creation.");
            return Optional.empty();
        }
        if (components.isEmpty()) {
            LOGGER.warn("Minimum number of components not met to create composite (graphical element). "
                    + "Composite creation is skipped.");
            return Optional.empty();
        }

        CompositeGraphicalElement composite = graphicalElementFactory.createComposite(referenceId, components);

        // Refs are resolved after creation against the builder's own component list; unmatched ids
        // are dropped with only a debug log.
        variableBackgroundRefIds.stream()
                .map(this::getVariableBackgroundComponent)
                .filter(Optional::isPresent)
                .map(Optional::get)
                .forEach(composite::addVariableBackgroundElement);

        // Borders are resolved the same way; every listed ref is resolved and passed on,
        // duplicates included.
        variableBorderRefIds.stream()
                .map(this::getVariableBorderComponent)
                .filter(Optional::isPresent)
                .map(Optional::get)
                .forEach(composite::addVariableBorderElement);

        return Optional.of(composite);
    }

    /**
     * Convenience method for getting the variable background element of this CompositeGraphicalElement. The method
     * uses components of this CompositeBuilder, not checking if the components of the result CompositeGraphicalElement
     * are correct.
     * @param refId id of the graphical element to return
     * @return the variable background graphical element of this Composite, or empty if no such element is found
     */
    private Optional<GraphicalElement> getVariableBackgroundComponent(String refId) {
        return getComponentWithLoggingIfNotPresent(refId, "variableBackgroundElement");
    }

    /**
     * Convenience method for getting the variable border element of this CompositeGraphicalElement. The method
     * uses components of this CompositeBuilder, not checking if the components of the result CompositeGraphicalElement
     * are correct.
     * @param refId id of the graphical element to return
     * @return the variable border graphical element of this Composite, or empty if no such element is found
     */
    private Optional<GraphicalElement> getVariableBorderComponent(String refId) {
        return getComponentWithLoggingIfNotPresent(refId, "variableBorderElement");
    }

    /**
     * Convenience method for getting the background or border component of this CompositeGraphicalElement. The method
     * uses components of this CompositeBuilder, not checking if the components of the result CompositeGraphicalElement
     * are correct. This method logs only if no component with the given {@code refId} is found.
     * @param refId id of the component to be returned
     * @param typeForLogging variableBackgroundElement or variableBorderElement
     * @return the background or border graphical element of this Composite, or empty if no such element is found
     */
    private Optional<GraphicalElement> getComponentWithLoggingIfNotPresent(String refId, String typeForLogging) {
        Optional<GraphicalElement> result = getComponent(refId);
        if (result.isEmpty()) {
            LOGGER.debug("Graphical element (refId={}) is not in components of composite (refId="
                            + "{}). Not adding it as {}.",
                        refId, referenceId, typeForLogging);
        }
        return result;
    }

    /**
     * Convenience method for getting a component of this CompositeGraphicalElement. The method
     * uses components of this CompositeBuilder, not checking if the components of the result CompositeGraphicalElement
     * are correct.
     * @param refId id of the component to be returned
     * @return the graphical element of this Composite, or empty if no such element is found
     */
    private Optional<GraphicalElement> getComponent(String refId) {
        // The first match wins if several components share an id; components with a null id never
        // match.
        return components.stream()
                .filter(component -> refId.equals(component.getReferenceId()))
                .findFirst();
    }
}
