/*
 * Checks that CXON imports into a ChemicalDocument, both with asCXON() and by recognition from an
 * empty context. CXON is a JSON layout in which atoms, bonds, groups and reactions carry string
 * ids that other entries point back to. The tests cover a charged molecule with a wedge, a
 * reaction whose arrow sits in displayProperties and is matched to the reaction by its id, a
 * repeating-unit group, and truncated input. Each test runs the importer field and compares the
 * parsed model with the values written in the JSON.
 */
package com.beldetia.noam.importers.beldetia.cxon;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.beldetia.noam.importers.DocumentImporter;
import com.beldetia.noam.importers.DocumentImporterContext;
import com.beldetia.noam.importers.exceptions.FormatMismatchException;
import com.beldetia.noam.model.BondType;
import com.beldetia.noam.model.ChemicalDocument;
import com.beldetia.noam.model.Group;
import com.beldetia.noam.model.Molecule;
import com.beldetia.noam.model.Reaction;
import com.beldetia.noam.model.graphical.Arrow;
import com.beldetia.noam.model.graphical.TextBox;
import com.beldetia.noam.model.groups.RepeatingUnit;


import org.junit.jupiter.api.Test;

class CxonImportTest {

    /** Methylammonium: +1 on N, a wedge from C to N, an unknown key that the importer skips. */
    static final String METHYLAMMONIUM = """
            {
              "$schema": "test",
              "producer": {"name": "hand-written", "tags": ["a", 1, {"b": [true]}]},
              "molecules": [
                {
                  "id": "m1",
                  "atoms": [
                    {"id": "a1", "symbol": "C", "location": {"x": 0.0, "y": 0.0}},
                    {"id": "a2", "symbol": "N", "charge": 1, "location": {"x": 1.54, "y": 0.0}}
                  ],
                  "bonds": [
                    {"id": "b1", "type": "UP", "startAtom": "a1", "endAtom": "a2"}
                  ]
                }
              ]
            }
            """;

    /** Ethanol to acetaldehyde with the reaction arrow given as its display property. */
    private static final String OXIDATION = """
            {
              "reactions": [
                {
                  "id": "r1",
                  "direction": "FORWARD",
                  "reactants": [{"id": "m1",
                    "atoms": [{"id": "a1", "symbol": "C"}, {"id": "a2", "symbol": "C"}, {"id": "a3", "symbol": "O"}],
                    "bonds": [{"id": "b1", "type": "SINGLE", "startAtom": "a1", "endAtom": "a2"},
                              {"id": "b2", "type": "SINGLE", "startAtom": "a2", "endAtom": "a3"}]}],
                  "products": [{"id": "m2",
                    "atoms": [{"id": "a4", "symbol": "C"}, {"id": "a5", "symbol": "C"}, {"id": "a6", "symbol": "O"}],
                    "bonds": [{"id": "b3", "type": "SINGLE", "startAtom": "a4", "endAtom": "a5"},
                              {"id": "b4", "type": "DOUBLE", "startAtom": "a5", "endAtom": "a6"}]}]
                }
              ],
              "graphicalObjects": [
                {"id": "t1", "shape": "TEXTBOX",
                 "points": [{"x": 0, "y": 2}, {"x": 3, "y": 2}, {"x": 3, "y": 1}, {"x": 0, "y": 1}],
                 "paragraphs": [{"sections": [{"text": "oxidation"}]}]}
              ],
              "displayProperties": {
                "reactionDisplayProperties": {
                  "customized": [
                    {"id": "r1", "arrow": {"id": "o1", "shape": "ARROW", "arrowType": "SINGLE",
                      "head": {"location": {"x": 6.0, "y": 0.0}},
                      "tail": {"location": {"x": 3.0, "y": 0.0}}}}
                  ]
                }
              }
            }
            """;

