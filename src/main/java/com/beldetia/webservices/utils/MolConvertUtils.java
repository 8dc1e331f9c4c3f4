/*
 * Turns molecules into export output through MolExporter: text results are returned as they are,
 * byte arrays are base64 encoded, and any other object is Java-serialized and then base64 encoded.
 * convert first gives zero-dimensional molecules 2D coordinates, then applies the first filter's
 * aromatize or dearomatize request, and wraps the result with the requested format in a
 * MolConvertResponse. export uses the same output handling with no cleaning or filtering.
 * convertToRxn returns a reaction view of a molecule when one exists or can be converted.
 */
package com.beldetia.webservices.utils;

import beldetia.calculations.clean.Cleaner;
import beldetia.formats.MolExporter;
import beldetia.marvin.modules.reaction.ReactionConverter;
import beldetia.struc.Molecule;
import beldetia.struc.RxnMolecule;

import com.beldetia.webservices.request.dummy.DummyFilterObject;
import com.beldetia.webservices.response.MolConvertResponse;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.Base64;
import java.util.List;

public class MolConvertUtils {

    public static MolConvertResponse convert(Molecule mol, List<DummyFilterObject> filters, String parameters) throws Exception {

        // Cleans structures if they have 0 dimension.
        if (mol.getDim() == 0) {
            Cleaner.clean(mol, 2);
        }

        // Filters change mol in place, so they must run before export for the output to reflect
        // them.
        handleFilters(mol, filters);
        Object converted = MolExporter.exportToObject(mol, parameters);
        MolConvertResponse response = new MolConvertResponse();
        // Text output fills structure, while binary output fills binaryStructure instead, so a
        // response carries only one of the two.
        if (converted instanceof String) {
            response.setStructure((String) converted);
        } else if (converted instanceof byte[]) {
            response.setBinaryStructure(Base64.getEncoder().encodeToString((byte[]) converted));
        } else {
            // Any other object is serialized and sent base64 encoded
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Closing the stream flushes the serialized data into baos before toByteArray reads
            // it.
            try (ObjectOutputStream oos = new ObjectOutputStream(baos)) {
                oos.writeObject(converted);
            }

            byte[] bytes = baos.toByteArray();
            response.setBinaryStructure(Base64.getEncoder().encodeToString(bytes));
            converted = bytes;
        }
        // The format field echoes the caller's parameters string unchanged.
        response.setFormat(parameters);
        return response;
    }

    private static void handleFilters(Molecule mol, List<DummyFilterObject> filters) {
        // An empty list leaves mol untouched; only the first filter is read, and any definition
        // other than aromatize or dearomatize throws IllegalArgumentException.
        if (!filters.isEmpty()) {
            // todo: handle more than only 1 filter string
            switch (filters.get(0).getParameters().getStandardizerDefinition()) {
                case aromatize:
                    mol.aromatize();
                    break;
                case dearomatize:
                    mol.dearomatize();
                    break;
                default:
                    throw new IllegalArgumentException("Cannot handle standardization request: " + filters.get(0).getParameters().getStandardizerDefinition());
            }
        }
    }

    public static RxnMolecule convertToRxn(Molecule mol) {
        RxnMolecule rxn = RxnMolecule.getReaction(mol);
        // Returns null when the molecule is not already a reaction and the converter does not
        // yield an RxnMolecule.
        if (rxn == null) {
            Molecule temp = ReactionConverter.convertToReaction(mol);
            if (temp instanceof RxnMolecule) {
                rxn = (RxnMolecule) temp;
            }
        }
        return rxn;
    }

    public static String base64Encode(byte[] bytes) {
        return Base64.getEncoder().encodeToString(bytes);
    }

    public static byte[] convertToByteArray(Object obj) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(baos);
        oos.writeObject(obj);
        // Flushing and closing push buffered serialized bytes into baos before they are copied
        // out.
        oos.flush();
        oos.close();

        return baos.toByteArray();
    }

    public static String export(Molecule molecule, String outputParams) throws IOException {
        // Same result dispatch as convert, without dimension cleaning or filters.
        Object converted = MolExporter.exportToObject(molecule, outputParams);
        if (converted instanceof String) {
            return (String) converted;
        } else if (converted instanceof byte[]) {
            return base64Encode((byte[]) converted);
        } else {
            return base64Encode(convertToByteArray(converted));
        }
    }
}
