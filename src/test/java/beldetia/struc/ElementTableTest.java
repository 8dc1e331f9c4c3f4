/*
 * Checks the PeriodicSystem lookups by atomic number and by symbol (symbol, name, mass, metal flag
 * and column), and that MolAtom reads its mass from the same table.
 */
package beldetia.struc;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The element table read from its resource.
 */
class ElementTableTest {

    @Test
    void elementDataComesFromTheResource() {
        assertEquals(118, PeriodicSystem.getElementCount());
        assertEquals("C", PeriodicSystem.getSymbol(6));
        assertEquals("Chlorine", PeriodicSystem.getName(17));
        assertEquals(17, PeriodicSystem.findAtomicNumber("Cl"));
        // An unknown symbol gives 0 rather than an exception.
        assertEquals(0, PeriodicSystem.findAtomicNumber("Xx"));
        // Atomic number 0 has no symbol.
        assertNull(PeriodicSystem.getSymbol(0));
        assertEquals(12.011, PeriodicSystem.getMass(6), 1e-9);
        assertEquals(12.011, new MolAtom(6).getMass(), 1e-9);
        assertTrue(PeriodicSystem.isMetal(26));
        assertFalse(PeriodicSystem.isMetal(6));
        // Columns run from 1 to 18: xenon 18, phosphorus 15, mercury 12, thallium 13, and
        // lanthanides such as gadolinium in 3.
        assertEquals(18, PeriodicSystem.getColumn(54));
        assertEquals(15, PeriodicSystem.getColumn(15));
        assertEquals(3, PeriodicSystem.getColumn(64), "lanthanide");
        assertEquals(12, PeriodicSystem.getColumn(80));
        assertEquals(13, PeriodicSystem.getColumn(81));
    }
}
