/*
 * Declares the platform services reached through ServiceLocator.getService(): text editing for an
 * InputField, full-screen control, URL opening, logging, loader progress, launch parameters and
 * version.
 */
package unnamed;

/**
 * Platform abstraction layer.
 *
 */
public interface PlatformBridge {

	// User Interface

	public abstract boolean edit(InputField inputInfo);

	// Platform Launcher

	public abstract boolean isSwitchScreenModeSupported();

	public abstract boolean isFullScreen();

	public abstract boolean setFullScreen(boolean status);

	// Bridge

	public abstract void openURL(String url);

	public abstract void log(String text);

	public abstract void setLoadProgress(float progress);

	public abstract void startLoader();

	public abstract void stopLoader();

	// Properties

	public abstract String getParam(String name);

	public abstract String getVersion();

}
