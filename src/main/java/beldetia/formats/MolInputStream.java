/*
 * Wraps a stream in a buffered PositionedInputStream and, unless the caller names a format, works
 * out the format string that getFormat returns by reading the start of the input. init first
 * passes text lines to a RecognitionSubsystem. If that gives no answer or throws an IOException,
 * it matches the file name suffix and fixed leading byte headers in the buffer. Bytes consumed
 * while scanning are put back in front of the buffer with pos reset to 0, so the next reader
 * starts at the first byte.
 */
package beldetia.formats;

import beldetia.formats.recognizer.RecognitionSubsystem;
import beldetia.marvin.io.PositionedInputStream;

import com.beldetia.common.annotations.PublicApi;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

/**
 * Determines the type of the molecule's source format before passing
 * <code>InputStream</code> to another component for
 * processing.
 */
@PublicApi
public class MolInputStream extends PositionedInputStream {

    private final String filePath;
    /**
     * Null during detection; init throws MolFormatException rather than return with it still null,
     * though setFormat may later store anything.
     */
    private String fileFormat;

    /**
     * Leading-byte signatures that isHeaderedBinFormat compares with buf from offset 0; each
     * matches only when at least its own length of bytes is buffered.
     */
    private static final byte[] CDX_HEADER = { 
                                0x56, 0x6a, 0x43, 0x44, 0x30, 0x31, 0x30, 0x30 };
    private static final byte[] SKC_HEADER = { 
                                0x01, 0x03, 0x00, 0x04 };

    private static final byte[] PS_HEADER = { 0x25, 0x21 };


    private static final byte[] PDF_HEADER = { 0x25, 0x50, 0x44, 0x46 };

    private static final byte[] MS_OFFICE_HEADER = { (byte)0xd0, (byte)0xcf, 0x11, (byte)0xe0, (byte)0xa1, (byte)0xb1, 0x1a, (byte)0xe1 };

    // also .pptx, .xlsx
    private static final byte[] MS_OOXML_HEADER = { 0x50, 0x4b, 0x03, 0x04, 0x14, 0x00, 0x06, 0x00 };

    private static final byte[] BMP_HEADER = { 0x42, 0x4d };

    private static final byte[] JPG_HEADER = { (byte)0xff, (byte)0xd8 };

    private static final byte[] PNG_HEADER = { (byte)0x89, 0x50, 0x4e, 0x47, 0x0d, 0x0a, 0x1a, 0xa };

    private static final byte[] GIF89_HEADER = { 0x47, 0x49, 0x46, 0x38, 0x39, 0x61 };
    private static final byte[] GIF87_HEADER = { 0x47, 0x49, 0x46, 0x38, 0x37, 0x61 };

    private static final byte[] TIFF_LE_HEADER = { 0x49, 0x49, 0x2a, 0x00 };


    /**
     * Instantiates a <code>MolInputStream</code> object.
     * @param is an <code>InputStream</code> object to read from
     */
    public MolInputStream(InputStream is) throws IOException {
        this(is, null, null, null);
    }

    /**
     * Instantiates a <code>MolInputStream</code> object.
     * @param is an <code>InputStream</code> object to read from
     * @param fmt format of the file. If null is given, the method
     *            <code>init()</code> is called to determine the file
     *            format.
     */
    public MolInputStream(InputStream is, String fmt) throws IOException {
        this(is, fmt, null, null);
    }

    /**
     * Instantiates a <code>MolInputStream</code> object.
     * @param is an <code>InputStream</code> object to read from
     * @param fmt format of the file. If null is given, the method
     *            <code>init()</code> is called to determine the file
     *            format.
     */
    public MolInputStream(InputStream is, String fmt, String enc) throws IOException {
        this(is, fmt, enc, null);
    }

    /**
     * Instantiates a <code>MolInputStream</code> object.
     * @param is an <code>InputStream</code> object to read from
     * @param fmt format of the file. If null is given, the method
     *            <code>init()</code> is called to determine the file
     *            format.
     * @param filePath The path of input stream. This parameter is only for info. No file opened with this path.
     */
    public MolInputStream(InputStream is, String fmt, String enc, String filePath) throws IOException {
        // The superclass must be built first, since detection reads buf, count and pos, which it
        // holds.
        super(is, 8192, enc, 1024);

        if (fmt == null) {
            init(filePath);
        } else {
            // Index 0 holds the name and index 1 the options; only when the options are null or
            // empty is the bare name stored, otherwise the full string with its options is kept.
            String[] fmtopts = MFileFormatUtil.splitFormatAndOptions(fmt);
            if (fmtopts[1] == null || fmtopts[1].isEmpty()) {
                fmt = fmtopts[0];
            }
            fileFormat = fmt;
        }
        this.filePath = filePath;
    }

