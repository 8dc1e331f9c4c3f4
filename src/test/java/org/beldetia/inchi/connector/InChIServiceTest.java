package org.beldetia.inchi.connector;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

class InChIServiceTest {

    private final InChIService service = new InChIService();

    private static AtomDTO atom(int index, String element, double x, double y) {
        return new AtomDTO(index, x, y, 0, element, (short) 0, (short) 0, (short) 0, new byte[]{-1, 0, 0, 0});
    }

    private static StructureDTO ethanol() {
        AtomDTO c1 = atom(0, "C", 0, 0);
        AtomDTO c2 = atom(1, "C", 1.3, 0.75);
        AtomDTO o = atom(2, "O", 2.6, 0);
        List<BondDTO> bonds = List.of(new BondDTO(c1, c2, BondType.SINGLE), new BondDTO(c2, o, BondType.SINGLE));
        return new StructureDTO(List.of(c1, c2, o), bonds, new ArrayList<>());
    }

    @Test
    void generatesInChIAndKeyOfEthanolThroughTheNativeLibrary() throws InChIServiceException {
        assertEquals("InChI=1S/C2H6O/c1-2-3/h3H,2H2,1H3",
            service.generateInChIFromStructure(ethanol(), new StructureToInChIOption[0]));
        assertEquals("LFQSCWFLJHTTHZ-UHFFFAOYSA-N",
            service.generateInChIKeyFromStructure(ethanol(), new StructureToInChIOption[0]));
    }

    @Test
    void passesOptionsByTheirCommandLineName() throws InChIServiceException {
        StructureToInChIOption fixedH = StructureToInChIOption.forString("FixedH").orElseThrow();
        String inchi = service.generateInChIFromStructure(ethanol(), new StructureToInChIOption[]{fixedH});
        // a non-standard option turns the standard "1S" prefix into "1"
        assertTrue(inchi.startsWith("InChI=1/"), inchi);
        assertTrue(StructureToInChIOption.forString("NoSuchOption").isEmpty());
    }

    @Test
    void parityOfAStereoCentreSelectsTheEnantiomer() throws InChIServiceException {
        // CHFClBr with 0D parity: the two parities give the two /m layers
        String even = service.generateInChIFromStructure(halomethane(StereoParity.EVEN), new StructureToInChIOption[0]);
        String odd = service.generateInChIFromStructure(halomethane(StereoParity.ODD), new StructureToInChIOption[0]);
        assertTrue(even.contains("/t1-") && odd.contains("/t1-"), even + " " + odd);
        assertTrue(!even.equals(odd), even);
    }

    private static StructureDTO halomethane(StereoParity parity) {
        AtomDTO c = new AtomDTO(0, 0, 0, 0, "C", (short) 0, (short) 0, (short) 0, new byte[]{1, 0, 0, 0});
        AtomDTO f = new AtomDTO(1, 0, 0, 0, "F", (short) 0, (short) 0, (short) 0, new byte[]{0, 0, 0, 0});
        AtomDTO cl = new AtomDTO(2, 0, 0, 0, "Cl", (short) 0, (short) 0, (short) 0, new byte[]{0, 0, 0, 0});
        AtomDTO br = new AtomDTO(3, 0, 0, 0, "Br", (short) 0, (short) 0, (short) 0, new byte[]{0, 0, 0, 0});
        List<BondDTO> bonds = List.of(new BondDTO(c, f, BondType.SINGLE), new BondDTO(c, cl, BondType.SINGLE),
            new BondDTO(c, br, BondType.SINGLE));
        StereoInfoDTO stereo = new StereoInfoDTO(c, parity, StereoType.TETRAHEDRAL, List.of(c, f, cl, br));
        return new StructureDTO(List.of(c, f, cl, br), bonds, List.of(stereo));
    }

    @Test
    void restoresTheStructureOfAnInChI() throws InChIServiceException {
        StructureDTO restored = service.restoreStructureFromInChI("InChI=1S/C2H6O/c1-2-3/h3H,2H2,1H3");
        assertEquals(3, restored.getAtoms().size());
        assertEquals(2, restored.getBonds().size());
        assertEquals("O", restored.getAtoms().get(2).getElement());
        assertEquals(1, restored.getAtoms().get(2).getHydrogenCounts()[0]);
    }

    @Test
    void refusesAMalformedInChI() {
        assertThrows(InChIServiceException.class, () -> service.restoreStructureFromInChI("InChI=1S/xyz"));
    }
}
