package com.beldetia.noam.testsets;

import com.beldetia.noam.testsets.complex.Complex;
import com.beldetia.noam.testsets.features.Features;

import java.io.File;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Optional;

/**
 * Resource names here are relative, so they resolve against the package of getClass(). A subclass
 * in another package would look under its own package.
 */
public class MoleculeRepository {
        
    private static final String REPRODUCE_PATH = "reproduce/";
        
    /**
     * Gather the file contents of all the Features in a particular format.
     * @param format    the format of the molecules
     * @param excluded  the list of Features that should be excluded from the collection
     * @return  a Collection of Object[] containing each molecule's content (cont) and description (desc) as String
     */
    public Collection<Object[]> retrieveFeatureCollection(Format format, Features... excluded) {
        List<Object[]> features = new LinkedList<>();

        // Rows follow the declaration order of Features. Duplicates in excluded are harmless, and
        // an empty excluded keeps every feature.
        Arrays.stream(Features.values())
            .filter(o -> !Arrays.asList(excluded).contains(o))
            .forEach(feature -> {
                final String source = retrieveFeature(feature, format);
                final String description = feature.getDescription();
                // An empty string covers three cases: no file in this format, an empty file, and
                // an unreadable file. All three are dropped, so the result can be shorter than
                // Features.values().
                if (!source.isEmpty()) {
                    // Each row is {content, description}, in that order.
                    features.add(new Object[] {source, description });
                }
            });

        return features;
    }

    /**
     * Gather the file contents of all the Features in a particular format.
     * 
     * @param format    the format of the molecules
     * @param excluded  the list of Features that should be excluded from the collection
     * @return  a String array of each molecule's content
     */
    public String[] retrieveFeatureSources(Format format, Features... excluded) {
        List<String> features = new LinkedList<>();
        
        // Same filtering and ordering as retrieveFeatureCollection, but without the descriptions.
        Arrays.stream(Features.values())
            .filter((Features o) -> !Arrays.asList(excluded).contains(o))
            .forEach((Features feature) -> {
                final String source = retrieveFeature(feature, format);
                if (!source.isEmpty()) {
                    features.add(source);
                }
            });
        
       return features.toArray(new String[0]);
    }

    /**
     * Retrieves the stored molecule representing a particular feature in a particular file format.
     * 
     * @param feature   the chemical feature
     * @param format    the format of the molecule
     * @return          an empty String, if the requested format is not supported by the given feature, otherwise 
     *                  the contents of the file of the specific feature; this method should only be used with
     *                  textual formats
     */
    public String retrieveFeature(Features feature, Format format) {
        // The file name is the constant's toString() lower-cased, under "features/" plus the
        // format path. Binary formats come back as one char per byte.
        return retrieve(feature.toString().toLowerCase(), format, format.getFeaturePath());
    }

    /**
     * Retrieves the stored molecule representing a particular feature in a particular file format.
     *
     * @param feature   the chemical feature
     * @param format    the format of the molecule.
     * @return if it is available, a {@link File}, containing the contents of the serialized data, otherwise an empty
     * {@link Optional}.
     *
     * @deprecated Use {@link MoleculeRepository#retrieveFeatureStream(Features, Format)} instead.
     */
    @Deprecated
    public Optional<File> retrieveFeatureFile(Features feature, Format format) {
        // The URL's path is wrapped as a File. For a resource inside a JAR, that File does not
        // name a readable file on disk.
        return retrieveFile(feature.toString().toLowerCase(), format, format.getFeaturePath());
    }

    /**
     * Retrieves the stored molecule representing a particular feature in a particular file format.
     *
     * @param feature   the chemical feature
     * @param format    the format of the molecule.
     * @return if it is available, an {@link InputStream} of the stored data, otherwise an empty
     * {@link Optional}.
     */
    public Optional<InputStream> retrieveFeatureStream(Features feature, Format format) {
        // The returned stream is left open, and the caller must close it.
        return retrieveStream(feature.toString().toLowerCase(), format, format.getFeaturePath());
    }

    /**
     * Retrieves the companion file, if it exists, of a particular molecule, stored in a particular file format.
     * 
     * @param feature   the chemical feature
     * @param format    the format of the molecule
     * @return          an empty String, if the companion file does not exist,
     *                  otherwise the contents of the companion file,
     *                  relevant to the specific feature in the specific format.
     */
    @Deprecated
    public String getCompanionFileContent(Features feature, Format format) {
        // Only VMN has companion ".amn" files. Every other format always gets "".
        if (Format.VMN == format) {
            String path = format.getFeaturePath();
            String name = feature.toString().toLowerCase();
            String resourceName = path + name + ".amn";

            if (getClass().getResource(resourceName) != null) {
                // The companion file is read as text in the default charset.
                return Retrievers.retrieveResource(getClass(), resourceName, false);
            }
        }

        return "";
    }

