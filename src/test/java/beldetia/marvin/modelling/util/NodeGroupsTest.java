package beldetia.marvin.modelling.util;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class NodeGroupsTest {

    @Test
    void groupsNodesByLabelInLabelOrder() {
        NodeGroups g = new NodeGroups(new int[] { 7, 3, 7, 3, 5 });
        assertEquals(3, g.getGroupCount());
        assertArrayEquals(new int[] { 1, 3 }, g.getGroup(0));
        assertArrayEquals(new int[] { 4 }, g.getGroup(1));
        assertArrayEquals(new int[] { 0, 2 }, g.getGroup(2));
        assertEquals(2, g.getGroupForAtom(0));
        assertTrue(g.closedToList(new int[] { 1, 3, 4 }));
        assertFalse(g.closedToList(new int[] { 0, 1, 3 }));
    }
}
