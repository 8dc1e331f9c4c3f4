package beldetia.license;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class LicenseHandlerTest {

    @Test
    void checkLicenseRefusesEveryProduct() {
        LicenseHandler handler = LicenseHandler.getInstance();
        handler.setSoftwareInformation("Beldetia", "GenerFP CLI");
        LicenseException e = assertThrows(LicenseException.class,
                () -> handler.checkLicense("Structure to Name", "Server"));
        assertEquals("Structure to Name", e.getProduct());
        assertEquals("Marvin for JavaScript", assertThrows(LicenseException.class,
                () -> handler.checkLicense("Marvin for JavaScript")).getProduct());
        assertFalse(handler.isLicensed("Structure Search", null));
    }
}