    /**
     * Retrieves the stored molecule representing a particular feature in a particular file format.
     * 
     * @param feature   the chemical feature
     * @param format    the format of the molecule
     * @param encoding  the encoding of the text file
     * @return          an empty String, if the requested format is not supported by the given feature, otherwise 
     *                  the contents of the file of the specific feature; this method should only be used with
     *                  textual formats
     */
    public String retrieveFeature(Features feature, Format format, Charset encoding) {
        return retrieve(feature.toString().toLowerCase(), format, format.getFeaturePath(), encoding);
    }

    /**
     * Gather the files of all the complex molecules in a particular format.
     * 
     * @param format    the format of the molecules
     * @param excluded  the list of complex features that should be excluded from the collection
     * @return          a Collection of Object[] containing each molecule's content (cont) and description (desc) as String
     */
    public Collection<Object[]> retrieveComplexCollection(Format format, Complex... excluded) {
        // Same rules as retrieveFeatureCollection, applied to Complex and its "complex/"
        // directory.
        List<Object[]> complexes = new LinkedList<>();
        
        Arrays.stream(Complex.values())
            .filter(o -> !Arrays.asList(excluded).contains(o))
            .forEach(complex -> {
                final String source = retrieveComplex(complex, format);
                final String description = complex.getDescription();
                if (!source.isEmpty()) {
                    complexes.add(new Object[] { source, description });
                }
            });
    
        return complexes;
    }
    
    /**
     * Retrieves the stored molecule representing a particular complex feature in a particular file format.
     *
     * @param complex   the chemical feature
     * @param format    the format of the molecule
     * @return          an empty String, when the complex feature isn't available in this format, otherwise
     *                  the contents of the file, relevant to the specific complex feature, in the specific format;
     *                  this method should only be used with textual formats
     */
    public String retrieveComplex(Complex complex, Format format) {
        // For example, CATENANE with MDL_MOL looks up "complex/mdl/mol/catenane.mol".
        return retrieve(complex.toString().toLowerCase(), format, format.getComplexPath());
    }
    
    /**
     * Retrieves the stored molecule representing a particular complex feature in a particular file format.
     *
     * @param complex   the chemical feature
     * @param format    the format of the molecule
     * @param encoding  the encoding of the text file
     * @return          an empty String, when the complex feature isn't available in this format, otherwise
     *                  the contents of the file, relevant to the specific complex feature, in the specific format;
     *                  this method should only be used with textual formats
     */
    public String retrieveComplex(Complex complex, Format format, Charset encoding) {
        return retrieve(complex.toString().toLowerCase(), format, format.getComplexPath(), encoding);
    }

    private String retrieve(String name, Format format, String path) {
        // Extensions are tried in order. For IUPAC_INCHI, name.inchi is tried before name.rinchi.
        for (String ext : format.getExtension()) {
            String resourceName = path + name + '.' + ext;
            if (getClass().getResource(resourceName) != null) {
                // The format decides whether to read bytes or text. Text is read in the default
                // charset.
                return Retrievers.retrieveResource(getClass(), resourceName, format.isBinary());
            }
        }
        return "";
    }

    private Optional<File> retrieveFile(String name, Format format, String path) {
        for (String ext : format.getExtension()) {
            String resourceName = path + name + '.' + ext;
            if (getClass().getResource(resourceName) != null) {
                // getResource is called a second time here, after the check above.
                URL url = getClass().getResource(resourceName);
                try {
                    return Optional.of(new File(url.toURI()));
                } catch (URISyntaxException | IllegalArgumentException e) {
                    return Optional.of(new File(url.getFile()));
                }
            }
        }
        return Optional.empty();
    }

    private Optional<InputStream> retrieveStream(String name, Format format, String path) {
        for (String ext : format.getExtension()) {
            String resourceName = path + name + '.' + ext;
            // The stream is not closed here. Ownership passes to the caller.
            InputStream stream = getClass().getResourceAsStream(resourceName);
            if (stream != null) {
                return Optional.of(stream);
            }
        }
        return Optional.empty();
    }
    
    /**
     * This overload ignores isBinary, so even a binary format is decoded with the given charset.
     */
    private String retrieve(String name, Format format, String path, Charset encoding) {
        for (String ext : format.getExtension()) {
            String resourceName = path + name + '.' + ext;
            if (getClass().getResource(resourceName) != null) {
                return Retrievers.retrieveResource(getClass(), resourceName, encoding);
            }
        }
        return "";
    }
    
    /**
     * fileName must include its extension and any subdirectory. It resolves under "reproduce/" in
     * this class's package, and the caller chooses binary or text.
     */
    public String retrieveReproducedIssue(String fileName, boolean isBinary) {
        String fullResourceName = REPRODUCE_PATH + fileName;
        return Retrievers.retrieveResource(getClass(), fullResourceName, isBinary);
    }
}
