package beldetia.marvin.io;

import beldetia.formats.MolInputStream;
import beldetia.struc.MDocument;
import beldetia.struc.Molecule;

import com.beldetia.common.annotations.PublicApi;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Abstract base class for molecule importer modules.
 * If you want to implement a new molecule import format
 * in addition to the already supported ones in MarvinBeans,
 * derive your class from this.
 */
@PublicApi
public abstract class MolImportModule {

  /**
   * Set only by initMolImport(MRecord, String). It stays null for modules fed through the
   * MolInputStream overload, and getLineCount then reports 0.
   */
  private MolInputStream molInputStream = null;
  
  /**
   * Sets module specific options.
   * @param options the options as a string
   * <br>optional
   * @throws IllegalArgumentException if the options string is invalid
   */
  public void setOptions(String options) throws IllegalArgumentException {
    // The base module accepts only null or an empty string. A subclass that takes options must
    // override this method.
    if (options != null && options.length() != 0) {
      throw new IllegalArgumentException("Unknown options \""+options+"\"");
    }
  }

  /**
   * Sets the MRecord to be imported.
   * The record must be explicitly extracted from the MRecordImporter,
   * this method received it. The molecule can be retrieved easily by
   * calling <code>createMol()</code>, this method creates a molecule
   * with all necessary attributes set correspondingly.
   * @param record the MRecord to be imported
   * @param fname the name of the file being imported (informative only)
   * @throws java.io.IOException if an I/O error occurs when reading moldata
   */
  public void initMolImport(MRecord record, String fname)
    throws java.io.IOException {
    // create a MolInputStream from the molecule string
    String molstr = record.getMolString();
    // The same encoding is used to encode the string and is handed to the stream, so the bytes
    // decode back to the same text.
    String enc    = record.getEncoding();
    // convert the String to a byte array with the proper character encoding
    byte[] moldata = (enc != null) ? molstr.getBytes(record.getEncoding()) : molstr.getBytes();
    InputStream bais = new ByteArrayInputStream(moldata);
    // The stream is kept in the field so getLineCount reflects the lines read from this record.
    molInputStream = new MolInputStream(bais, record.getFormat(), enc, fname);
    // Passes control to the stream overload, which subclasses override to start reading.
    initMolImport(molInputStream);
  }

    /**
     * Sets the source to read molecules. This is
     * useful for modules which support multi-molecule imports.
     * @param is the input stream to read molecules from
     * @throws java.io.IOException if an I/O error occurs when reading moldata
     */
    public void initMolImport(MolInputStream is) throws IOException {
        // if a module has its own input stream it should overwrite
        // this method, otherwise (if it uses base class's input stream)
        // it can do nothing here
    }

  /**
   * Reads the next molecule into <code>mol</code>
   * from the input stream opened by <code>initMolImport()</code>.
   * This functionality is defined here (still abstract) so that
   * a module which uses the base class's input stream for i/o has
   * to define it.
   * @param mol the molecule to read the data into
   * @return <code>true</code> if the molecule has been read successfully;
   * <code>false</code> otherwise
   * @throws java.io.IOException for I/O errors
   */
  public abstract boolean readMol(Molecule mol) throws IOException;

  /**
   * Creates a molecule of the appropriate format to be
   * used with this import module. Usually returns instance of Molecule class.
   * Descendants may signal errors by throwing a runtime exception.
   * @return the newly created molecule
   */
  public abstract Molecule createMol();
  
  /**
   * This module can handle whole documents. It is only meaningful for
   * importer modules.
   * @return <code>true</code> if this is a document importer module;
   * <code>false</code> otherwise.
   */
  public boolean isDocumentImporter() { return false; }

  /**
   * Reads the whole document into the <code>doc</code> Document object.
   * @param doc the MDocument to write the result to
   * @return the resulting MDocument object if the document was created successfully;
   * <code>null</code> otherwise
   * @throws java.io.IOException for I/O errors
   */
  public MDocument readDocument(MDocument doc) throws IOException {
    // The base module builds no document. This matches isDocumentImporter() returning false.
    return null;
  }

    /**
     * Default leaves the choice of browser view to the caller's context.
     */
    public enum PreferredView {Matrix, Spreadsheet, Default}

    /**
     * Identify preferred browser representation; default is depends on the context. Hook for extensions.
     *
     * @return PreferredView priority enum
     */
    public PreferredView getPreferredView() {
        return PreferredView.Default;
    }

    /**
     * Returns 0 until a record has been imported through initMolImport(MRecord, String).
     */
    public int getLineCount() {
    return molInputStream != null ? molInputStream.getLineCount() : 0;
  }
}
