/*
 * Bundles a reaction's arrow end points and its streams of components and plus signs with
 * functions that give each item's bounds and reference point, plus callbacks for parent relations
 * of components. Callers construct it and then replace any defaults through the public setters.
 * The package-private getters let code in the same package read everything back. Every retriever
 * and callback gets a do-nothing or placeholder default in the constructor, so a field that is
 * never set is not null.
 */
package com.beldetia.noam.model.utility;

import com.beldetia.noam.model.geom.Point;

import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.stream.Stream;

/**
 * Describes a reaction by its arrow, components and plus signs, with retrievers for their geometry
 * and callbacks for the parent/child relationships of the components.
 */
public class ReactionDescriptor<C, P> {

    private final Point reactionArrowStart;

    private final Point reactionArrowEnd;

    /**
     * Kept as the Stream passed in, and a Java Stream can be traversed only once, so whichever
     * reader consumes it first uses it up.
     */
    private final Stream<C> components;

    /**
     * Same single-pass rule as the components stream.
     */
    private final Stream<P> plusSigns;

    private Function<C, Bounds> componentBoundingBoxRetriever;

    private Function<P, Bounds> plusSignBoundingBoxRetriever;

    private Function<C, Point> componentReferencePointRetriever;

    private Function<P, Point> plusSignReferencePointRetriever;

    private Consumer<C> whenParentOfReactant;

    private Consumer<C> whenParentOfAgent;

    private Consumer<C> whenParentOfProduct;

    private BiConsumer<C, C> whenParentChild;

    public ReactionDescriptor(Point reactionArrowStart, Point reactionArrowEnd, Stream<C> components, Stream<P> plusSigns) {
        this.reactionArrowStart = reactionArrowStart;
        this.reactionArrowEnd = reactionArrowEnd;
        this.components = components;
        this.plusSigns = plusSigns;
        // Default bounds are made from two points built with no builder values set, so a missing
        // retriever still yields a Bounds rather than null.
        componentBoundingBoxRetriever = c -> new Bounds(
                new Point.Builder().build(),
                new Point.Builder().build());
        plusSignBoundingBoxRetriever = p -> new Bounds(
                new Point.Builder().build(),
                new Point.Builder().build());
        // Both reference point retrievers default to a point built with no builder values set, for
        // any input.
        componentReferencePointRetriever = c -> new Point.Builder().build();
        plusSignReferencePointRetriever = p -> new Point.Builder().build();
        // The four callbacks default to doing nothing, so callers set only the relations they
        // handle.
        whenParentOfReactant = c -> {
        };
        whenParentOfAgent = c -> {
        };
        whenParentOfProduct = c -> {
        };
        whenParentChild = (p, c) -> {
        };
    }

    /**
     * Getters are package-private, while setters are public, so outside code can configure the
     * descriptor but only this package reads it.
     */
    Point getReactionArrowStart() {
        return reactionArrowStart;
    }

    Point getReactionArrowEnd() {
        return reactionArrowEnd;
    }

    /**
     * Returns the stored stream itself, not a fresh one, so a second traversal throws
     * IllegalStateException.
     */
    Stream<C> getComponents() {
        return components;
    }

    Stream<P> getPlusSigns() {
        return plusSigns;
    }

    Function<C, Bounds> getComponentBoundingBoxRetriever() {
        return componentBoundingBoxRetriever;
    }

    /**
     * Each setter replaces the constructor's default outright; the earlier function is not kept or
     * combined.
     */
    public void setComponentBoundingBoxRetriever(Function<C, Bounds> componentBoundingBoxRetriever) {
        this.componentBoundingBoxRetriever = componentBoundingBoxRetriever;
    }

    Function<P, Bounds> getPlusSignBoundingBoxRetriever() {
        return plusSignBoundingBoxRetriever;
    }

    public void setPlusSignBoundingBoxRetriever(Function<P, Bounds> plusSignBoundingBoxRetriever) {
        this.plusSignBoundingBoxRetriever = plusSignBoundingBoxRetriever;
    }

    Function<C, Point> getComponentReferencePointRetriever() {
        return componentReferencePointRetriever;
    }

    public void setComponentReferencePointRetriever(Function<C, Point> componentReferencePointRetriever) {
        this.componentReferencePointRetriever = componentReferencePointRetriever;
    }

    Function<P, Point> getPlusSignReferencePointRetriever() {
        return plusSignReferencePointRetriever;
    }

    public void setPlusSignReferencePointRetriever(Function<P, Point> plusSignReferencePointRetriever) {
        this.plusSignReferencePointRetriever = plusSignReferencePointRetriever;
    }

    Consumer<C> getWhenParentOfReactant() {
        return whenParentOfReactant;
    }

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

    /**
     * Unlike the three single-component callbacks, this one takes two components at once.
     */
    public void setWhenParentChild(BiConsumer<C, C> whenParentChild) {
        this.whenParentChild = whenParentChild;
    }
}