    /**
     * Binary and image checks run only when text recognition finds nothing, or after it throws. In
     * that case pos is first rewound to 0 so the headers are read from the first byte, and the
     * exception becomes the cause only if no format is found.
     */
    private void init(String filepath) throws IOException {
        IOException ioex = null;

        try {
            initTextFormat(filepath);
            if (fileFormat == null) {
                checkBinaryOrImageFormat(filepath == null ? "" : filepath);
            }
        } catch (IOException e) {
            pos = 0;
            resetFilePointer();
            checkBinaryOrImageFormat(filepath == null ? "" : filepath);
            ioex = e;
        }
        if (fileFormat == null) {
            throw new MolFormatException("Cannot read molecule file.", ioex);
        }

        // Uses buf's current length, which initTextFormat may have doubled to hold the pushed-back
        // bytes.
        setDesiredBufferSize(buf.length);
    }



    /**
     * Branches are tried in order and the first hit wins, and a suffix alone is enough, so a file
     * named x.cdx whose bytes start with the PNG header gets cdx. Suffix tests are case-sensitive,
     * and when nothing matches, fileFormat is left as it was.
     */
    private void checkBinaryOrImageFormat(String filepath) {

        if (count >= 22 && buf[0] == 31 && buf[1] == -117) {
            fileFormat = "gzip";
        } else if (count >= 4 && buf[0] == -84 && buf[1] == -19) {
            fileFormat = "beldetia.struc.Molecule";
        } else if (filepath.endsWith(".cdx") || isHeaderedBinFormat(CDX_HEADER)) {
            fileFormat = "cdx";
        } else if (filepath.endsWith(".skc") || isHeaderedBinFormat(SKC_HEADER)) {
            fileFormat = "skc";
        } else if (filepath.endsWith(".ps") || 
                   filepath.endsWith(".pdf") || 
                   isHeaderedBinFormat(PS_HEADER) || 
                   isHeaderedBinFormat(PDF_HEADER)) {
            fileFormat = "d2s";
        } else if (filepath.endsWith(".doc") || 
                   filepath.endsWith(".ppt") || 
                   filepath.endsWith(".xls") || 
                   isHeaderedBinFormat(MS_OFFICE_HEADER)) {
            fileFormat = "d2s";
        } else if (filepath.endsWith(".docx") || 
                   filepath.endsWith(".pptx") || 
                   filepath.endsWith(".xlsx") || 
                   isHeaderedBinFormat(MS_OOXML_HEADER)) {
            fileFormat = "d2s";
        } else if (filepath.endsWith(".bmp") || 
                   filepath.endsWith(".gif") || 
                   isHeaderedBinFormat(BMP_HEADER) || 
                   isHeaderedBinFormat(GIF89_HEADER) || 
                   isHeaderedBinFormat(GIF87_HEADER) || 
                   filepath.endsWith(".tif") || 
                   filepath.endsWith(".tiff") || 
                   isHeaderedBinFormat(TIFF_LE_HEADER)) {
            fileFormat = "osraimage";
        } else if (filepath.endsWith(".jpg") || 
                   filepath.endsWith(".jpeg") || 
                   isHeaderedBinFormat(JPG_HEADER)) {
            fileFormat = "jpeg";
        } else if (filepath.endsWith(".png") || 
                   isHeaderedBinFormat(PNG_HEADER)) {
            fileFormat = "png";
        } else if (filepath.endsWith(".svg") || 
                   isFormat("<svg")) {
            fileFormat = "svg";
        } else if (filepath.endsWith(".html") || 
                   isFormat("<html")) {
            fileFormat = "d2s";
        }

    }

    /**
     * Returns false without comparing when fewer bytes than the header are buffered.
     */
    private boolean isHeaderedBinFormat(byte header[]) {
        if (count >= header.length) {
            boolean canbe = true;
            int i;
            for (i = 0; i < header.length && canbe; ++i) {
                if (header[i] != buf[i])
                    canbe = false;
            }
            return i == header.length && canbe;
        }
        return false;
    }

    private boolean isFormat(String key) {
        int maxPos = Math.min(count, 1024);
        String head = new String(buf, 0, maxPos);
        head = head.toLowerCase();
        return head.contains(key);
    }
    

