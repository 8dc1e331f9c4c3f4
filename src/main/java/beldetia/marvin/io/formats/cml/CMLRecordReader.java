package beldetia.marvin.io.formats.cml;

import beldetia.common.util.IntVector;
import beldetia.common.util.LongVector;
import beldetia.common.util.MProgressMonitor;
import beldetia.common.util.StringTools;
import beldetia.formats.MFileFormatUtil;
import beldetia.formats.MolFormatException;
import beldetia.formats.MolInputStream;
import beldetia.marvin.io.MPropHandler;
import beldetia.marvin.io.MPropertyReader;
import beldetia.marvin.io.MRecord;
import beldetia.marvin.io.MRecordParseException;
import beldetia.marvin.io.MRecordReader;
import beldetia.marvin.io.PositionedInputStream;
import beldetia.marvin.io.formats.XmlImport;
import beldetia.struc.MPropertyContainer;
import beldetia.struc.prop.MStringProp;

import com.beldetia.common.annotations.RemovalDate;
import com.beldetia.common.annotations.SubjectToRemoval;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.StringTokenizer;
import java.util.regex.Pattern;

/**
 * RecordReader for CML data written to MRecord objects.
 * Multiple records handling supported as of production of CML data with
 * embedded molecule. The reader does not impose any restrictions to
 * the header of the file but the data must start with a
 * molecule or reaction tag (which can be embedded into a document tag).
 */
public class CMLRecordReader extends XmlImport implements MRecordReader, MPropertyReader {

    /**
     * Matches lines whose first non-blank text is an mrvAlias=, mrvPseudo= or mrvExtraLabel=
     * attribute; only these lines get the character reference rewrite in readLine.
     */
    private static final String REGEX = "^[ \\t]*mrv(Alias|Pseudo|ExtraLabel)=.*";
    private static final Pattern PATTERN = Pattern.compile(REGEX);

    /**
     * Versions below this one, and every version starting with PLATINUM_VERSIONS_PREFIX, are read
     * with complex encoding. For example, 24.3.1 and 24.4.0 are complex, while 24.3.2 and 24.5 are
     * simple.
     */
    private static final String SIMPLE_ENCODING_FROM_VERSION = "24.3.2";

    // versions with this prefix use complex encoding
    private static final String PLATINUM_VERSIONS_PREFIX = "24.4";

    /**
     * Null when a MolInputStream is passed in, because its options are then not split out of opts.
     */
    private final String importOptions;
    private final IntVector lineNumberMap;
    /** true until the header or the first record has been read.*/
    private boolean beforeParsing;
    private String rootElement;
    private String rootElementString;
    private boolean inputIsMrv;

    private boolean propertyRecord;

    /** Count of parsed records. */
    private int recordCount;
    private MHeader header;
    private String trashstr = null; // trash readtill
    private String moleculeName;

    /**
     * stream = MolInputStream to detect the encoding or
     * stream = InputStream, options = format options
     *
     * @param istr inputstream or molinputstream
     * @param opts format+options
     * @throws MRecordParseException if reading header fails
     * @throws IOException if reading header fails
     */
    public CMLRecordReader(InputStream istr, String opts)
            throws IOException, MRecordParseException {

        MolInputStream mis;
        if (istr instanceof MolInputStream) {
            mis = (MolInputStream) istr;
            importOptions = null;
        } else {
            String[] fmtopts = MFileFormatUtil.splitFormatAndOptions(opts);
            mis = new MolInputStream(istr, fmtopts[0]);
            importOptions = fmtopts[1];
        }
        recordCount = 0;
        // lineNumberMap: line counts of the input where grabbed headers were read
        lineNumberMap = new IntVector();
        initImport(mis);
        beforeParsing = true;
        rootElement = null;
        rootElementString = null;
        inputIsMrv = false;
        propertyRecord = false;
        initHeader();
    }

