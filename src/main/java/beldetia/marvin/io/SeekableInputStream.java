package beldetia.marvin.io;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

/**
 * An input stream over a file that can move to any position.
 */
public class SeekableInputStream extends InputStream {

    private final RandomAccessFile file;

    /**
     * @param f the file to read
     * @throws IOException if the file cannot be opened
     */
    public SeekableInputStream(File f) throws IOException {
        file = new RandomAccessFile(f, "r");
    }

    @Override
    public int read() throws IOException {
        return file.read();
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        return file.read(b, off, len);
    }

    @Override
    public long skip(long n) throws IOException {
        long p = file.getFilePointer();
        long q = Math.min(file.length(), p + Math.max(0, n));
        file.seek(q);
        return q - p;
    }

    @Override
    public int available() throws IOException {
        return (int) Math.min(Integer.MAX_VALUE, file.length() - file.getFilePointer());
    }

    /**
     * @param p the new position from the start of the file
     * @throws IOException if the position cannot be set
     */
    public void seek(long p) throws IOException {
        file.seek(p);
    }

    /**
     * @return the length of the file
     * @throws IOException if the length cannot be read
     */
    public long length() throws IOException {
        return file.length();
    }

    @Override
    public void close() throws IOException {
        file.close();
    }
}
