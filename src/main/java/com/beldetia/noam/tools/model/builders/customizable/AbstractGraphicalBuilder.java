/*
 * Base for builders of graphical elements, holding optional bounds and point builders. Before
 * building, missing bounds are derived from exactly four or exactly two collected points; other
 * counts leave bounds null. doBuild then gets the element from the subclass, runs the
 * configurators, adds extra properties and stores it in the builder context.
 */
package com.beldetia.noam.tools.model.builders.customizable;

import com.beldetia.noam.model.geom.Bounds;
import com.beldetia.noam.model.geom.Point;
import com.beldetia.noam.model.graphical.GraphicalElement;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractGraphicalBuilder<T extends GraphicalElement>
        extends AbstractReferenceableBuilder<T> {

    protected Bounds bounds;

    protected List<PointBuilder> points = new ArrayList<>();

    /** @param bc Builder context */
    public AbstractGraphicalBuilder(BuilderContext bc) {
        super(bc);
    }

    public void setBounds(Bounds bounds) {
        this.bounds = bounds;
    }

    public void setBounds(Point topLeft, Point bottomRight) {
        bounds = new Bounds(topLeft, bottomRight);
    }

    public void addPoint(PointBuilder point){
        points.add(point);
    }

    @Override
    protected void preBuild(){
        // assign bounds to graphical builders
        if (bounds == null){
            // Bounds set explicitly win over points; points are passed in insertion order, two of
            // them in the same order as setBounds(topLeft, bottomRight).
            if (points.size() == 4) {
                bounds = new Bounds(
                        points.get(0).build(),
                        points.get(1).build(),
                        points.get(2).build(),
                        points.get(3).build()
                );
            }
            else if (points.size() == 2) {
                bounds = new Bounds(
                        points.get(0).build(),
                        points.get(1).build()
                );
            }
        }
    }

    @Override
    protected final T doBuild() {
        result = buildGraphical();
        configurators.forEach(x -> x.configure(result));
        appendExtraProperties(result);
        builderContext.getStorage().storeElement(result);
        return result;
    }

    protected abstract T buildGraphical();
}
