/*
 * Returns empty path data and routes each visitor to its overload that takes an SVG path.
 */
package com.beldetia.noam.model.graphical;

public class NoOpSvgPath extends NoOpWithBoundsAndFill implements SvgPath {

    @Override
    public String getValue() {
        return "";
    }

    @Override
    public void accept(GraphicalElementVisitor visitor) {
        visitor.visit(this);
    }
}
