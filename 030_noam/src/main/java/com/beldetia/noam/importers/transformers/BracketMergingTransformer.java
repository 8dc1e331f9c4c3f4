/*
 * Merges each group's single-sided brackets that share bracket type and line thickness, style and
 * color into one double-sided bracket spanning all of them. GroupTransformer visits every group,
 * subgroups first; for each, the brackets are partitioned, the group's list is cleared and
 * refilled with one bracket per partition. Merged originals are removed from the document's
 * graphical elements and the replacement is added, so the document and the group display
 * properties stay in step.
 */
package com.beldetia.noam.importers.transformers;

import com.beldetia.noam.model.ChemicalDocument;
import com.beldetia.noam.model.Group;
import com.beldetia.noam.model.exceptions.CodeShouldBeUnreachableException;
import com.beldetia.noam.model.geom.Bounds;
import com.beldetia.noam.model.graphical.Bracket;
import com.beldetia.noam.model.graphical.GraphicalElementFactory;
import com.beldetia.noam.tools.geom.PointFactory;

import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

/**
 * {@link Group}s in a {@link ChemicalDocument} can have more than 1 associated bracket.
 * This transformer merges the single-sided brackets of a group that share their type and
 * line attributes into one double-sided bracket.
 */
public class BracketMergingTransformer extends GroupTransformer {

    private final GraphicalElementFactory graphicalElementFactory;
    /**
     * Set by transform before traversal because transformGroup only receives the group; an
     * instance therefore works on one document at a time.
     */
    private ChemicalDocument document;

    public BracketMergingTransformer(GraphicalElementFactory graphicalElementFactory) {
        this.graphicalElementFactory = graphicalElementFactory;
    }

    @Override
    public void transform(ChemicalDocument document) {
        this.document = document;
        super.transform(document);
    }

    @Override
    protected void transformGroup(Group group) {
        List<Bracket> brackets = document.getDisplayProperties().getGroupDisplayProperties().getBrackets(group);
        // Partitioning happens before clearBrackets so it works from the group's brackets as they
        // were.
        Set<Set<Bracket>> paritions = partitionBracketsByCommonAttributes(brackets);
        document.getDisplayProperties().getGroupDisplayProperties().clearBrackets(group);
        // Partitions come from a HashSet, so the rebuilt bracket order need not match the original
        // order.
        for (Set<Bracket> parition : paritions) {
            if (parition.isEmpty()) {
                throw new CodeShouldBeUnreachableException("Each partition is created with at least one bracket in it");
            }
            // A lone bracket, including any bracket that is not single-sided, is re-added
            // unchanged and stays among the document's graphical elements.
            if (1 == parition.size()) {
                Bracket example = parition.iterator().next();
                document.getDisplayProperties().getGroupDisplayProperties().addBracketToGroup(group, example);
                continue;
            }
            Bracket replacementBracket = getReplacementBracket(graphicalElementFactory, parition);
            for (Bracket actual : parition) {
                document.removeGraphicalElement(actual);
            }
            document.addGraphicalElement(replacementBracket);
            document.getDisplayProperties().getGroupDisplayProperties().addBracketToGroup(group, replacementBracket);
        }
    }

    // the reference id is the joined reference ids of the originals,
    // type and line attributes are taken from the first bracket
    private static Bracket getReplacementBracket(GraphicalElementFactory grFactory, Set<Bracket> brackets) {
        // Taking the first bracket is enough, since every member of a partition matched on type
        // and line attributes.
        Bracket.BracketType type = brackets.iterator().next().getBracketType();

        double minX = Double.MAX_VALUE;
        // Maxima start at -Double.MAX_VALUE because Double.MIN_VALUE is the smallest positive
        // double and would exceed negative coordinates.
        double maxX = -Double.MAX_VALUE;
        double minY = Double.MAX_VALUE;
        double maxY = -Double.MAX_VALUE;
        StringBuilder idBuilder = new StringBuilder();
        // Ids are appended without a separator in set iteration order, and min and max are taken
        // over all four corners of every bracket.
        for (Bracket bracket : brackets) {
            idBuilder.append(bracket.getReferenceId());
            Bounds bounds = bracket.getBounds();
            minX = Math.min(minX, bounds.getBottomLeft().getX());
            minX = Math.min(minX, bounds.getBottomRight().getX());
            minX = Math.min(minX, bounds.getTopLeft().getX());
            minX = Math.min(minX, bounds.getTopRight().getX());
            maxX = Math.max(maxX, bounds.getBottomLeft().getX());
            maxX = Math.max(maxX, bounds.getBottomRight().getX());
            maxX = Math.max(maxX, bounds.getTopLeft().getX());
            maxX = Math.max(maxX, bounds.getTopRight().getX());
            minY = Math.min(minY, bounds.getBottomLeft().getY());
            minY = Math.min(minY, bounds.getBottomRight().getY());
            minY = Math.min(minY, bounds.getTopLeft().getY());
            minY = Math.min(minY, bounds.getTopRight().getY());
            maxY = Math.max(maxY, bounds.getBottomLeft().getY());
            maxY = Math.max(maxY, bounds.getBottomRight().getY());
            maxY = Math.max(maxY, bounds.getTopLeft().getY());
            maxY = Math.max(maxY, bounds.getTopRight().getY());
        }
        String replacementId = idBuilder.toString();

        PointFactory pf = new PointFactory();
        // Example: brackets spanning x 0..1 and 5..6, y 0..10 and 2..8, give one box from (0,0) to
        // (6,10), corners passed as (minX,maxY), (maxX,maxY), (maxX,minY), (minX,minY).
        Bounds bounds = new Bounds(pf.create(minX, maxY), pf.create(maxX, maxY), pf.create(maxX, minY), pf.create(minX, minY));
        Bracket result = grFactory.createBracket(replacementId, bounds, type, Bracket.BracketOrientation.DOUBLE);
        brackets.iterator().next().getLineThickness().ifPresent(result::setLineThickness);
        brackets.iterator().next().getLineStyle().ifPresent(result::setLineStyle);
        brackets.iterator().next().getLineColor().ifPresent(result::setLineColor);
        return result;
    }

    private static Set<Set<Bracket>> partitionBracketsByCommonAttributes(List<Bracket> brackets) {
        // Greedy grouping: each bracket joins the first partition whose sample member matches it,
        // else starts a new one; one sample suffices because matching is equality of type and line
        // attributes among single brackets.
        Set<Set<Bracket>> result = new HashSet<>();
        for (Bracket bracket : brackets) {
            boolean found = false;
            for (Set<Bracket> candidateSet : result) {
                Bracket example = candidateSet.iterator().next();
                if (matches(example, bracket)) {
                    candidateSet.add(bracket);
                    found = true;
                    break;
                }
            }
            if (!found) {
                Set<Bracket> newPartition = new HashSet<>();
                newPartition.add(bracket);
                result.add(newPartition);
            }
        }
        return result;
    }

    private static boolean matches(Bracket example, Bracket bracket) {
        // Both must be single-sided, so a double-sided bracket never matches even an identical one
        // and always forms its own partition.
        return Bracket.BracketOrientation.SINGLE == example.getOrientation()
            && Bracket.BracketOrientation.SINGLE == bracket.getOrientation()
            && example.getBracketType() == bracket.getBracketType()
            && Objects.equals(example.getLineThickness(), bracket.getLineThickness())
            && Objects.equals(example.getLineStyle(), bracket.getLineStyle())
            && Objects.equals(example.getLineColor(), bracket.getLineColor())
        ;
    }
}