    /**
     * Reads the first tag. If it is a molecule, reaction or MDocument tag, the line is pushed back
     * from that tag's column so nextRecord parses it as the first record. Otherwise the tag is
     * taken as the root, and the following tag decides whether a Marvin header must be read.
     */
    private void initHeader() throws IOException, MRecordParseException {
        boolean moreTagsInLine = false;
        String tagname0 = readTillNextTag(null, null);
        if (tagname0 == null) {
            throw new MolFormatException("Invalid CML file, starting XML tag not found");
        }
        String line = getCurrentLine();// save current line
        int column = getCurrentTagColumn();
        String s = line.substring(column).trim();
        String firsttag = null;
        String tagname = null;
        if (s.charAt(0) == '<') {
            // More than one '>' token means other tags follow the root on the same line, so only
            // the first token, with its '>' restored, is the root tag text.
            StringTokenizer stk = new StringTokenizer(s, ">");
            if (stk.countTokens() > 1) {// more than root tag in then line
                moreTagsInLine = true;
                firsttag = stk.nextToken() + ">";// probably root tag
            } else {
                firsttag = s;
            }
            // Tag name examples: "<cml xmlns='x'>" gives cml, "<cml/>" gives cml, and "<cml>"
            // gives cml by dropping the first and last characters.
            int x = firsttag.indexOf(' ');
            if (x > -1) {
                tagname = firsttag.substring(1, x).toLowerCase();// case insensitive
            } else if (firsttag.endsWith("/>")) {
                tagname = firsttag.substring(1, firsttag.lastIndexOf('/')).toLowerCase();
            } else {
                tagname = firsttag.substring(1, firsttag.length() - 1);// remove <>s
            }
            if (rootElement == null && !isChemicalStructureTag(tagname)) {
                rootElement = tagname; // provisional root tag (header contains it)
                rootElementString = firsttag;
            }
        }
        if (isMDocumentTag(tagname)) { // MDocument root
            inputIsMrv = true;
        }
        MRecord rec = null;
        if (isChemicalStructureTag(tagname)) {// data starts w/ <molecule> (or <reaction>)
            putBackLine(column);
        } else { // then either starts w/ Root <TAG == rootElement> or MDocument
            StringBuilder sb = new StringBuilder();
            StringBuilder restLine = new StringBuilder();
            String nt = readTillNextTag(sb, restLine);
            // Text after the next tag that readTillNextTag already consumed; it is cut from the
            // next grabbed text because the line is read again after being put back.
            trashstr = restLine.toString();
            if (moreTagsInLine) {
                putBackLine(column); // put the line back for parsing
            } else {
                putBackLine();
            }
            if (nt.equalsIgnoreCase("MHead") || nt.equalsIgnoreCase("propertyList")) {
                inputIsMrv = true;
                rec = searchHeader();// eventually <MHead> or <propertyList>
            } else if (isMDocumentTag(nt)) { // MDocument after the root tag
                inputIsMrv = true;
            }
        }
        if (rec instanceof MHeader) {
            header = (MHeader) rec;
            beforeParsing = false;
        }
        // The generation version is only looked for in a <cml> root start tag. A missing version
        // leaves complexEncoding false.
        if (rootElement != null&& rootElement.equalsIgnoreCase("cml")) {
            String version = VersionParser.getGenerationVersion(rootElementString);
            complexEncoding = version != null && (StringTools.compareVersions(version, SIMPLE_ENCODING_FROM_VERSION) < 0 || version.startsWith(PLATINUM_VERSIONS_PREFIX));
        }
    }

    /**
     * Progress is not reported; the monitor is ignored.
     */
    @Override
    public void setProgressMonitor(MProgressMonitor pmon) {
    }

    /**
     * Read the next record (if any).
     * <p>If no more data available, returns null.</p>
     * @throws MRecordParseException if reading header fails
     * @throws IOException if reading header fails
     * @return the next record
     */
    @Override
    public MRecord nextRecord() throws MRecordParseException, IOException {
        return nextRecord(false);
    }

    /**
     * Read the next record, but does not create the MRecord object, just skips
     * (because of speed).
     * <p>If no more data available, returns null.
     * @throws MRecordParseException if reading header fails
     * @throws IOException if reading header fails
     * @return the next record (empty)
     */
    @Override
    public MRecord skipRecord() throws MRecordParseException, IOException {
        return nextRecord(true);
    }

    /**
     * Detects "molecule" (or "reaction", or MDocument) tag.
     * @param tagname possible tag name
     * @return true, if the specified tag name is a valid Mrv document tag
     */
    private static boolean isChemicalStructureTag(String tagname) {
        return tagname != null
                && (tagname.equalsIgnoreCase("molecule")
                || tagname.equalsIgnoreCase("reaction")
                || tagname.equalsIgnoreCase("MDocument"));
    }

