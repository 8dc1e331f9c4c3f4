package com.beldetia.noam.model.utility;

import com.beldetia.noam.model.geom.Point;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.stream.Stream;

/**
 * Utility class for reactions.
 *
 */
public class ReactionUtilities {

    private ReactionUtilities() {
    }

    /**
     * Sorts the components and plus signs of a reaction into reactants, agents and products by the position of their
     * reference points along the reaction arrow: before its start, after its end, or in between.
     * <p>
     * Then the components of each side are merged as long as the bounding box of the merged components does not
     * intersect any plus sign of that side. Because only bounding boxes are compared, the result depends on their
     * extent, not on the real shape of the objects.
     * <p>
     * The method does not move any component. It is up to the caller to move the components as needed.
     *
     * @param reactionDescriptor Object containing information about the arrow, components in the arrow and callbacks to
     *                           handle these objects. See {@link ReactionDescriptor ReactionDescriptor} for details.
     * @see CartesianPlane2D
     * @see ReactionDescriptor
     */
    public static <C, P> void distributeComponents(ReactionDescriptor<C, P> reactionDescriptor) {

        // place the reaction arrow on a plane, with the 0 at the start point, 1 on the end and 0.5 in the middle
        CartesianPlane2D plane = new CartesianPlane2D(reactionDescriptor.getReactionArrowStart(), reactionDescriptor.getReactionArrowEnd());


        //put the components to boxes:
        LinkedList<C> reactants = new LinkedList<>();
        LinkedList<C> agents = new LinkedList<>();
        LinkedList<C> products = new LinkedList<>();

        // Components and plus signs are classified by the same rule, so each plus sign is compared
        // only with components of its own group.
        distributeByRefPoint(plane,
                reactionDescriptor.getComponents(),
                reactionDescriptor.getComponentReferencePointRetriever(),
                reactants, agents, products);


        // put the plus signs to boxes:
        Collection<P> reactantPlusSigns = new HashSet<>();
        Collection<P> agentPlusSigns = new HashSet<>();
        Collection<P> productPlusSigns = new HashSet<>();

        distributeByRefPoint(plane,
                reactionDescriptor.getPlusSigns(),
                reactionDescriptor.getPlusSignReferencePointRetriever(),
                reactantPlusSigns, agentPlusSigns, productPlusSigns);

        //merge reactants/agents/products with plus signs:
        mergeWithPlusSigns(reactants, reactantPlusSigns, reactionDescriptor, reactionDescriptor.getWhenParentOfReactant());
        mergeWithPlusSigns(agents, agentPlusSigns, reactionDescriptor, reactionDescriptor.getWhenParentOfAgent());
        mergeWithPlusSigns(products, productPlusSigns, reactionDescriptor, reactionDescriptor.getWhenParentOfProduct());
    }

    /**
     * @param components        Components to merge along plus signs. The list is emptied by this method.
     * @param plusSigns         Plus signs to merge components along.
     * @param reactionDescriptor
     * @param whenParent        Called for each component that is not merged into a preceding one.
     */
    private static <C, P> void mergeWithPlusSigns(LinkedList<C> components, Collection<P> plusSigns, ReactionDescriptor<C, P> reactionDescriptor, Consumer<C> whenParent) {

        //let's consume all the components and merge them if they have no intersecting bounding box with plus signs
        //unless there are no plus signs at all. In that case nothing interesting to do.
        boolean noPlusSigns = plusSigns.isEmpty();

        // Each pass takes the first remaining component as parent and absorbs later ones. An
        // absorbed component never becomes a parent itself.
        while (!components.isEmpty()) {

            C parent = components.removeFirst();
            // The parent callback fires before any child is merged, including for components that
            // end up with no children.
            whenParent.accept(parent);

            // Without plus signs nothing is merged, so every component becomes a parent.
            if (noPlusSigns) {
                //nothing to do: no plus signs: keep the structure as it is:
                continue;
            }

            // Each candidate is checked once against the box grown so far. A rejected candidate
            // waits for a later parent, so the result depends on list order.
            Box2D actualBox = new Box2D(reactionDescriptor.getComponentBoundingBoxRetriever().apply(parent));
            Iterator<C> it = components.iterator();
            while (it.hasNext()) {
                C candidate = it.next();

                Box2D candidateBox = actualBox.merge(new Box2D(reactionDescriptor.getComponentBoundingBoxRetriever().apply(candidate)));
                if (!containsPlusSign(candidateBox, plusSigns, reactionDescriptor.getPlusSignBoundingBoxRetriever())) {
                    actualBox = candidateBox;
                    reactionDescriptor.getWhenParentChild().accept(parent, candidate);
                    // Removing through the iterator keeps the traversal valid and guarantees a
                    // merged child is never handled again.
                    it.remove();
                }

            }

        }

    }

    private static <P> boolean containsPlusSign(Box2D box, Collection<P> plusSigns, Function<P, Bounds> boundingBoxRetriever) {
        for (P plusSign : plusSigns) {
            Box2D plusSignBox = new Box2D(boundingBoxRetriever.apply(plusSign));
            if (box.intersects(plusSignBox)) {
                return true;
            }
        }
        return false;
    }

    private static <T> void distributeByRefPoint(CartesianPlane2D plane, Stream<T> toBeDistributed, Function<T, Point> referencePointRetriever, Collection<T> reactants, Collection<T> agents, Collection<T> products) {

        // forEach consumes the stream, so it can be distributed only once.
        toBeDistributed.forEach((t) -> {
            Point refPoint = referencePointRetriever.apply(t);
            // x is 0 at the arrow start and 1 at its end. For example, -0.2 makes a reactant, 1.3
            // a product, and exactly 0 or 1 an agent.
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
