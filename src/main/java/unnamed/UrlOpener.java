/*
 * PaymentManager subclass that sets the shared paid flag, then hands a new instance holding the
 * URL to init. onUpdate opens the stored URL through the platform service.
 */
package unnamed;

/** Opens a URL through the platform service. */
public final class UrlOpener extends PaymentManager
{

    private UrlOpener(String url)
    {
        this.url = null;
        this.url = url;
    }

    public static void openUrl(boolean paid, String url)
    {
        PaymentManager.paid = paid;
        init(new UrlOpener(url));
    }

    public final void onUpdate()
    {
        ServiceLocator.getService().openURL(url);
    }

    private String url;
}