    private static boolean isMDocumentTag(String tagname) {
        return "MDocument".equalsIgnoreCase(tagname);
    }

    /**
     * <p>Tries to search either <MHead> or <propertyList>.
     * @return mrv grabbed header
     * @throws MRecordParseException on unexpected end of file or unexpected closing tag
     * @throws IOException if failed to read mrv grabbed header
     */
    private MRecord searchHeader()
        throws MRecordParseException, IOException {
        StringBuilder grabsb = new StringBuilder();
        String xmlhdr = getGrabbedHeader();
        if (xmlhdr != null && xmlhdr.length() != 0) {
            grabsb.append(xmlhdr);
            if (xmlhdr.charAt(xmlhdr.length() - 1) != '\n') {
                grabsb.append(inputStream.getLastEOL());
            }
            // Records the input line where this XML header was grabbed; endRecord hands these on
            // in its map.
            lineNumberMap.add(inputStream.getLineCount());
        }
        String s = null;
        ByteArrayOutputStream boutstr = new ByteArrayOutputStream();
        MHeader h = null;
        boolean firstIsRootTag = true;
        int startlineno = 0;
        // <MHead> or <propertyList> or <molecule>
        while ((firstIsRootTag && rootElement == null) || !isChemicalStructureTag(s)) {
            long startpos = getCurrentTagFilePos();
            startlineno = getLineCount();
            grabsb = new StringBuilder();
            s = readNextTag(grabsb);
            if (trashstr != null) {
                if (grabsb.toString().startsWith(trashstr)) {
                    grabsb.delete(0, trashstr.length() - 1);
                    trashstr = null;
                }
            }
            if (s == null) {
                if (rootElement != null) {
                    throw new MRecordParseException(getPosition(), "unexpected end of file");
                } else {
                    return null;
                }
            }
            if (isMDocumentTag(s)) {
                inputIsMrv = true;
            }
            if (isTagClosing()) {
                if (s != null && rootElement != null && s.equals(rootElement)) {
                    return null;
                } else {
                    throw new MRecordParseException(getPosition(), "unexpected </" + s + ">");
                }
            }
            if (firstIsRootTag && rootElement == null) { // first tag becomes the root unless it is a structure tag
                if (!isChemicalStructureTag(s)) {
                    // read header immediately after start of XML
                    rootElement = s;
                    rootElementString = grabsb.toString();
                } else {
                    // structure without <MHead> or <propertyList>
                    firstIsRootTag = false;
                    boutstr.write(grabsb.toString().getBytes());
                    boutstr.close();
                    h = new MHeader(startpos, startpos, startlineno, startlineno, boutstr);
                }
            } else if (s.equalsIgnoreCase("MHead")
                    || s.equalsIgnoreCase("propertyList")) {
                // found the Marvin header, which may precede <molecule>
                inputIsMrv = true;
                skipTag(s, grabsb);
                long endpos = getCurrentTagFilePos();
                boutstr.write(grabsb.toString().getBytes());
                h = new MHeader(startpos, endpos, startlineno, getLineCount(), boutstr);
                return h;
            } // else continue the loop
        }
        if (isChemicalStructureTag(s)) {
            // Pushes back every line read since the structure tag started, so nextRecord reads
            // that tag again as the first record.
            int endlineno = getLineCount();
            for (int i = 0; i < (endlineno - startlineno); i++) {
                putBackLine();
            }
        }
        return h;
    }