    /** Polyethylene-like chain with a repeating-unit S-group over the two middle carbons. */
    private static final String SRU = """
            {"molecules": [{"id": "m1",
              "atoms": [{"id": "a1", "symbol": "C"}, {"id": "a2", "symbol": "C"},
                        {"id": "a3", "symbol": "C"}, {"id": "a4", "symbol": "C"}],
              "bonds": [{"id": "b1", "type": "SINGLE", "startAtom": "a1", "endAtom": "a2"},
                        {"id": "b2", "type": "SINGLE", "startAtom": "a2", "endAtom": "a3"},
                        {"id": "b3", "type": "SINGLE", "startAtom": "a3", "endAtom": "a4"}],
              "groups": [{"id": "sg1", "type": "REPEATING_UNIT", "atoms": ["a2", "a3"],
                          "repetition": {"value": "n", "pattern": "HEAD_TO_TAIL"}}]}]}
            """;

    private final DocumentImporter importer = new DocumentImporter();

    /**
     * Context that forces the CXON module instead of recognition.
     */
    private static DocumentImporterContext asCxon() {
        return DocumentImporterContext.builder().asCXON().build();
    }

    @Test
    void recognizesCxonWithoutAForcedFormat() throws Exception {
        // An empty context leaves format recognition to the importer.
        ChemicalDocument document = importer.importDocument(METHYLAMMONIUM,
                DocumentImporterContext.builder().build());

        assertEquals(2, document.getMolecules().get(0).getAtoms().size());
    }

    @Test
    void importsAReactionWithItsArrowAndATextBox() throws Exception {
        ChemicalDocument document = importer.importDocument(OXIDATION, asCxon());

        Reaction reaction = document.getReactions().get(0);
        // One reactant m1 and one product m2, each written inline in the reaction.
        assertEquals(1, reaction.getReactants().size());
        Molecule product = reaction.getProducts().get(0);
        // Bonds keep their listed order, so index 1 of the product is b4, the C=O bond.
        assertEquals(BondType.DOUBLE, product.getBonds().get(1).getType());
        // The arrow is found through the reaction, whose id r1 links it under
        // reactionDisplayProperties.customized. Its head and tail x values come from their
        // location objects.
        Arrow arrow = document.getDisplayProperties().getReactionDisplayProperties().getReactionArrow(reaction)
                .orElseThrow();
        assertEquals(Arrow.ArrowType.SINGLE, arrow.getArrowType());
        assertEquals(6.0, arrow.getHead().getLocation().getX(), 1e-9);
        assertEquals(3.0, arrow.getTail().getLocation().getX(), 1e-9);
        TextBox textBox = assertInstanceOf(TextBox.class, document.getGraphicalElements().get(0));
        // Only the text box lands in the graphical elements; the arrow read from the display
        // properties adds none.
        assertEquals(1, document.getGraphicalElements().size());
        assertEquals("oxidation", textBox.getParagraphs().get(0).getTextualContent());
    }

    @Test
    void importsAnSGroupOfAMolecule() throws Exception {
        ChemicalDocument document = importer.importDocument(SRU, asCxon());

        Molecule molecule = document.getMolecules().get(0);
        // Groups are keyed by their CXON id. The unit holds only a2 and a3, while the molecule
        // keeps all four atoms.
        Group group = molecule.getGroups().get("sg1");
        RepeatingUnit unit = assertInstanceOf(RepeatingUnit.class, group);
        assertEquals(2, unit.getAtoms().size());
        assertEquals(4, molecule.getAtoms().size());
    }

    @Test
    void reportsMalformedCxon() {
        // Cuts the text just before the first "bonds" key, inside the molecule, so braces and
        // brackets stay unclosed.
        String truncated = METHYLAMMONIUM.substring(0, METHYLAMMONIUM.indexOf("\"bonds\""));

        // Broken JSON under a forced CXON format gives FormatMismatchException.
        assertThrows(FormatMismatchException.class, () -> importer.importDocument(truncated, asCxon()));
    }
}
