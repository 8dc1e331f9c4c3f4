/*
 * Splits a byte stream into lines in 8-bit or 16-bit encodings, while tracking the absolute byte
 * position and the line count, and can push the last line back or seek. Construction reads an
 * initial chunk into a buffer that grows instead of being refilled, so the encoding can be
 * detected from the leading bytes. readLine and skipLine then scan the inherited buf directly from
 * pos, with byteBuf as a 16-bit view whose byte order follows the encoding. The public read, skip,
 * reset, line and seek methods adjust filePointer along with pos, and code that replaces buf
 * rewraps byteBuf and reapplies the byte order. putBackLine depends on the line bytes and
 * terminator that readLine stored last.
 */
package beldetia.marvin.io;

import beldetia.marvin.io.formats.util.EncodingUtil;

import com.beldetia.common.annotations.PublicApi;
import com.beldetia.common.annotations.RemovalDate;
import com.beldetia.common.annotations.SubjectToRemoval;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * PositionedInputStream can handle various 8-bit and 16-bit encodings.
 * When the encoding is unknown or unspecified, 8-bit encoding is assumed.
 * {@link #read()} always returns the raw, undecoded byte.
 */
@PublicApi
public class PositionedInputStream extends BufferedInputStream {

    /**
     * Holds the bytes of the line being assembled; the line readers replace it with a buffer twice
     * as large when it fills.
     */
    protected ByteBuffer lineByteBuffer = ByteBuffer.allocate(128);
    /**
     * Counts words, not bytes: the line occupies wordLength times this many bytes of
     * lineByteBuffer.
     */
    protected int lineCurrentColumn = 0;

    /**
     * A ByteBuffer view over buf that readLine16bit uses to read shorts in the encoding's byte
     * order; it has to be rewrapped whenever buf is replaced.
     */
    private ByteBuffer byteBuf = null;
    /**
     * Incremented per line read or skipped, decremented by putBackLine, and overwritten by seek
     * and resetFilePointer.
     */
    private int lineCount = 0;

    /**
     * The decoded text of the last readLine; cutLastLine shortens it to the put-back tail.
     */
    private String lastLine = null;
    /**
     * The raw bytes of the last line followed by its normalized terminator, grown on demand by
     * saveLine.
     */
    private byte[] lastLineBytes = new byte[128];

    /**
     * Number of valid bytes in lastLineBytes, including terminator bytes; zero after skipLine,
     * seek or end of stream.
     */
    private int lastLineByteCount = 0;
    /**
     * The last terminator stored as words; its capacity is wordLength times the terminator length,
     * so it is empty for an unterminated last line.
     */
    private ByteBuffer lastEOLByteBuffer = null;

    /**
     * While non-null, each readLine appends its text plus '\n' here.
     */
    @Deprecated(forRemoval = true)
    @SubjectToRemoval(date = RemovalDate.JUL_01_2026)
    private StringBuffer grabLinesBuffer = null;

    @Deprecated(forRemoval = true)
    @SubjectToRemoval(date = RemovalDate.JUL_01_2026)
    private String grabbedLines = null;

    /**
     * Only getLastEOL consults this flag.
     */
    protected boolean keeporiginalLineEnding = false;

    /**
     * Null means one-byte words, with line text decoded in the platform default charset.
     */
    protected Encoding encoding = null;
    /**
     * Target size for putBackLine's buffer shrinking; the default of zero makes the shrink
     * condition hold only when pos has reached the end of buf.
     */
    private int desiredBufsize = 0;

    /**
     * Position in the underlying stream.
     */
    private long filePointer = 0;

    /**
     * Uses BufferedInputStream's default buffer size and reads ahead 1024 bytes for encoding
     * detection.
     */
    public PositionedInputStream(InputStream is) throws IOException {
        super(is);
        init(null, 1024);
    }

    public PositionedInputStream(InputStream is, int size) throws IOException {
        this(is, size, null, 1024);
    }

    /**
     * Reads characters from the specified input stream encoded in specified encoding.
     * @param is the provided input stream
     * @param enc encoding name accepted by {@link Encoding#forName}, or null
     * @throws IOException 
     */
    public PositionedInputStream(InputStream is, String enc) throws IOException {
        super(is);
        init(enc, 1024);
    }

    /**
     * Reads characters from the specified input stream encoded in specified encoding
     * using specified buffer size.
     * @param is the provided input stream
     * @param size buffer size for BufferedInputStream
     * @param enc encoding name accepted by {@link Encoding#forName}, or null
     * @throws IOException 
     */
    public PositionedInputStream(InputStream is, int size, String enc) throws IOException {
        this(is, size, enc, 1024);
    }

    /**
     * initialChunkSize controls how many bytes init reads ahead before choosing the encoding.
     */
    protected PositionedInputStream(InputStream is, int size, String enc, int initialChunkSize) throws IOException {
        super(is, size);
        init(enc, initialChunkSize);
    }

    private void init(String enc, int initialChunkSize) throws IOException {
        // Wrapped before the read-ahead because bufincRead replaces buf and rewraps it.
        byteBuf = ByteBuffer.wrap(buf);
        encoding = Encoding.forName(enc);

        //read ahead an initial chunk so that the encoding can be detected from it
        for (int i = 0; i < initialChunkSize || i != count; i++) {
            // bufincRead grows buf instead of discarding consumed bytes, so the whole chunk stays
            // in memory; end of stream stops the read-ahead early.
            if (bufincRead() == -1) {
                break;
            }
        }
        // Rewinds to the start so the chunk is read again as content; filePointer is untouched
        // because bufincRead bypasses the overridden read.
        pos = 0;

        // Detection only runs when no encoding name resolved and at least two bytes arrived.
        if (encoding == null && count >= 2) encoding = EncodingUtil.getEncoding(buf, 0, count);

        // Both buffers take the encoding's order, or big-endian when none is set.
        setByteOrder(byteBuf);
        setByteOrder(lineByteBuffer);
    }

    /**
     * Sets the desired buffer size; the buffer is shrunk to it when lines are put back.
     * @param size desired size
     */
    public void setDesiredBufferSize(int size) {
        // Only putBackLine uses this value.
        desiredBufsize = size;
    }

    /**
     * Reads the next byte.
     * @return byte or -1 is returned when end of stream has reached
     */
    @Override
    public int read() throws IOException {
        // filePointer moves only when a byte was actually returned, so end of stream leaves it
        // unchanged.
        int c = super.read(); //without encoding decoding
        if (c != -1) {
            ++filePointer;
        }
        return c;
    }

    /**
     * Reads one byte without touching filePointer; when the buffer is exhausted it concatenates
     * the old contents with the freshly filled ones, so earlier bytes are never dropped.
     */
    protected final int bufincRead() throws IOException {
        if (pos == count) {
            byte[] saved = new byte[count];
            System.arraycopy(buf, 0, saved, 0, count);
            // With the buffer exhausted this read refills buf from the start and returns its first
            // byte.
            int c = super.read(); //without encoding decoding
            byte[] tmp = new byte[saved.length + count];
            System.arraycopy(saved, 0, tmp, 0, saved.length);
            System.arraycopy(buf, 0, tmp, saved.length, count);
            buf = tmp;
            byteBuf = ByteBuffer.wrap(buf);
            setByteOrder(byteBuf);
            // The returned byte sits at index saved.length, so pos goes just past it; for example
            // 8192 saved plus 8192 new bytes gives a 16384-byte buf and pos 8193, and at end of
            // stream pos stays at the old end.
            pos = count > 0 ? saved.length + 1 : saved.length;
            count = buf.length;
            return c;
        } 
        int c = super.read(); //without encoding decoding
        return c;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        // Adds only positive counts, so -1 at end of stream never moves the position backwards.
        int l = super.read(b, off, len);
        if (l > 0) {
            filePointer += l;
        }
        return l;
    }

    @Override
    public long skip(long n) throws IOException {
        // filePointer moves by the number of bytes actually skipped, which may be fewer than n.
        long l = super.skip(n);
        if (l > 0) {
            filePointer += l;
        }
        return l;
    }
    
    @Override
    public void reset() throws IOException {
        // Shifts filePointer by however far pos jumped; for example pos 50 with markpos 20 lowers
        // filePointer by 30.
        int p = pos;
        super.reset();
        filePointer += pos - p;
    }

    public void clearMark() {
        // Without a mark, BufferedInputStream may discard consumed bytes on the next fill, and
        // seek can no longer move back inside the buffer.
        markpos = -1;
    }

    @Deprecated(forRemoval = true)
    @SubjectToRemoval(date = RemovalDate.JUL_01_2026)
    public final void startGrabLines() {
        // Starts a fresh capture; any capture already in progress is dropped.
        grabLinesBuffer = new StringBuffer();
    }

    @Deprecated(forRemoval = true)
    @SubjectToRemoval(date = RemovalDate.JUL_01_2026)
    public final String endGrabLines() {
        if (grabLinesBuffer != null) {
            grabbedLines = grabLinesBuffer.toString();
            grabLinesBuffer = null;
            return grabbedLines;
        } else {
            return null;
        }
    }

    @Deprecated(forRemoval = true)
    @SubjectToRemoval(date = RemovalDate.JUL_01_2026)
    public final String getGrabbedLines() {
        return grabbedLines;
    }

    /**
     * Returns the next line without its terminator, or null at end of stream; the terminator is
     * still consumed and counted in filePointer.
     */
    public String readLine() throws IOException {
        int wlen = 1; //word length
        if (encoding != null) {
            wlen = encoding.wordLength();
        }
        // Confirms that at least one whole word is available before scanning; at end of stream the
        // stored last line is cleared so putBackLine puts back nothing.
        if (!putNextCharIntoBuf()) {
            lastLine = null;
            lastLineByteCount = 0;
            return null;
        }

        lineCurrentColumn = 0;

        //detect nextline to lineBuf as byte array
        //TODO: Should put nl byte array into nlByteBuffer ?
        int eollen = 0;
        if (wlen == 1) {
            eollen = readLine8bit();
        } else if (wlen == 2) {
            eollen = readLine16bit();
        } else {
            throw new IOException(encoding.name() + " not supported by readLine");
        }
        ++lineCount;
        // Converts the word count into bytes; a 16-bit line of three characters gives six bytes.
        int numbytes = wlen * lineCurrentColumn;
        byte[] lineBuf = lineByteBuffer.array();

        // The bytes are decoded only after scanning, so a multi-byte character is never split
        // inside the line buffer.
        String s = encoding == null
                ? new String(lineBuf, 0, numbytes)
                : encoding.convert(lineBuf, 0, numbytes);

        if (grabLinesBuffer != null) {
            grabLinesBuffer.append(s);
            grabLinesBuffer.append('\n');
        }
        lastLine = s;
        // saveLine must run first because putEOL writes the terminator right after numbytes and
        // adds to the count saveLine set.
        saveLine(eollen, wlen, lineBuf, numbytes);
        // A line without a terminator (eollen 0) gets an empty EOL buffer.
        if (lastEOLByteBuffer == null ||
                lastEOLByteBuffer.capacity() != wlen * eollen) {
            // Reused when the size already matches; a terminator of two 16-bit words needs four
            // bytes.
            lastEOLByteBuffer = ByteBuffer.allocate(wlen * eollen);
        }
        setByteOrder(lastEOLByteBuffer);
        // Stores '\n' for a one-word terminator and "\r\n" for a two-word one, whichever order the
        // input used.
        putEOL(eollen, wlen, numbytes);
        return s;
    }

    /**
     * Skips the next line. The main difference from {@link #readLine} is that
     * it does not extract the line into a String, so is faster as important
     * for example in determining the number of lines in the input.  
     * @return true if a line was read, false on EOF
     * @throws IOException 
     * @see #getLineCount
     */
    public boolean skipLine() throws IOException {
        int wlen = 1; //word length
        if (encoding != null) {
            wlen = encoding.wordLength();
        }
        // Clears the stored line, so after a skip putBackLine cannot restore that line's bytes.
        lastLine = null;
        lastLineByteCount = 0;
        lineCurrentColumn = 0;
        if (!putNextCharIntoBuf()) {
            return false;
        }

        //detect next line in buf
        int eollen = 0;
        if (wlen == 1) {
            eollen = skipLine8bit();
        } else if (wlen == 2) {
            eollen = skipLine16bit();
        } else {
            throw new IOException(encoding.name() + " not supported by skipLine");
        }
        ++lineCount;
        return true;
    }

    /**
     * Sizes lastLineBytes for the line plus its terminator so that putEOL can write past numbytes
     * without checking bounds.
     */
    private void saveLine(int eollen, int wlen, byte[] lineBuf, int numbytes) {
        if (lastLineBytes.length < numbytes + wlen * eollen) {
            lastLineBytes = new byte[numbytes + wlen * eollen];
        }
        lastLineByteCount = 0;
        System.arraycopy(lineBuf, 0, lastLineBytes, 0, numbytes);
        lastLineByteCount = numbytes;
    }

    /**
     * Appends the normalized terminator in the word size and byte order in use; for example a
     * big-endian 16-bit "\r\n" becomes 0, '\r', 0, '\n'.
     */
    private void putEOL(int eollen, int wlen, int numbytes) {
        byte[] ll = lastLineBytes;
        if (eollen == 1) {
            if (wlen == 1) {
                ll[numbytes] = (byte) '\n';
            }
            else
            if (wlen == 2) {
                if (lineByteBuffer.order() == ByteOrder.BIG_ENDIAN) {
                    ll[numbytes] = (byte) 0;
                    ll[numbytes + 1] = (byte) '\n';
                } else {
                    ll[numbytes] = (byte) '\n';
                    ll[numbytes + 1] = (byte) 0;
                }
            }
            else
            if (wlen == 4) {
                if (lineByteBuffer.order() == ByteOrder.BIG_ENDIAN) {
                    ll[numbytes] = (byte) 0;
                    ll[numbytes + 1] = (byte) 0;
                    ll[numbytes + 2] = (byte) 0;
                    ll[numbytes + 3] = (byte) '\n';
                } else {
                    ll[numbytes] = (byte) '\n';
                    ll[numbytes + 1] = (byte) 0;
                    ll[numbytes + 2] = (byte) 0;
                    ll[numbytes + 3] = (byte) 0;
                }
            }
            setWord(lastEOLByteBuffer, 0, '\n');
        }
        else
        if (eollen == 2) {
            if (wlen == 1) {
                ll[numbytes] = (byte) '\r';
                ll[numbytes + 1] = (byte) '\n';
            }
            else
            if (wlen == 2) {
                if (lineByteBuffer.order() == ByteOrder.BIG_ENDIAN) {
                    ll[numbytes] = (byte) 0;
                    ll[numbytes + 1] = (byte) '\r';
                    ll[numbytes + 2] = (byte) 0;
                    ll[numbytes + 3] = (byte) '\n';
                } else {
                    ll[numbytes] = (byte) '\r';
                    ll[numbytes + 1] = (byte) 0;
                    ll[numbytes + 2] = (byte) '\n';
                    ll[numbytes + 3] = (byte) 0;
                }
            }
            else
            if (wlen == 4) {
                if (lineByteBuffer.order() == ByteOrder.BIG_ENDIAN) {
                    ll[numbytes] = (byte) 0;
                    ll[numbytes + 1] = (byte) 0;
                    ll[numbytes + 2] = (byte) 0;
                    ll[numbytes + 3] = (byte) '\r';
                    ll[numbytes + 4] = (byte) 0;
                    ll[numbytes + 5] = (byte) 0;
                    ll[numbytes + 6] = (byte) 0;
                    ll[numbytes + 7] = (byte) '\n';
                } else {
                    ll[numbytes] = (byte) '\r';
                    ll[numbytes + 1] = (byte) 0;
                    ll[numbytes + 2] = (byte) 0;
                    ll[numbytes + 3] = (byte) 0;
                    ll[numbytes + 4] = (byte) '\n';
                    ll[numbytes + 5] = (byte) 0;
                    ll[numbytes + 6] = (byte) 0;
                    ll[numbytes + 7] = (byte) 0;
                }
            }
            setWord(lastEOLByteBuffer, 0, '\r');
            setWord(lastEOLByteBuffer, wlen, '\n');
        }
        // Makes lastLineByteCount cover the line and terminator, which is the span putBackLine
        // rewinds over.
        lastLineByteCount += eollen * wlen;
    }

    /**
     * Copies bytes from buf into lineByteBuffer until CR or LF and returns the terminator length
     * in words: 0 at end of stream, 1, or 2 for a merged CR/LF pair.
     */
    private int readLine8bit() throws IOException {
        int eollen = 0;
        int c;
        byte[] lineBuf;
        //detect nextline to lineBuf
        long fp = filePointer;
        // filePointer is advanced through a local copy that the finally block writes back, so
        // bytes consumed before an IOException are still counted.
        try {
            do {
                int preveol = 0;
                byte b;

                while (pos < count) {
                    b = buf[pos];
                    ++pos;
                    ++fp;
                    if (b == '\r' || b == '\n') {
                        preveol = b;
                        ++eollen;
                        break;
                    }
                    // Fetched on each pass because a previous pass may have replaced the array.
                    lineBuf = lineByteBuffer.array();
                    if (lineCurrentColumn >= lineBuf.length) {
                        // Doubling keeps growth amortized; a 128-byte buffer becomes 256 on the
                        // 129th byte.
                        byte[] tmp = new byte[lineBuf.length << 1];
                        System.arraycopy(lineBuf, 0, tmp, 0, lineCurrentColumn);
                        lineBuf = tmp;
                        lineByteBuffer = ByteBuffer.wrap(tmp);
                    }

                    lineBuf[lineCurrentColumn++] = b;
                }
                // Peeks one byte, refilling buf when the scan reached count, then steps pos back
                // so the byte is not consumed.
                if ((c = super.read()) != -1) {
                    --pos;
                }
                if (preveol != 0) {
                    // An opposite terminator byte joins the pair: "\r\n" or "\n\r" give eollen 2,
                    // while "\n\n" leaves the second LF for the next line, which comes out empty.
                    if ((c == '\r' || c == '\n') && c != preveol) {
                        ++pos;
                        ++fp;
                        ++eollen;
                    }
                    break;
                }
            } while (c != -1);
        } finally {
            filePointer = fp;
        }
        return eollen;
    }

    /**
     * Same scan as readLine8bit without copying bytes, so skipping leaves the line buffer
     * untouched.
     */
    private int skipLine8bit() throws IOException {
        int eollen = 0;
        int c;
        //detect next line in buf
        long fp = filePointer;
        try {
            do {
                int preveol = 0;
                byte b;

                while (pos < count) {
                    b = buf[pos];
                    ++pos;
                    ++fp;
                    if (b == '\r' || b == '\n') {
                        preveol = b;
                        ++eollen;
                        break;
                    }
                }
                if ((c = super.read()) != -1) {
                    --pos;
                }
                if (preveol != 0) {
                    if ((c == '\r' || c == '\n') && c != preveol) {
                        ++pos;
                        ++fp;
                        ++eollen;
                    }
                    break;
                }
            } while (c != -1);
        } finally {
            filePointer = fp;
        }
        return eollen;
    }

    /**
     * Works like readLine8bit but in 16-bit words, using byteBuf so that the encoding's byte order
     * decides each character code.
     */
    private int readLine16bit() throws IOException {
        int eollen = 0;
        int c;
        byte[] lineBuf;
        //detect nextline to lineBuf as byte array
        long fp = filePointer;
        try {
            do {
                int preveol = 0;
                int b;
                while (pos < count) {
                    // pos moves in steps of two because every character here is one two-byte word.
                    b = byteBuf.getShort(pos);
                    pos += 2;
                    fp += 2;
                    if (b == '\r' || b == '\n') {
                        preveol = b;
                        ++eollen;
                        break;
                    }
                    lineBuf = lineByteBuffer.array();
                    // The check is in bytes: 64 words already fill a 128-byte buffer.
                    if (2 * lineCurrentColumn >= lineBuf.length) {
                        byte[] tmp = new byte[lineBuf.length << 1];
                        System.arraycopy(lineBuf, 0, tmp, 0, 2 * lineCurrentColumn);
                        lineBuf = tmp;
                        lineByteBuffer = ByteBuffer.wrap(tmp);
                        // A freshly wrapped buffer is big-endian, so the encoding's order has to
                        // be applied again before putShort.
                        setByteOrder(lineByteBuffer);
                    }
                    lineByteBuffer.putShort(2 * lineCurrentColumn, (short) b);
                    ++lineCurrentColumn;
                }

                // Reads two bytes to make sure a whole word is buffered, then steps back and
                // decodes it; if either read hits end of stream, c ends as -1.
                if ((c = super.read()) != -1) {
                    if ((c = super.read()) != -1) {
                        c = byteBuf.getShort(pos -= 2);
                    }
                }
                if (preveol != 0) {
                    if ((c == '\r' || c == '\n') && c != preveol) {
                        pos += 2;
                        fp += 2;
                        ++eollen;
                    }
                    break;
                }
            } while (c != -1);
        } finally {
            filePointer = fp;
        }
        return eollen;
    }

    /**
     * Same word scan as readLine16bit without copying the characters.
     */
    private int skipLine16bit() throws IOException {
        int eollen = 0;
        int c;
        //detect next line in buf
        long fp = filePointer;
        try {
            do {
                int preveol = 0;
                int b;
                while (pos < count) {
                    b = byteBuf.getShort(pos);
                    pos += 2;
                    fp += 2;
                    if (b == '\r' || b == '\n') {
                        preveol = b;
                        ++eollen;
                        break;
                    }
                }
                if ((c = super.read()) != -1) {
                    if ((c = super.read()) != -1) {
                        c = byteBuf.getShort(pos -= 2);
                    }
                }
                if (preveol != 0) {
                    if ((c == '\r' || c == '\n') && c != preveol) {
                        pos += 2;
                        fp += 2;
                        ++eollen;
                    }
                    break;
                }
            } while (c != -1);
        } finally {
            filePointer = fp;
        }
        return eollen;
    }

    /**
     * Returns the word at byte index i as an unsigned value, for example 0xFFFF instead of -1 for
     * a 16-bit word.
     */
    protected int getWord(ByteBuffer bb, int i) {
        if (encoding != null) {
            int wlen = encoding.wordLength();
            if (wlen == 1) {
                return bb.get(i) & 0xff ;
            }
            else
            if (wlen == 2) {
                return bb.getShort(i) & 0xffff;
            }
            else {
                //TODO: throw exception
                return 0;
            }
        } else {
            return bb.get(i) & 0xff;
        }
    }

    /**
     * Writes the low byte for one-byte words or the low 16 bits for two-byte words at byte index
     * i; other word lengths write nothing.
     */
    protected void setWord(ByteBuffer bb, int i, int c) {
        if (encoding != null) {
            int wlen = encoding.wordLength();
            if (wlen == 1) {
                bb.put(i, (byte) (c & 0x000000ff));
            }
            else
            if (wlen == 2) {
                bb.putShort(i, (short) c);
            }
        } else {
            bb.put(i, (byte) (c & 0x000000ff));
        }
    }

    /**
     * Reads one word through BufferedInputStream so that buf gets refilled if needed, then rewinds
     * pos; filePointer is untouched because the overridden read is bypassed.
     */
    private boolean putNextCharIntoBuf() throws IOException {
        int wlen = (encoding != null ? encoding.wordLength() : 1);
        for (int i = 0; i < wlen; ++i) {
            if (super.read() == -1) {
                return false;
            }
        }
        // Puts back the probed bytes so that the line scan starts at the first byte of the word.
        pos -= wlen;
        return true;
    }

    /**
     * Returns the number of the {@link #readLine}-ed lines.
     */
    public final int getLineCount() {
        return lineCount;
    }

    /**
     * Puts back the last read line to the input stream.
     */
    public final void putBackLine() throws IOException {
        // Column 0 puts back the whole stored line together with its terminator.
        putBackLine(0);
    }

    /**
     * Puts back the last read line to the input stream from the given character position.
     * @param col first column characters are put back from
     * @throws IOException 
     */
    public final void putBackLine(int col) throws IOException {
        byte[] sbytes;
        int slen;

        // A non-zero column puts back only the text from that column on, re-encoded, plus the
        // stored terminator.
        if (col != 0) {
            sbytes = cutLastLine(col);
            slen = sbytes.length;
        } else {
            sbytes = lastLineBytes;
            slen = lastLineByteCount;
        }

        if (sbytes != null) {
            // When the line still lies in buf before pos, rewinding pos is enough.
            if (slen <= pos) { //normal case
                pos -= slen;
                // Drops already consumed bytes to return to the desired size; for example with buf
                // 4096, desired 1024 and pos 3500, d is 3072, so pos becomes 428 and count shrinks
                // by 3072.
                int d = buf.length - desiredBufsize;
                if (d > 0 && d <= pos) {
                    byte[] buf2 = new byte[desiredBufsize];
                    pos -= d;
                    count -= d;
                    System.arraycopy(buf, d, buf2, 0, count);
                    buf = buf2;
                    byteBuf = ByteBuffer.wrap(buf2);
                    setByteOrder(byteBuf);
                }
            } else {
                // Only the last pos bytes of the line are still in buf, so the first d bytes are
                // restored from sbytes; a 10-byte line with pos 4 copies 6 bytes in front.
                int d = slen - pos;
                int count2 = count + d;
                byte[] buf2 = count2 <= buf.length ? buf : new byte[count2];
                // System.arraycopy behaves as if through a temporary copy, so shifting inside the
                // same array is correct.
                System.arraycopy(buf, 0, buf2, d, count);
                buf = buf2;
                byteBuf = ByteBuffer.wrap(buf2);
                setByteOrder(byteBuf);
                count = count2;
                pos = 0;
                System.arraycopy(sbytes, 0, buf, 0, d);
            }

            lineCurrentColumn = 0;
            // Moves filePointer back by the number of bytes put back.
            filePointer = filePointer - slen;
            --lineCount;
            if (grabLinesBuffer != null) {
                // Removes the line text and its '\n' from the capture, clamped at zero.
                int n = grabLinesBuffer.length() - lastLine.length() - 1;
                grabLinesBuffer.setLength(Math.max(n, 0));
            }
        } else {
            throw new IOException("no line to put back");
        }
    }

    /**
     * Sets file position at the beginning.
     */
    protected final void resetFilePointer() {
        filePointer = 0;
        lineCount = 0;
    }

    /**
     * Returns the current file pointer.
     */
    public final long getFilePointer() {
        return filePointer;
    }

    /**
     * Determines if the stream is seekable.
     * @return true if {@link #seek} is supported, false otherwise
     */
    public boolean isSeekable() {
        // These are the two stream types that seek can move backwards.
        return (in instanceof SeekableInputStream) || (in instanceof java.io.ByteArrayInputStream);
    }

    /**
     * Sets the file position. Applies to only seekable streams.
     * Eventually invalidates the internal buffer.
     * @param p file position
     * @param lcount line count to set
     * @throws IOException if the stream is not seekable or i/o error occurs
     */
    public void seek(long p, int lcount) throws IOException {
        // Moves to absolute byte position p and sets the line count to lcount, because the line
        // count cannot be derived from a position.
        if (p < 0) {
            throw new IOException("Invalid position: " + p);
        }
        long delta = p - filePointer;
        if (delta >= 0) {
            // Moving forward reads through the data; InputStream.skipNBytes calls the overridden
            // skip, which advances filePointer, and throws EOFException if the stream ends first.
            skipNBytes(delta);
        } else {
            // Backwards within the marked region of buf, moving pos is enough; for example pos
            // 300, markpos 100 and delta -150 give pos 150.
            if (markpos >= 0 && pos + delta >= markpos) { //if target within current buffer
                pos += (int)delta;
                filePointer = p;
            } else if (in instanceof SeekableInputStream sin) {
                sin.seek(p);
                filePointer = p;
                resetBuffer();
            } else if (in instanceof ByteArrayInputStream bin) {
                // ByteArrayInputStream.reset returns to its mark, which is its start unless it was
                // marked, and the skip then reaches p.
                bin.reset();
                bin.skipNBytes(p);
                filePointer = p;
                resetBuffer();                    
            } else {
                throw new IOException("Internal error: input stream is not seekable.");
            }
        }
        // Clears the per-line state so no line from before the seek can be put back.
        lineCount = lcount;
        lineCurrentColumn = 0;
        lastLine = null;
        lastLineByteCount = 0;
    }

    private void resetBuffer() {
        // Empties buf so the next read refills it from the repositioned underlying stream.
        count = 0;
        pos = 0;
        markpos = -1;
    }

    /**
     * Returns file length if possible, otherwise throws an exception.
     * @throws IOException i/o error
     */
    public long length() throws IOException {
        // Only SeekableInputStream can report a length; ByteArrayInputStream is refused here even
        // though seek accepts it.
        if (!(in instanceof SeekableInputStream)) {
            throw new IOException("input stream is not seekable");
        }
        SeekableInputStream sin = (SeekableInputStream)in;
        return sin.length();
    }

    public final Encoding getEncoding() {
        return encoding;
    }

    /** 
     * @param enc used encoding
     */
    public final void setEncoding(Encoding enc) {
        // Only byteBuf and lineByteBuffer are reordered here; readLine reapplies the order to
        // lastEOLByteBuffer on each line, and a null encoding leaves both orders unchanged.
        encoding = enc;
        if (enc != null) {
            ByteOrder order = enc.order();
            if (order == null) {
                order = java.nio.ByteOrder.BIG_ENDIAN;
            }
            byteBuf.order(order);
            lineByteBuffer.order(order);
        }
    }

    public final void setEncoding(String enc) {
        setEncoding(Encoding.forName(enc));
    }

    /**
     * Missing byte order defaults to big-endian.
     */
    protected void setByteOrder(ByteBuffer bb) {
        ByteOrder order = encoding != null ? encoding.order() : null;
        if (order == null) order = java.nio.ByteOrder.BIG_ENDIAN;
        bb.order(order);
    }

    /**
     * Builds the bytes of the last line from column col onward by encoding the prefix and the
     * whole line and keeping the difference, then appends the stored terminator.
     */
    private byte[] cutLastLine(int col) {
        Encoding enc = getEncoding();
        String encname = enc != null ? enc.name() : null;
        // Requires a non-null lastLine and a col no greater than its length, or substring throws.
        String starts = lastLine.substring(0, col);
        byte[] startbytes = null;
        byte[] allbytes = null;
        if (encname != null) {
            try {
                // Falls back to the platform default charset if the JVM does not support the
                // encoding's name.
                startbytes = starts.getBytes(encname);
                allbytes = lastLine.getBytes(encname);
            } catch (UnsupportedEncodingException ex) {
                encname = null;
            }
        }
        if (encname == null) {
            startbytes = starts.getBytes();
            allbytes = lastLine.getBytes();
        }
        byte[] sbytes;
        if (lastEOLByteBuffer != null) {
            int eollen = lastEOLByteBuffer.capacity();
            // lastEOLByteBuffer's capacity is in bytes; for lastLine "hello", col 2 and a one-byte
            // '\n', this gives 5 - 2 + 1 = 4 bytes, "llo\n".
            sbytes = new byte[allbytes.length - startbytes.length + eollen];
            System.arraycopy(allbytes, startbytes.length, sbytes, 0, sbytes.length - eollen);
            lastEOLByteBuffer.get(0, sbytes, sbytes.length - eollen, eollen);
        } else {
            sbytes = new byte[allbytes.length - startbytes.length];
            System.arraycopy(allbytes, startbytes.length, sbytes, 0, sbytes.length);
        }
        // Keeps only the tail, so a later put-back counts columns from col.
        lastLine = lastLine.substring(col);
        return sbytes;
    }

    public String getLastEOL() {
        // Without keeporiginalLineEnding this is always "\n". Otherwise a missing or at most
        // one-word terminator buffer maps to "\n".
        int wlen = encoding != null ? encoding.wordLength() : 1;
        // A two-word terminator is larger than one word: in 16-bit mode a capacity of 4 exceeds a
        // word length of 2 and gives "\r\n".
        if (!keeporiginalLineEnding || lastEOLByteBuffer == null
                || lastEOLByteBuffer.capacity() <= wlen) {
            return "\n";
        }
        return "\r\n";
    }
}
