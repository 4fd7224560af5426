package unnamed;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Assets holder implementation.
 */
public final class AssetSource extends PlatformHolder {

    /** Android asset manager. */
    private AssetManager assets = null;

    /**
     * Constructor.
     * @param context Current Android context.
     * @param folderName Name of assets folder.
     */
    public AssetSource(final Context context, final String folderName) {
        // Only the asset manager is kept from the context; assets stays null only if getAssets()
        // returns null, and then every load returns null.
        assets = context.getAssets();
    }

    /**
     * Load property set.
     * @param name Resource name.
     * @param result Properties to fill.
     * @return Returns <code>false</code> if the resource cannot be read.
     */
    public static boolean loadProperties(final String name, final Config result) {
        // A resource that cannot be opened leaves result untouched and still returns true. Only a
        // read failure returns false.
        ResourceStream rs = getInstance().openFile(name);
        if (rs != null) {
            final InputStream is = rs.stream;
            Properties p = new Properties();
            try {
                try { p.load(is); } finally { is.close(); }
            } catch (IOException e) {
                Logger2.logException(e);
                return false;
            }
            // Merging happens only after a complete load, so a failed read never leaves partial
            // keys in result.
            result.mergeFrom(p);
        }
        return true;
    }

    /**
     * Load a bitmap resource.
     * @param name Name of the resource.
     * @return Loaded pixel buffer or <code>null</code> if the resource cannot be opened.
     */
    @Override
    public final PixelBuffer loadImage(final String name) {
        ResourceStream rs = openFile(name);
        // Returns null when the resource cannot be opened, so null does not mean a decode failure.
        PixelBuffer img = rs != null ? new PixelBuffer(BitmapFactory.decodeStream(rs.stream)) : null;
        try { if (rs != null) rs.stream.close(); } catch (IOException e) { Logger2.logException(e); }
        return img;
    }

    /**
     * Get the resource stream by resource name.
     * @param file Resource path within assets.
     * @return Returns <code>ResourceStream</code> if the resource could be opened.
     */
    @Override
    public final ResourceStream openFile(final String file) {
        if (assets != null) {
            InputStream is = null;
            // A missing asset returns null without logging.
            try { is = assets.open(file); } catch (IOException e) { return null; }
            try {
                // The size recorded is what available() reports at open time.
                return new ResourceStream(this, is, is.available(), file);
            } catch (IOException e) {
                Logger2.logError(this, "failed to get assets '" + file + "' size :" + e);
            }
        }
        return null;
    }
}
