package beldetia.marvin.io;

import java.io.IOException;
import java.io.InputStream;

/** An InputStream wrapper that supports monitoring input progress.
 */
public class MonitorableInputStream extends InputStream {
  private final InputStream is;
  /**
   * The declared size comes from the caller and is never checked against the data.
   */
  private final long size;
  private long pos;
  private long markPos;
  
  /** Constructs an InputStream that monitors its read progress.
   * @param is the InputStream to read from
   * @param size the size of the InputStream
   */
  public MonitorableInputStream(InputStream is, int size) {
    this.is = is;
    this.size = size;
    this.pos = 0;
  }
  
  public int read() throws IOException {
    int c = this.is.read();
    // End of stream (-1) does not advance the position.
    if (c != -1) this.pos++;
    return c;
  }
  
  public int read(byte[] data) throws IOException {
    return read(data, 0, data.length);
  }
  
  public int read(byte[] data, int offset, int len) throws IOException {
    int n = this.is.read(data, offset, len);
    // Only positive counts move the position; -1 and 0 leave it unchanged.
    if (n > 0) {
      this.pos += n;
    }
    return n;
  }
  
  public long skip(long l) throws IOException {
    long n = is.skip(l);
    pos += n;
    return n;
  }
  
  public int available() {
    // This is based on the declared size, not on the wrapped stream. For example, size 100 with 40
    // bytes read gives 60.
    return (int) (size - pos);
  }

  public long getPosition() {
    return this.pos;
  }
  
  public long getSize() {
    return this.size;
  }
  
  public void close() throws IOException {
    this.is.close();
  }

  public void mark(int readlimit) {
    this.is.mark(readlimit);
    this.markPos = this.pos;
  }

  public void reset() throws IOException {
    this.is.reset();
    // The position returns to the one recorded when the stream was marked.
    this.pos = this.markPos;
  }

  public boolean markSupported() {
    return this.is.markSupported();
  }
}