    private MRecord nextRecord(boolean skip)
            throws MRecordParseException, IOException {
        StringBuilder grabsb = new StringBuilder();
        // The grabbed XML header is counted in xmlhdrlen, including any EOL added here, so that it
        // can be cut off the record text at the end.
        String xmlhdr = getGrabbedHeader();
        int xmlhdrlen = 0;
        if (xmlhdr != null && xmlhdr.length() != 0) {
            grabsb.append(xmlhdr);
            xmlhdrlen = xmlhdr.length();
            if (xmlhdr.charAt(xmlhdrlen - 1) != '\n') {
                grabsb.append(inputStream.getLastEOL());
                xmlhdrlen++;
            }
            lineNumberMap.add(inputStream.getLineCount());
        }
        long startpos = getCurrentTagFilePos();
        int startlineno = getLineCount();
        StringBuilder tsb = new StringBuilder();
        String s = readNextTag(tsb);
        if (trashstr != null && trashstr.length() > 0) {
            if (tsb.toString().startsWith(trashstr)) {
                tsb.delete(0, trashstr.length() - 1);
                trashstr = null;
            }
        }
        grabsb.append(tsb);//append tsb
        // End of input is an error only while a root element is still open.
        if (s == null) {
            if (rootElement != null) {
                Throwable ex = new EOFException("unexpected end of file");
                throw new MRecordParseException(getPosition(), ex);
            } else {
                return null;
            }
        }
        // A self-closing <MDocument/> is reported as a closing tag but is an empty record, not the
        // end of the input. Any other closing tag must close the root and ends the records.
        if (isTagClosing() && !getCurrentLine().trim().startsWith("<MDocument/>")) {
            if (s != null && rootElement != null && s.equals(rootElement)) {
                return null;
            } else {
                throw new MRecordParseException(getPosition(), "unexpected </" + s + ">");
            }
        }
        // On the first record, a non-structure tag is the root element. It is recorded only if
        // initHeader found no header. The grab is cut back to the header part and the record
        // starts at the next tag.
        if (recordCount == 0) {// first record: step over the root element if present
            boolean cml_or_mrv_record = isChemicalStructureTag(s);
            if (cml_or_mrv_record) {
                startpos = getCurrentTagFilePos();
            } else {
                if (beforeParsing) {
                    rootElement = s;
                    rootElementString = grabsb.substring(xmlhdrlen);
                }
                grabsb.setLength(xmlhdrlen); // keep only grabhdr part
                startpos = getCurrentTagFilePos();
                if (s.equals(rootElement)) {
                    // Moves past the root tag text plus one more position. For example, "<cml>"
                    // found at 100 gives 106.
                    startpos += 1 + rootElementString.length();
                }
                startlineno = getLineCount();
                // When skipping, the next tag's text is not grabbed.
                s = readNextTag(skip ? null : grabsb);
                beforeParsing = false;
            }
        }
        if (s == null) {
            //possibly no record contained in file
            return null;
        }
        if (rootElement != null && s.equals(rootElement)) { // closing root tag: no more records
            if (isTagClosing() && !isTagSingle()) {
                return null;
            }
        }
        // Skipping keeps the mrv and property-record flags up to date but builds no text or
        // properties, so the record has null content.
        if (skip) { // only skip one record
            if (s.equalsIgnoreCase("MDocument")) {
                inputIsMrv = true;
                propertyRecord = false;
            } else if (s.equalsIgnoreCase("propertyList")) {
                propertyRecord = true;
            }
            skipTag(s, null);
            long endpos = getCurrentTagFilePos();
            return new MRecord(startpos, endpos, startlineno, null, null, null);
        }
        // read the whole record
        MPropertyContainer props = new MPropertyContainer();
        if (s.equalsIgnoreCase("molecule")
                || s.equalsIgnoreCase("reaction")) {
            readMoleculeOrReaction(s, props, grabsb);
        } else if (s.equalsIgnoreCase("MDocument")) {
            inputIsMrv = true;
            propertyRecord = false;
            // A self-closing MDocument has no content to read.
            if (!getCurrentLine().trim().startsWith("<MDocument/>")) {
                readMDocument(props, grabsb);
            }
        } else if (s.equalsIgnoreCase("propertyList")) {
            propertyRecord = true;
        } else { // something's wrong
            // An unknown tag is skipped but still counted as one record.
            skipTag(s, grabsb);
        }
        long endpos = getCurrentTagFilePos();
        // Also increments recordCount, so error positions from now on refer to the next record.
        int[] map = endRecord();
        // grabbed record should end with an eol
        if (grabsb.length() != 0 && grabsb.charAt(grabsb.length() - 1) != '\n') {
            grabsb.append(inputStream.getLastEOL());
        }
        // The record text starts after the XML header and any newlines that follow it. If only
        // newlines follow, the text from the header end is kept as is.
        int x = xmlhdrlen;
        while (x < grabsb.length() && grabsb.charAt(x) == '\n') {
            ++x;
        }
        String recString = (x < grabsb.length()) ? grabsb.substring(x) : grabsb.substring(xmlhdrlen);
        return new MRecord(
                startpos, endpos, startlineno, recString, props, map, 0, moleculeName);
    }

    public String getRecognizedFormat() {
        return inputIsMrv ? "mrv" : "cml";
    }

