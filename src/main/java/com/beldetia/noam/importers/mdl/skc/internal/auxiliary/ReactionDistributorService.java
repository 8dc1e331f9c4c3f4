/*
 * Sorts reaction components and plus signs into reactants, agents and products by their reference
 * points relative to the arrow, then groups the components of each role into parents and children.
 * Only plus signs in the same role can separate components. All retrievers and callbacks come from
 * the ReactionDescriptor, and its two streams are consumed here.
 */
package com.beldetia.noam.importers.mdl.skc.internal.auxiliary;

import com.beldetia.noam.model.geom.Point;
import com.beldetia.noam.model.geom.Bounds;
import com.beldetia.noam.model.utility.CartesianPlane2D;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.stream.Stream;

public class ReactionDistributorService {

    public <C, P> void distributeComponents(ReactionDescriptor<C, P> reactionDescriptor) {
        CartesianPlane2D plane = new CartesianPlane2D(reactionDescriptor.getReactionArrowStart(),
                reactionDescriptor.getReactionArrowEnd());
        LinkedList<C> reactants = new LinkedList<>();
        LinkedList<C> agents = new LinkedList<>();
        LinkedList<C> products = new LinkedList<>();
        // Components go into LinkedLists, which keep the stream order that decides parents; plus
        // signs go into HashSets, since only membership is tested.
        distributeByRefPoint(plane, reactionDescriptor.getComponents(),
                reactionDescriptor.getComponentReferencePointRetriever(), reactants, agents, products);
        Collection<P> reactantPlusSigns = new HashSet<>();
        Collection<P> agentPlusSigns = new HashSet<>();
        Collection<P> productPlusSigns = new HashSet<>();
        distributeByRefPoint(plane, reactionDescriptor.getPlusSigns(),
                reactionDescriptor.getPlusSignReferencePointRetriever(), reactantPlusSigns, agentPlusSigns,
                productPlusSigns);

        mergeWithPlusSigns(reactants, reactantPlusSigns, reactionDescriptor,
                reactionDescriptor.getWhenParentOfReactant());

        mergeWithPlusSigns(agents, agentPlusSigns, reactionDescriptor,
                reactionDescriptor.getWhenParentOfAgent());

        mergeWithPlusSigns(products, productPlusSigns, reactionDescriptor,
                reactionDescriptor.getWhenParentOfProduct());
    }

    private static <C, P> void mergeWithPlusSigns(LinkedList<C> components, Collection<P> plusSigns,
                                                  ReactionDescriptor<C, P> reactionDescriptor,
                                                  Consumer<C> whenParent) {

        // With no plus signs in this role nothing is merged, so each component becomes its own
        // parent.
        boolean noPlusSigns = plusSigns.isEmpty();

        // Greedy grouping: the first remaining component becomes a parent, then each later
        // candidate in list order is absorbed if the box around the group plus that candidate
        // touches no plus sign. Absorbed candidates grow the box and are removed, so they never
        // become parents. E.g. A, B, C with a plus between B and C: A absorbs B, the box for A+B+C
        // hits the plus, and C starts its own group.
        while (!components.isEmpty()) {
            C parent = components.removeFirst();
            whenParent.accept(parent);
            if (!noPlusSigns) {
                Box2D actualBox = new Box2D(reactionDescriptor.getComponentBoundingBoxRetriever().apply(parent));
                Iterator<C> it = components.iterator();
                while (it.hasNext()) {
                    C candidate = it.next();
                    Box2D candidateBox = actualBox.merge(
                            new Box2D(reactionDescriptor.getComponentBoundingBoxRetriever().apply(candidate)));
                    if (!containsPlusSign(candidateBox, plusSigns, reactionDescriptor.getPlusSignBoundingBoxRetriever())) {
                        actualBox = candidateBox;
                        reactionDescriptor.getWhenParentChild().accept(parent, candidate);
                        it.remove();
                    }
                }
            }
        }
    }

    private static <P> boolean containsPlusSign(Box2D box, Collection<P> plusSigns,
                                                Function<P, Bounds> boundingBoxRetriever) {
        for (P plusSign : plusSigns) {
            Box2D plusSignBox = new Box2D(boundingBoxRetriever.apply(plusSign));
            if (box.intersects(plusSignBox)) {
                return true;
            }
        }
        return false;
    }

    private static <T> void distributeByRefPoint(
            CartesianPlane2D plane, Stream<T> toBeDistributed, Function<T, Point> referencePointRetriever,
            Collection<T> reactants, Collection<T> agents, Collection<T> products) {

        toBeDistributed.forEach(t -> {
            Point refPoint = referencePointRetriever.apply(t);
            // Below 0 goes to reactants, above 1 to products, and 0 to 1 inclusive to agents; e.g.
            // -0.2, 1.5 and 1.0 land in reactants, products and agents.
            double alpha = plane.getXof(refPoint);
            if (alpha < 0) {
                reactants.add(t);
            } else if (alpha > 1) {
                products.add(t);
            } else {
                agents.add(t);
            }
        });
    }
}
