package com.beldetia.noam.tools.model.builders.customizable;

import com.beldetia.noam.model.Group;
import com.beldetia.noam.model.display.CustomDisplayProperties;
import com.beldetia.noam.model.graphical.Bracket;
import com.beldetia.noam.tools.model.builders.customizable.customizers.Customizer;

/**
 * Draws a bracket around the group it customizes: the bracket's builder, taken off the document's
 * graphical elements, is built when the group is and the bracket is added to the group's display
 * properties. A group may get several brackets this way.
 */
public class GroupBracketCustomizer implements Customizer<Group> {

    private final AbstractGraphicalBuilder<? extends Bracket> bracketBuilder;

    public GroupBracketCustomizer(AbstractGraphicalBuilder<? extends Bracket> bracketBuilder) {
        this.bracketBuilder = bracketBuilder;
    }

    @Override
    public void customize(Group target, CustomDisplayProperties displayProperties) {
        displayProperties.addBracket(target, bracketBuilder.build());
    }
}
