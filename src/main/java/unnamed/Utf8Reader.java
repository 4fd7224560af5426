/*
 * Reader that decodes UTF-8 from an InputStream one byte at a time, using the stream as its lock
 * object. The lead byte selects a one-, two-, three- or four-byte form, and each decoded value is
 * stored as one char. bytesRead is increased once per decoded value. limit starts from
 * stream.available() unless a value is given, and read does not consult it.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

public final class Utf8Reader extends Reader {
    public long bytesRead;
    public long limit;

    /**
     * Passing the stream to super makes it the lock, which close and read cast back to
     * InputStream.
     */
    private Utf8Reader(InputStream stream) throws IOException {
        super(stream);

        // available() is only an estimate of the bytes readable without blocking.
        this.limit = stream.available();
    }

    public Utf8Reader(InputStream stream, long limit) throws IOException {
        this(stream);
        this.limit = limit;
    }

    @Override
    public final void close() throws IOException {
        synchronized (this.lock) {
            ((InputStream) this.lock).close();
        }
    }

    @Override
    public final int read(char[] c, int offs, int len) throws IOException {
        int ci = 0;

        synchronized (this.lock) {
            InputStream stream = (InputStream) this.lock;

            while (len > 0) {
                int b1 = stream.read();

                if (b1 != -1) {
                    this.bytesRead++;

                    if ((b1 & 0x80) > 0) {
                        // The shifts test the lead-byte patterns 11110xxx, 1110xxxx and 110xxxxx;
                        // any other byte with the high bit set is kept as a char with that byte's
                        // value.
                        if ((b1 >> 3) == 30) {
                            int b2 = stream.read();
                            int b3 = stream.read();

                            // Each pair of masks together keeps a continuation byte's low six
                            // bits, and & binds tighter than |, so the last read is masked before
                            // it is combined.
                            b1 = (b1 & 7) << 18 |
                                    (b2 & 48) << 12 |
                                    (b2 & 15) << 12 |
                                    (b3 & 60) << 6 |
                                    (b3 & 3) << 6 |
                                    stream.read() & 63;
                        } else {
                            if ((b1 >> 4) == 14) {
                                int b2 = stream.read();

                                b1 = (b1 & 15) << 12 |
                                        (b2 & 60) << 6 |
                                        (b2 & 3) << 6 |
                                        stream.read() & 63;
                            } else {
                                if ((b1 >> 5) == 6) {
                                    // For example, bytes 0xC3 0xA9 give (3 << 6) | 41 = 233, the
                                    // character U+00E9.
                                    b1 = (b1 & 31) << 6 |
                                            stream.read() & 63;
                                }
                            }
                        }
                    }

                    // A request with len 0 skips the loop and returns 0.
                    c[offs++] = ((char) b1);
                    ci++;
                    len--;
                } else {
                    break;
                }
            }

            // Nothing decoded although chars were asked for: end of stream.
            return (ci == 0 && len > 0) ? -1 : ci;
        }
    }
}