    /**
     * Rebuilds the text in front of the first record: the XML header, the root start tag, and then
     * the Marvin header. Each part ends with the input's EOL. Without a root, "<cml>" is used.
     */
    public String getHeaderAsString() {
        StringBuilder sb = new StringBuilder();
        String hdr = getGrabbedHeader();
        if (hdr != null) {
            sb.append(closeLine(hdr, inputStream.getLastEOL()));
        }
        if (rootElementString != null) {
            sb.append(closeLine(rootElementString, inputStream.getLastEOL()));
            if (header != null) {
                String mrvH = header.getString();
                if (mrvH != null) {
                    sb.append(closeLine(mrvH, inputStream.getLastEOL()));
                }
                if (header.getHeaderStream() != null) {
                    sb.append(closeLine(header.getHeaderStream().toString(), inputStream.getLastEOL()));
                }
            }
        } else {
            sb.append("<cml>" + inputStream.getLastEOL());
        }
        return sb.toString();
    }

    /**
     * Null and empty strings are returned unchanged.
     */
    private static String closeLine(String s, String eol) {
        if (s != null && s.length() > 0) {
            if (!s.endsWith(eol)) {
                return s + eol;
            }
        }
        return s;
    }

    /**
     * Closes the detected root, or </cml> when none was found, matching getHeaderAsString.
     */
    public String getFooterAsString() {
        return rootElement != null ? "</" + rootElement + ">" + inputStream.getLastEOL()
                : "</cml>" + inputStream.getLastEOL();
    }

    public String getOptions() {
        return importOptions;
    }

    /**
     * Reads until the matching non-self-closing </MDocument>. Any other unmatched closing tag is
     * invalid. Properties of every nested structure go into the same props.
     */
    private void readMDocument(MPropertyContainer props, StringBuilder grabsb)
            throws MRecordParseException, IOException {
        String s;
        while ((s = readNextTag(grabsb)) != null) {
            if (s.equalsIgnoreCase("MDocument")) {
                if (isTagClosing() && !isTagSingle()) {
                    return;
                }
            }
            if (isTagClosing()) {
                if (!isTagSingle()) {
                    throw new MRecordParseException(getPosition(), "invalid XML");
                }
            } else if (s.equalsIgnoreCase("MChemicalStruct")) {
                readMChemicalStruct(props, grabsb);
            } else {
                skipTag(s, grabsb);
            }
        }
    }

    private void readMChemicalStruct(MPropertyContainer props, StringBuilder grabsb)
            throws MRecordParseException, IOException {
        String s;
        while ((s = readNextTag(grabsb)) != null) {
            if (s.equalsIgnoreCase("MChemicalStruct")) {
                if (isTagClosing() && !isTagSingle()) {
                    return;
                }
            }
            if (isTagClosing()) {
                if (!isTagSingle()) {
                    throw new MRecordParseException(getPosition(), "invalid XML");
                }
            } else if (s.equalsIgnoreCase("molecule")
                    || s.equalsIgnoreCase("reaction")) {
                readMoleculeOrReaction(s, props, grabsb);
            } else {
                skipTag(s, grabsb);
            }
        }
    }

    /**
     * moleculeName keeps the title of the last molecule or reaction read, which may be a nested
     * one.
     */
    private void readMoleculeOrReaction(String element, MPropertyContainer props, StringBuilder grabsb)
            throws MRecordParseException, IOException {
        moleculeName = getTagProperty("title");
        int prevgrablen = grabsb.length();
        String s;
        while ((s = readNextTag(grabsb)) != null) {
            if (s.equalsIgnoreCase(element)) {
                if (isTagClosing() && !isTagSingle()) {
                    return;
                }
            }
            if (isTagClosing()) {
                if (!isTagSingle()) {
                    throw new MRecordParseException(getPosition(), "invalid XML");
                }
            } else if (s.equalsIgnoreCase("propertyList") && !isTagSingle()) {
                // Property lists go into props, not into the record text. readPropertyList reads
                // without grabbing, so the text stays cut here.
                grabsb.setLength(prevgrablen); // don't grab beyond propertyList
                readPropertyList(props);
            } else {
                skipTag(s, grabsb);
            }
            prevgrablen = grabsb.length();
        }
    }

