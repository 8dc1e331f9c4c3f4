package com.beldetia.noam.testsets;

import java.util.Arrays;
import java.util.List;

/**
 * Supported file formats for the molecules stored in the repository.
 */
public enum Format {
    /**
     * Every path ends with "/" because a prefix is put in front of it and the file name is
     * appended directly after it.
     */
    BELDETIA_MRV("beldetia/mrv/", false, "mrv"),
    BELDETIA_JSON("beldetia/json/", false, "json"),
    BELDETIA_SERIALIZED("beldetia/serialized/", false, "ser"),
    DAYLIGHT_SMILES("daylight/smi/", false, "smi"),
    MDL_MOL("mdl/mol/", false, "mol"),
    /**
     * MDL_MOL and MDL_RGFILE share the "mol" extension, so only their directories tell them apart.
     */
    MDL_RGFILE("mdl/rgfile/", false, "mol"),
    MDL_SKC("mdl/skc/", true, "skc"),
    CAMBRIDGESOFT_CDX("cambridgesoft/cdx/", true, "cdx"),
    /**
     * Extensions are tried in the order listed and the first one that exists wins, so "inchi" is
     * preferred over "rinchi".
     */
    IUPAC_INCHI("iupac/inchi/", false, "inchi", "rinchi"),
    VMN("thomson/vmn/", true, "vmn");

    private String path;

    private List<String> extension;

    private boolean binary;

    /**
     * Creates a new {@link Format}.
     *
     * @param path     The directory path where this format is found
     * @param extension The file extension(s) of this format
     * @param isBinary Set to {@code true} to indicate that the format is in binary form
     */
    Format(String path, boolean isBinary, String... extension) {
        this.path = path;
        // This is a fixed-size list backed by the varargs array, and getExtension hands it out as
        // is.
        this.extension = Arrays.asList(extension);
        this.binary = isBinary;
    }

    /**
     * @return the path where the formatted feature molecules can be found in the repository
     */
    String getFeaturePath() {
        return "features/" + path;
    }

    /**
     * @return the path where the formatted complex molecules can be found in the repository
     */
    String getComplexPath() {
        return "complex/" + path;
    }

    /**
     * @return the extension(s) of this format
     */
    List<String> getExtension() {
        return extension;
    }

    /**
     * @return {@code true} if the format is a binary format.
     */
    boolean isBinary() {
        return binary;
    }
}
