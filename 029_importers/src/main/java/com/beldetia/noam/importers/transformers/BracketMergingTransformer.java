/*
 * Merges a group's brackets that are all single-sided and share type and styling into one
 * double-sided bracket spanning their combined extent. For each group visited by the base
 * traversal, it reads the group's brackets from the document's group display properties and
 * partitions them by matching attributes. It then clears the group's brackets and adds back either
 * the lone bracket or a new merged one. Merged originals are also removed from the document's
 * graphical elements, and the replacement is added there. Because partitions are hash sets, the
 * brackets are re-added in hash-set iteration order rather than their original list order.
 */
package com.beldetia.noam.importers.transformers;

import com.beldetia.noam.model.NOAMChemicalDocument;
import com.beldetia.noam.model.SubstructureGroup;
import com.beldetia.noam.model.exceptions.CodeShouldBeUnreachableException;
import com.beldetia.noam.model.geom.PointFactory;
import com.beldetia.noam.model.graphical.NOAMBracket;
import com.beldetia.noam.model.graphical.NOAMBracket.BracketOrientation;
import com.beldetia.noam.model.graphical.NOAMBracket.BracketType;
import com.beldetia.noam.model.graphical.NOAMGraphicalElementFactory;
import com.beldetia.noam.model.graphical.NOAMRectangle;

import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

import static com.beldetia.noam.model.graphical.NOAMBracket.BracketOrientation.SINGLE;

public class BracketMergingTransformer extends GroupTransformer {
    /**
     * Builds the rectangle and bracket that replace a merged partition.
     */
    private final NOAMGraphicalElementFactory graphicalElementFactory;
    /**
     * Holds the document of the running transform call, which transformGroup reads.
     */
    private NOAMChemicalDocument document;

    public BracketMergingTransformer(final NOAMGraphicalElementFactory graphicalElementFactory) {
        this.graphicalElementFactory = graphicalElementFactory;
    }

    @Override
    public void transform(final NOAMChemicalDocument document) {
        // This must be assigned before the traversal starts, because the traversal calls
        // transformGroup, which dereferences the document.
        this.document = document;
        super.transform(document);
    }

    @Override
    protected void transformGroup(final SubstructureGroup substructureGroup) {
        final List<NOAMBracket> brackets = document.getDisplayProperties().getGroupDisplayProperties().getBrackets(substructureGroup);
        final Set<Set<NOAMBracket>> paritions = partitionBracketsByCommonAttributes(brackets);

        // Every bracket removed here is added back below, either unchanged or through its merged
        // replacement.
        document.getDisplayProperties().getGroupDisplayProperties().clearBrackets(substructureGroup);

        for (Set<NOAMBracket> parition : paritions) {
            if (parition.isEmpty()) {
                throw new CodeShouldBeUnreachableException("Each partition is created with at least one bracket in it");
            }

            // A lone bracket is registered again unchanged. Any bracket that is not SINGLE always
            // ends up alone, since matches requires both sides to be SINGLE.
            if (1 == parition.size()) {
                final NOAMBracket example = parition.iterator().next();
                document.getDisplayProperties().getGroupDisplayProperties().addBracketToGroup(substructureGroup, example);
                continue;
            }

            // Only partitions of two or more equal-styled single brackets reach this point.
            final NOAMBracket replacementBracket = getReplacementBracket(graphicalElementFactory, parition);
            for (NOAMBracket actual : parition) {
                document.removeGraphicalElement(actual);
            }
            document.addGraphicalElement(replacementBracket);
            document.getDisplayProperties().getGroupDisplayProperties().addBracketToGroup(substructureGroup, replacementBracket);
        }
    }