    /**
     * Only opening property tags are read. The list ends at a non-self-closing </propertyList>,
     * and any other tag is skipped.
     */
    protected void readPropertyList(MPropertyContainer props)
            throws MRecordParseException, IOException {
        String s;
        while ((s = readNextTag(null)) != null) {
            if (s.equalsIgnoreCase("property")) {
                if (!isTagClosing()) {
                    readProperty(s, props);
                }
            } else if (s.equalsIgnoreCase("propertyList") && isTagClosing() && !isTagSingle()) {
                return;
            } else {
                if (!isTagClosing()) {
                    skipTag(s, null);
                }
            }
        }
    }
    /**
     * dictRef is preferred over title as the key. A null key still consumes the values but stores
     * nothing.
     */
    private void readProperty(String s, MPropertyContainer props) throws MRecordParseException, IOException {
        String key = getTagProperty("dictRef");
        if (key == null) {
            key = getTagProperty("title");
        } else if (key.startsWith("marvin:")) {
            key = key.substring("marvin:".length());// marvin default namespace prefix
        }
        // plevel counts nested property tags so that the method returns only at the matching
        // </property>. slevel keeps only top-level scalar or array values, and nested ones are
        // read past.
        int plevel = 1;
        int slevel = 0;
        while ((s = readNextTag(null)) != null) {
            if (s.equalsIgnoreCase("property")) {
                if (isTagClosing()) {
                    if (--plevel == 0) {
                        return;
                    }
                } else {
                    ++plevel;
                }
            } else if (s.equalsIgnoreCase("scalar")) {
                if (isTagClosing()) {
                    --slevel;
                } else {
                    slevel++; //singular data
                    if (slevel == 1) {
                        String v = readData(null);
                        String xsdtype = getTagProperty("dataType");
                        if (key != null) {
                            try {
                                props.set(key, MPropHandler.stringToScalar(xsdtype, v));
                            } catch (Exception e) {
                                props.set(key, new MStringProp(v));
                                System.getLogger(CMLRecordReader.class.getName())
                                        .log(System.Logger.Level.WARNING, e.getMessage(), e);
                            }
                        }
                    }
                }
            } else if (s.equalsIgnoreCase("array")) {
                if (isTagClosing()) {
                    --slevel;
                } else {
                    slevel++; //new array
                    if (slevel == 1) {
                        String xsdtype = getTagProperty("dataType");
                        String delim = getTagProperty("delimiter");
                        // Data chunks are joined with the delimiter's first character, or with a
                        // space when none is given. A missing size is passed as -1. A missing
                        // delimiter is passed as -1 to the array parser, even though chunks were
                        // joined with a space.
                        char delimc = delim == null || delim.length() == 0 ? ' ' : delim.charAt(0);
                        Integer sizeo = getTagPropertyAsInteger("size");
                        int size = sizeo != null ? sizeo : -1;
                        StringBuilder sb = new StringBuilder();
                        String v = readData(null);// may be zero length
                        // An empty chunk ends the array data.
                        while (v.length() != 0) {
                            if (sb.length() != 0) {
                                sb.append(delimc);
                            }
                            sb.append(v);
                            v = readData(null);// may be zero length
                        }
                        if (key != null) {
                            props.set(key, MPropHandler.stringToArray(xsdtype, sb.toString(), size, delim != null && delim.length() > 0 ? delim.charAt(0) : -1));
                        }
                    }
                }
            }
        }
    }

    public void close() {
        PositionedInputStream is = this.inputStream;
        if (is != null) {
            try {
                is.close();
            } catch (IOException ex) {
                // Dropping the stream after a failed close makes readLine return null from then
                // on.
                inputStream = null;
            }
        }
    }

    public MRecordReader getEncapsulatedReader() {
        return null;
    }

    /**
     * Only valid because the constructor always wraps the input in a MolInputStream.
     */
    public MolInputStream getMolInputStream() {
        return (MolInputStream) inputStream;
    }

    public boolean isSeekable() {
        return inputStream.isSeekable();
    }

    public long getFilePointer() {
        return getCurrentTagFilePos();
    }

    public int getLineCount() {
        return inputStream.getLineCount();
    }

    public void seek(long p, int k, int lcount) throws IOException {
        inputStream.seek(p, lcount);
        // The record counter is set to k so that positions reported after the seek match the
        // record being read.
        recordCount = k;
    }

    public boolean isPropertyRecord() {
        return propertyRecord;
    }

