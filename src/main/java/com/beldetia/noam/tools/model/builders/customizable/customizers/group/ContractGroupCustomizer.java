package com.beldetia.noam.tools.model.builders.customizable.customizers.group;

import com.beldetia.noam.model.Group;
import com.beldetia.noam.model.display.CustomDisplayProperties;
import com.beldetia.noam.model.groups.Abbreviation;
import com.beldetia.noam.tools.model.builders.customizable.customizers.Customizer;

/**
 * Shows every abbreviation it customizes contracted or expanded, as fixed at construction. Other
 * groups cannot be contracted and are left as they are.
 */
public class ContractGroupCustomizer implements Customizer<Group> {

    private final boolean contracted;

    public ContractGroupCustomizer(boolean contracted) {
        this.contracted = contracted;
    }

    @Override
    public void customize(Group target, CustomDisplayProperties displayProperties) {
        if (target instanceof Abbreviation abbreviation) {
            if (contracted) {
                displayProperties.contract(abbreviation);
            } else {
                displayProperties.expand(abbreviation);
            }
        }
    }
}