    private static NOAMBracket getReplacementBracket(final NOAMGraphicalElementFactory grFactory, final Set<NOAMBracket> brackets) {
        // Every member shares this type, because matches compared it, so any member can supply it.
        final BracketType type = brackets.iterator().next().getBracketType();
        // The maxima start at -Double.MAX_VALUE because Double.MIN_VALUE is the smallest positive
        // double, not the most negative one.
        double minX = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, minY = Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
        for (NOAMBracket bracket : brackets) {
            // A bracket without a bounding rectangle adds nothing to the extent. If no member has
            // one, the corners are built from the untouched start values.
            final Optional<NOAMRectangle> optRect = bracket.getBoundingRectangle();
            // Every corner is checked, so the extremes hold whatever the corner placement. For
            // example, rectangles spanning x 0..1 and x 5..6, both with y 0..4, give a box from 0
            // to 6 in x and 0 to 4 in y.
            if (optRect.isPresent()) {
                minX = Math.min(minX, optRect.get().getBottomLeft().getX());
                minX = Math.min(minX, optRect.get().getBottomRight().getX());
                minX = Math.min(minX, optRect.get().getTopLeft().getX());
                minX = Math.min(minX, optRect.get().getTopRight().getX());

                maxX = Math.max(maxX, optRect.get().getBottomLeft().getX());
                maxX = Math.max(maxX, optRect.get().getBottomRight().getX());
                maxX = Math.max(maxX, optRect.get().getTopLeft().getX());
                maxX = Math.max(maxX, optRect.get().getTopRight().getX());

                minY = Math.min(minY, optRect.get().getBottomLeft().getY());
                minY = Math.min(minY, optRect.get().getBottomRight().getY());
                minY = Math.min(minY, optRect.get().getTopLeft().getY());
                minY = Math.min(minY, optRect.get().getTopRight().getY());

                maxY = Math.max(maxY, optRect.get().getBottomLeft().getY());
                maxY = Math.max(maxY, optRect.get().getBottomRight().getY());
                maxY = Math.max(maxY, optRect.get().getTopLeft().getY());
                maxY = Math.max(maxY, optRect.get().getTopRight().getY());
            }
        }

        final PointFactory pf = new PointFactory();

        final NOAMRectangle rect = grFactory.createRectangle(
                pf.create(minX, minY),
                pf.create(maxX, minY),
                pf.create(minX, maxY),
                pf.create(maxX, maxY));
        // The result is DOUBLE, so matches will never pair it with another bracket.
        final NOAMBracket result = grFactory.createBracket(rect, type, BracketOrientation.DOUBLE);

        // Styling is copied from one member, because matches ensured every member has equal
        // values.
        brackets.iterator().next().getLineThickness().ifPresent(result::setLineThickness);
        brackets.iterator().next().getLineStyle().ifPresent(result::setLineStyle);
        brackets.iterator().next().getLineColor().ifPresent(result::setLineColor);
        brackets.iterator().next().getFillColor().ifPresent(result::setFillColor);

        return result;
    }

    /**
     * Partitioning is greedy: each bracket joins the first partition whose first element matches
     * it, and otherwise starts a new one. A single representative is enough because matches
     * compares attributes for equality.
     */
    private static Set<Set<NOAMBracket>> partitionBracketsByCommonAttributes(final List<NOAMBracket> brackets) {
        final Set<Set<NOAMBracket>> result = new HashSet<>();

        for (NOAMBracket bracket : brackets) {
            boolean found = false;
            for (Set<NOAMBracket> candidateSet : result) {
                final NOAMBracket example = candidateSet.iterator().next();
                if (matches(example, bracket)) {
                    candidateSet.add(bracket);
                    found = true;
                    break;
                }
            }
            if (! found) {
                final Set<NOAMBracket> newPartition = new HashSet<>();
                newPartition.add(bracket);
                result.add(newPartition);
            }
        }

        return result;
    }

    /**
     * Objects.equals on the Optional values treats two absent attributes as equal, so unstyled
     * brackets can still merge.
     */
    private static boolean matches(final NOAMBracket example, final NOAMBracket bracket) {
        return SINGLE == example.getOrientation()
                && SINGLE == bracket.getOrientation()
                && example.getBracketType() == bracket.getBracketType()
                && Objects.equals(example.getLineThickness(), bracket.getLineThickness())
                && Objects.equals(example.getLineStyle(), bracket.getLineStyle())
                && Objects.equals(example.getLineColor(), bracket.getLineColor())
                && Objects.equals(example.getFillColor(), bracket.getFillColor());
    }
}
