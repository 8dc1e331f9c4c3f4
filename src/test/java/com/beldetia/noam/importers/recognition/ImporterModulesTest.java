/*
 * Checks that the module ImporterModules offers for MOL V2 matches its own factory type, and that
 * for any other factory it matches only by a file extension that includes the leading dot. It also
 * checks that the module is not binary.
 */
package com.beldetia.noam.importers.recognition;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.beldetia.noam.importers.daylight.smiles.SmilesImporterFactory;
import com.beldetia.noam.importers.mdl.v2.mol.MolV2ImporterFactory;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class ImporterModulesTest {

    @Test
    void modulesMatchTheirFactoryOrTheExtensionTheDocumentImporterHandsOn() {
        List<ImporterModule> modules = new ImporterModules().stream().collect(Collectors.toList());
        // The module is found by the type of its factory. orElseThrow fails the test if no MOL V2
        // module is registered.
        ImporterModule mol = modules.stream()
                .filter(module -> module.getImporterFactory() instanceof MolV2ImporterFactory)
                .findFirst().orElseThrow();

        assertTrue(mol.matches(new MolV2ImporterFactory()));
        assertFalse(mol.matches(new SmilesImporterFactory()));
        // DocumentImporter keeps the dot of the file extension
        assertTrue(mol.matches(new SmilesImporterFactory(), ".MOL"));
        // With a foreign factory, the extension alone decides, and ".smi" is not one the MOL
        // module accepts.
        assertFalse(mol.matches(new SmilesImporterFactory(), ".smi"));
        assertFalse(mol.isBinary());
    }
}
