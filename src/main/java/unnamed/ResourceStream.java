package unnamed;

import java.io.InputStream;

/**
 * Opened resource stream together with its size and path.
 */
public final class ResourceStream {
    public InputStream stream = null;
    /**
     * This is the size given by the creator; AssetSource passes available() at open time.
     */
    public long size = 0;
    public String path = null;

    /**
     * Create resource stream wrapper.
     * @param platform <code>PlatformHolder</code> associated with resource.
     * @param stream openned <code>InputStream</code> to binary buffer.
     * @param length size of the resource.
     * @param filename Asset name.
     */
    public ResourceStream(final PlatformHolder platform,
        final InputStream stream, final long length, final String filename) {
        // The platform argument is not stored.
        this.stream = stream;
        size = length;
        path = filename;
    }

    /**
     * Get resource description.
     * @return Returns path, size and stream of the resource.
     */
    @Override
    public final String toString() {
        // The stream part uses the stream's own toString.
        return super.toString() + "[path=" + path + " size=" + size + " is=" + stream + "]";
    }

}
