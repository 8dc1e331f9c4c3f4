/*
 * Checks that a molecule's getAllGroups also walks nested groups, listing an outer group before
 * the group it holds, and that a group's own getAllGroups yields its nested groups.
 */
package com.beldetia.noam.model.internal;

import com.beldetia.noam.model.ComponentFactory;
import com.beldetia.noam.model.Molecule;
import com.beldetia.noam.model.groups.Abbreviation;
import com.beldetia.noam.model.groups.GeneralGroup;
import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.stream.Collectors;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

class DefaultDocumentTest {

    private final ComponentFactory factory = DefaultComponentFactory.INSTANCE;

    @Test
    void allGroupsIncludeNestedGroups() {
        Molecule molecule = factory.createEmptyMolecule("m1");
        Abbreviation outer = molecule.createGroup("g1", Abbreviation.class);
        // g2 is created inside g1 rather than on the molecule, while g3 sits at the top level.
        GeneralGroup inner = outer.createGroup("g2", GeneralGroup.class);
        molecule.createGroup("g3", GeneralGroup.class);

        List<String> ids = molecule.getAllGroups().map(g -> g.getReferenceId()).collect(Collectors.toList());
        // The count is three because g2 is reached through g1 and added to g1 and g3.
        assertEquals(3, ids.size());
        assertTrue(ids.indexOf("g1") < ids.indexOf("g2"));
        // g1 holds only g2, and the same instance is returned, not a copy.
        assertSame(inner, outer.getAllGroups().findFirst().orElseThrow());
    }
}
