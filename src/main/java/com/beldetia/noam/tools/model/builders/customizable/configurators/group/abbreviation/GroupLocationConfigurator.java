package com.beldetia.noam.tools.model.builders.customizable.configurators.group.abbreviation;

import com.beldetia.noam.model.geom.Point;
import com.beldetia.noam.model.groups.Abbreviation;

/**
 * Places every abbreviation it configures at one location, fixed at construction.
 */
public class GroupLocationConfigurator implements AbbreviationConfigurator {

    private final Point location;

    public GroupLocationConfigurator(Point location) {
        this.location = location;
    }

    @Override
    public void configure(Abbreviation subject) {
        subject.setLocation(location);
    }
}