    /**
     * Get the current position.
     * @return a MRecordReader.Position object describing the current position
     */
    private MRecordReader.Position getPosition() {
        // Record numbers are 1-based: the record being read is recordCount + 1.
        return new MRecordReader.Position(recordCount + 1, inputStream.getLineCount());
    }

    /**
     * Replaces the character references of space, point and zero with unicode escapes
     * in ExtraLabel/Alias/Pseudo lines.
     *
     * @return The line read by this reader.
     * @throws IOException when read error occurs.
     */
    @Override
    protected String readLine() throws IOException {
        if (inputStream != null) {
            String s = super.readLine();
            if (s != null && PATTERN.matcher(s).matches()) {
                s = s.replaceAll("&#32;", "\\\\u0020"); // space
                s = s.replaceAll("&#46;", "\\\\u002e"); // point
                s = s.replaceAll("&#48;", "\\\\u0030"); // zero
            }
            return s;
        }
        return null;
    }
    /**
     * Stores the line number map for the current record and increments the internal record counter.
     * @return the line number map
     */
    protected int[] endRecord() {
        // Slot 0 is always 0, followed by the line counts of the headers grabbed in this record.
        // For example, one header at line 1 gives {0, 1}. The list is then cleared for the next
        // record.
        int n = lineNumberMap.size();
        int[] map = new int[n + 1];
        map[0] = 0;
        for (int i = 0; i < n; i++) {
            map[i + 1] = lineNumberMap.get(i);
        }
        lineNumberMap.clear();
        recordCount++;
        return map;
    }

    /**
     * Scan the Xml input and detect the position of molecule or reaction tags.
     * If a header have been read from the stream, be aware of that when
     * calling this method.
     * @param linenums optional, may be null
     * @return tag positions
     * @throws MolFormatException if the tags are not balanced
     * @deprecated subject to removal
     */
    @Deprecated(forRemoval = true)
    @SubjectToRemoval(date = RemovalDate.JUL_01_2025)
    public LongVector detectRecordPositions(IntVector linenums) throws MolFormatException {
        // Positions are stored in start and end pairs. A start equal to the previous pair's start
        // is not stored twice.
        LongVector positions = new LongVector();
        try {
            String entityName;
            if (isChemicalStructureTag(rootElement)) {
                // no header -> first record
                entityName = rootElement;
            } else {
                if (header != null && isSeekable()) {
                    // file positioned at start of 1st record
                    seek(header.getEndPosition(), 0, header.getEndLineCount());
                }
                String t = readNextTag(null);
                while (t != null && !isChemicalStructureTag(t)) {
                    t = readNextTag(null);
                }
                entityName = t;// eventually molecule (or reaction)
            }
            String s = entityName;
            long endpos = -1L;
            // Scanning stops at the first closing tag, such as the closing root, or at the end of
            // input. Errors are printed, and the positions found so far are returned.
            while (s != null && !isTagClosing()) {
                long startpos = getCurrentTagFilePos();
                int startlineno = getLineCount();
                try {
                    skipTag(s, null);
                } catch (MolFormatException mfex) {
                    mfex.printStackTrace();
                }
                long endlineno = getLineCount();
                endpos = getCurrentTagFilePos() - 1;
                boolean store = false;
                if (s.equals(entityName)
                        && (positions.isEmpty()
                        || positions.get(positions.size() - 2) != startpos)) {
                    store = true;
                }
                s = readNextTag(null);
                if (store) {
                    long nextlineno = getLineCount();
                    // When the next tag is on the same line, the end position is moved one place
                    // further.
                    if (endlineno == nextlineno) {
                        endpos++;
                    }
                    positions.add(startpos);
                    positions.add(endpos);
                    if (linenums != null) {
                        linenums.add(startlineno);
                    }
                }
            }
        } catch (IOException ioex) {
            ioex.printStackTrace();
        }
        return positions;
    }

    /**
     * Gets global Marvin properties if any.
     * @return the global Marvin properties or <code>null</code> if doesn't exist
     */
    @Override
    public MPropertyContainer getMarvinProperties() {
        // An empty property container is reported as null, just like a missing header.
        if (header != null) {
            MPropertyContainer mpc = header.getPropertyContainer();
            if (mpc != null && mpc.size() > 0) {
                return mpc;
            }
        }
        return null;
    }
}
