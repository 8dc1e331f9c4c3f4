/*
 * Holds the input for ReactionDistributorService: the arrow end points, the component and
 * plus-sign streams, and callbacks that tell the service how to measure items and what to do with
 * the groups it finds. The type parameters C and P let callers use any component and plus-sign
 * types. Setters are public so callers can configure the descriptor, while getters are
 * package-private and read by the service. A Java stream can be traversed only once, so a
 * descriptor supports a single distributeComponents call.
 */
package com.beldetia.noam.importers.mdl.skc.internal.auxiliary;

import com.beldetia.noam.model.geom.Point;
import com.beldetia.noam.tools.geom.PointFactory;
import com.beldetia.noam.model.geom.Bounds;

import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.stream.Stream;

public class ReactionDescriptor<C, P> {

    private final Point reactionArrowStart;
    private final Point reactionArrowEnd;
    /**
     * The encounter order of components decides which ones become group parents.
     */
    private final Stream<C> components;
    private final Stream<P> plusSigns;
    // callback functions
    private Function<C, Bounds> componentBoundingBoxRetriever;
    /**
     * Plus-sign boxes are tested against growing group boxes; any touch blocks a merge.
     */
    private Function<P, Bounds> plusSignBoundingBoxRetriever;
    /**
     * Reference points decide the role of each item, reactant, agent or product, through the arrow
     * plane.
     */
    private Function<C, Point> componentReferencePointRetriever;
    private Function<P, Point> plusSignReferencePointRetriever;
    /**
     * Called once for every component that becomes a group parent in its role.
     */
    private Consumer<C> whenParentOfReactant;
    private Consumer<C> whenParentOfAgent;
    private Consumer<C> whenParentOfProduct;
    /**
     * Called with (parent, child) for each component absorbed into the parent's group, in list
     * order.
     */
    private BiConsumer<C, C> whenParentChild;

    /**
     * Defaults:
     * - getXXXBoundingBox method returns a Bounds with undefined top-left and bottom right points.
     * - getXXXReferencePoint method returns an undefined Point.
     * - callback functions have void methods
     * @param reactionArrowStart Start point of the reaction arrow
     * @param reactionArrowEnd End point of the reaction arrow
     * @param components Stream of the components to be distributed among reactants, agents and products
     * @param plusSigns Stream of the plus signs
     */
    public ReactionDescriptor(Point reactionArrowStart, Point reactionArrowEnd,
                              Stream<C> components, Stream<P> plusSigns) {
        this.reactionArrowStart = reactionArrowStart;
        this.reactionArrowEnd = reactionArrowEnd;
        this.components = components;
        this.plusSigns = plusSigns;

        // These defaults let the service run when only some callbacks are set; the consumers left
        // unset do nothing.
        final PointFactory pf = new PointFactory();
        componentBoundingBoxRetriever = c -> new Bounds(pf.create(), pf.create());
        plusSignBoundingBoxRetriever = p -> new Bounds(pf.create(), pf.create());
        componentReferencePointRetriever = c -> pf.create();
        plusSignReferencePointRetriever = p -> pf.create();
        whenParentOfReactant = c -> { };
        whenParentOfAgent = c -> { };
        whenParentOfProduct = c -> { };
        whenParentChild = (parent, child) -> { };
    }

    Point getReactionArrowStart() {
        return reactionArrowStart;
    }

    Point getReactionArrowEnd() {
        return reactionArrowEnd;
    }

    Stream<C> getComponents() {
        return components;
    }

    Stream<P> getPlusSigns() {
        return plusSigns;
    }

    Function<C, Bounds> getComponentBoundingBoxRetriever() {
        return componentBoundingBoxRetriever;
    }

    public void setComponentBoundingBoxRetriever(
            Function<C, Bounds> componentBoundingBoxRetriever) {
        this.componentBoundingBoxRetriever = componentBoundingBoxRetriever;
    }

    Function<P, Bounds> getPlusSignBoundingBoxRetriever() {
        return plusSignBoundingBoxRetriever;
    }

    public void setPlusSignBoundingBoxRetriever(
            Function<P, Bounds> plusSignBoundingBoxRetriever) {
        this.plusSignBoundingBoxRetriever = plusSignBoundingBoxRetriever;
    }

    Function<C, Point> getComponentReferencePointRetriever() {
        return componentReferencePointRetriever;
    }

    public void setComponentReferencePointRetriever(
            Function<C, Point> componentReferencePointRetriever) {
        this.componentReferencePointRetriever = componentReferencePointRetriever;
    }

    Function<P, Point> getPlusSignReferencePointRetriever() {
        return plusSignReferencePointRetriever;
    }

    public void setPlusSignReferencePointRetriever(
            Function<P, Point> plusSignReferencePointRetriever) {
        this.plusSignReferencePointRetriever = plusSignReferencePointRetriever;
    }

    Consumer<C> getWhenParentOfReactant() {
        return whenParentOfReactant;
    }

    /**
     * Runs before any parent-child callback for that parent, since mergeWithPlusSigns calls it
     * first.
     */
    public void setWhenParentOfReactant(Consumer<C> whenParentOfReactant) {
        this.whenParentOfReactant = whenParentOfReactant;
    }

    Consumer<C> getWhenParentOfAgent() {
        return whenParentOfAgent;
    }

    public void setWhenParentOfAgent(Consumer<C> whenParentOfAgent) {
        this.whenParentOfAgent = whenParentOfAgent;
    }

    Consumer<C> getWhenParentOfProduct() {
        return whenParentOfProduct;
    }

    public void setWhenParentOfProduct(Consumer<C> whenParentOfProduct) {
        this.whenParentOfProduct = whenParentOfProduct;
    }

    BiConsumer<C, C> getWhenParentChild() {
        return whenParentChild;
    }

    public void setWhenParentChild(BiConsumer<C, C> whenParentChild) {
        this.whenParentChild = whenParentChild;
    }
}