    /**
     * Reads a word of wlen bytes at a time, copying every raw byte into baos and the current line
     * into lineByteBuffer; each CR or LF ends a line, which processLine passes to the recognizer.
     * Reading stops when the recognizer rejects a line, at end of input, or when the first two
     * words match a binary signature. The consumed bytes are then put back in front of buf.
     */
    private void initTextFormat(String fname) throws IOException {

        int c;
        int prevc = 0;
        int wlen = 1;
        if (encoding != null)
            wlen = encoding.wordLength();

        fileFormat = null;
        int off = 0;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        RecognitionSubsystem recog = new RecognitionSubsystem();
        boolean recognitionHappened = false;

        ByteBuffer cByteBuffer = ByteBuffer.allocate(wlen);
        setByteOrder(cByteBuffer);
        byte[] cbytes = cByteBuffer.array();

        while ((c = bufincRead()) != -1) {

            baos.write(c);
            cbytes[0] = (byte)(c & 0xff);

            int i;
            for (i = 1; i < wlen; ++i) {
                if ((c = bufincRead()) == -1)
                    break;
                baos.write(c);
                cbytes[i] = (byte)(c & 0xff);
            }
            // A word cut short by end of input never reaches the line, though its bytes are
            // already in baos.
            if (i < wlen)
                break;

            c = getWord(cByteBuffer, 0);

            if (c == 0x0d || c == 0x0a) {

                // Second half of a CR LF or LF CR pair: it is skipped and prevc cleared, so in CR
                // LF CR the last CR starts a new line rather than pairing with the LF.
                if ((prevc == 0x0d && c == 0x0a) ||
                    (prevc == 0x0a && c == 0x0d)) {

                    prevc = 0;

                    continue;
                }
                recognitionHappened = true;
                boolean accepted = processLine(recog,false);
                if (!accepted)
                    break;
            } else {
                // off is 1 only at the second word, so these checks look at the first two words
                // alone.
                if (off == 1 && prevc == 31 && c == 0x8b) {
                    fileFormat = "gzip";
                    break;
                }
                if (off == 1 && prevc == 172 && c == 0xed) {
                    fileFormat = "beldetia.struc.Molecule";
                    break;
                }
                byte[] lineBuf = lineByteBuffer.array();
                // The line buffer doubles when the next word would not fit; e.g. a 1024-byte
                // buffer with wlen 1 becomes 2048 bytes at column 1024, keeping the columns
                // already stored.
                if (wlen * lineCurrentColumn >= lineBuf.length) {
                    byte tbuf[];
                    tbuf = new byte[lineBuf.length<<1];
                    System.arraycopy(lineBuf, 0, tbuf, 0, wlen*lineCurrentColumn);
                    lineBuf = tbuf;
                    lineByteBuffer = ByteBuffer.wrap(tbuf);
                    setByteOrder(lineByteBuffer);
                }
                setWord(lineByteBuffer,wlen*lineCurrentColumn,c);
                lineCurrentColumn++;
            }
            prevc = c;
            ++off;
        }

        byte[] head = baos.toByteArray();
        int maxHeadSize = 20;

        char[] headCharBuff;
        if (head.length > maxHeadSize) {
            headCharBuff = new char[maxHeadSize];
            for (int i=0; i<headCharBuff.length; ++i)
                headCharBuff[i] = (char)(head[i] & 0xff);
        } else {
            headCharBuff = new char[head.length];
            for (int i=0; i<headCharBuff.length; ++i)
                headCharBuff[i] = (char)(head[i] & 0xff);
        }

        // At end of input the unterminated last line goes to the recognizer with last set; a call
        // with last false happens only when a binary signature stopped reading before any line
        // end.
        if (!recognitionHappened || c == -1) {
            processLine(recog,c == -1);
        }

        if (fileFormat == null) {
            fileFormat = recog.getFormat(fname);
        }

        // Empty input leaves nothing to put back, so only the file name decides; if that fails,
        // the IOException sends init to the suffix and header checks before it gives up.
        if (head.length == 0) {
            fileFormat = MFileFormatUtil.getMostLikelyMolFormat(fname);
            if (fileFormat == null) {
                throw new IOException("Cannot read empty molecule file");
            }
            return;
        }

        // put the bytes already read back in front of the buffered data
        int bufsize = buf.length;
        // Put-back bytes plus the unread rest of buf; e.g. 9000 bytes in head and nothing unread
        // give 9000, so an 8192-byte buffer doubles once to 16384.
        int total = head.length+count-pos;

        while (bufsize < total) bufsize <<= 1;
        byte[] src = buf;
        if (bufsize != buf.length) buf = new byte[bufsize];

        // The unread tail moves first, to its place after the head; when buf is reused, copying
        // the head first could overwrite tail bytes not yet moved.
        System.arraycopy(src,pos,buf,head.length,count-pos);
        System.arraycopy(head,0,buf,0,head.length);

        count = total;
        pos = 0;
        resetFilePointer();
    }

    /**
     * Decodes the current line, with the stream's encoding or byte for byte without one, and
     * resets the column for the next line; the recognizer's result tells initTextFormat whether to
     * keep reading. Without an encoding, the last line is capped at 10000 bytes.
     */
    private boolean processLine(RecognitionSubsystem recog,boolean last) throws UnsupportedEncodingException, MolFormatException {
        String s;
        byte[] lineBuf = lineByteBuffer.array();

        if (encoding != null)
            s = encoding.convert(lineBuf,0,encoding.wordLength()*lineCurrentColumn);
        else {
            if (lineCurrentColumn > 10000 && last)
                lineCurrentColumn = 10000;
            s = new String(lineBuf,0,lineCurrentColumn);
        }

        lineCurrentColumn = 0;
        
        return recog.processLine(s,last);
        
    }

    /**
     * Returns the format of the molecule.
     * @return format descriptor
     * @see MolImporter
     * @see MolExporter
     */
    public String getFormat() {
        return fileFormat;
    }

    public void setFormat(String fmt) {
        fileFormat = fmt;
    }

    /**
     * Returns the path of input stream. The path will be null if the
     * MolInputStream is opened from InputStream.
     * @return the path of input stream
     */
    public String getPath() {
        return filePath;
    }
    
    void setKeepOriginalLineEnding(boolean keep) { 
        keeporiginalLineEnding = keep; 
    }

}
