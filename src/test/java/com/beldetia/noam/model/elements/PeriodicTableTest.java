package com.beldetia.noam.model.elements;

import com.beldetia.noam.model.AtomNature;
import org.junit.jupiter.api.Test;

import java.util.NoSuchElementException;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class PeriodicTableTest {

    @Test
    void tableAnswersSymbolValencesAndMassForCarbonAndChlorine() {
        Element carbon = PeriodicTable.forSymbol("C").orElseThrow();
        assertEquals(6, carbon.getAtomicNumber());
        assertEquals("Carbon", carbon.getName());
        assertArrayEquals(new int[]{4}, carbon.getPossibleValences());
        assertEquals(12.011, carbon.getAtomicWeight(), 1e-9);

        Element chlorine = PeriodicTable.forAtomicNumber(17).orElseThrow();
        assertEquals("Cl", chlorine.getSymbol());
        assertArrayEquals(new int[]{1, 3, 5, 7}, chlorine.getPossibleValences());
        assertEquals(1, chlorine.getPreferredValence());
        assertEquals(35.45, chlorine.getAtomicWeight(), 1e-9);

        assertEquals(118, PeriodicTable.retrieveAllNatural().stream().filter(e -> e.getIsotope() == 0).count());
        // Lookups are case-sensitive: "cl" is no element.
        assertTrue(PeriodicTable.forSymbol("cl").isEmpty());
    }

    @Test
    void hydrogenIsotopesDoNotShadowHydrogen() {
        assertEquals("H", PeriodicTable.forAtomicNumber(1).orElseThrow().getSymbol());
        Element deuterium = PeriodicTable.forSymbol("D").orElseThrow();
        assertEquals(1, deuterium.getAtomicNumber());
        // An isotope's weight is its mass number.
        assertEquals(2.0, deuterium.getAtomicWeight(), 1e-9);
    }

    @Test
    void elementEnumTakesItsDataFromTheTable() {
        ElementEnumValueProvider provider = new ElementEnumValueProvider();
        assertSame(ElementEnum.CHLORINE, provider.getElementForSymbol("Cl"));
        assertSame(ElementEnum.CARBON, provider.getElementForAtomicNumber('\u0006'));
        assertSame(ElementEnum.HYDROGEN, provider.getElementForAtomicNumber(1));
        assertArrayEquals(new int[]{1, 3, 5, 7}, ElementEnum.CHLORINE.getPossibleValences());
        assertEquals(35.45, ElementEnum.CHLORINE.getAtomicWeight(), 1e-9);
        assertEquals(2, ElementEnum.DEUTERIUM.getIsotope());
        assertEquals(AtomNature.QUERY, ElementEnum.ANY_HALOGEN.getAtomNature());
        assertEquals(0, ElementEnum.ANY_HALOGEN.getPossibleValences().length);
    }

    @Test
    void naturalLookupRejectsQueryAtomsAndUnknownSymbols() {
        ElementEnumValueProvider provider = new ElementEnumValueProvider();
        assertSame(ElementEnum.NITROGEN, provider.resolveNaturalElement("N").orElseThrow());
        assertTrue(provider.resolveNaturalElement("X").isEmpty());
        assertSame(ElementEnum.ANY_HALOGEN, provider.resolveElementBySymbol("X").orElseThrow());
        assertTrue(provider.resolveElementBySymbol("Xx").isEmpty());
        assertThrows(NoSuchElementException.class, () -> provider.getElementForSymbol("Xx"));
    }
}
