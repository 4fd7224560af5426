/*
 * Settings screen tied to AudioPlayer, LocaleManager and the platform service. setup finds the
 * sound, music, volume and fullscreen widgets by entity name and sets their state from current
 * settings. handleCommand then maps command types to mute toggles, volume steps, slider values,
 * language choice and screen mode. Type 0 saves the audio settings before passing to the
 * superclass, as do all unlisted types.
 */
package unnamed;

public final class SettingsScreen extends ShopScreen {

    public SettingsScreen(String resourceID) {
        super(resourceID);
        musicToggle = null;
        soundToggle = null;
        fullscreenToggle = null;
        volumeSlider = null;
    }

    private void applyVolume(float vol) {
        AudioPlayer.setVolume(vol);
        if (volumeSlider != null) {
            // The slider shows the volume read back from AudioPlayer, not the requested value.
            volumeSlider.advance(AudioPlayer.getVolume());
        }
    }

    private void adjustVolume(int dir) {
        // With a SpriteEffect slider, one step is one frame: 20 frames give 0.05. Otherwise the
        // step is 0.1.
        float step = (volumeSlider != null) && (volumeSlider instanceof SpriteEffect) ? 1.0F / ((SpriteEffect) volumeSlider).getFrameCount() : 0.1F;
        // The new volume is the current volume plus one step up or down.
        applyVolume(dir * step + AudioPlayer.getVolume());
    }

    public final boolean handleCommand(GameEvent2 msg) {
        boolean result = true;
        switch (msg.getType()) {
            default:
                result = super.handleCommand(msg);
                break;

            case 0:
                AudioPlayer.saveSettings();
                result = super.handleCommand(msg);
                break;

            case 1:
                // With a toggle, mute follows the toggle's state; without one, the current mute
                // flag is flipped.
                AudioPlayer.setMuted(soundToggle != null ? !soundToggle.isOn() : !AudioPlayer.isMuted());
                break;

            case 2:
                AudioPlayer.setTracksMuted(musicToggle != null ? !musicToggle.isOn() : !AudioPlayer.isTracksMuted());
                break;

            case 5:
                adjustVolume(+1);
                break;

            case 4:
                adjustVolume(-1);
                break;

            case 6:
                Object src = msg.getSource();
                if (src instanceof Slider)
                    applyVolume(((Slider) src).getValue());
                break;

            case 3:
                // More than two locales opens the selection screen; otherwise the next locale is
                // picked directly.
                if (LocaleManager.count() > 2)
                    Actor.register(new LanguageSelectScreen(), true, true);
                else
                    LocaleManager.selectNext();
                break;

            case 8:
                // Uses the toggle that setup looked up.
                ServiceLocator.getService().setFullScreen(fullscreenToggle.isOn());
                break;
        }
        return result;
    }

    public final void setup() {
        super.setup();
        // Without audio, the "media" entity is hidden and "nomedia" is shown instead.
        if (AudioPlayer.isEnabled()) {
            soundToggle = (ToggleBox) findEntity("sound");
            musicToggle = (ToggleBox) findEntity("music");
            volumeSlider = (Animated) findEntity("volume");
            if (soundToggle != null)
                soundToggle.setOn(!AudioPlayer.isMuted());
            if (musicToggle != null)
                musicToggle.setOn(!AudioPlayer.isTracksMuted());
            if (volumeSlider != null)
                volumeSlider.advance(AudioPlayer.getVolume());
        } else {
            if (findEntity("media") != null)
                findEntity("media").hide();
            if (findEntity("nomedia") != null)
                findEntity("nomedia").show();
        }
        // With fewer than two locales, the language entry is hidden.
        if (LocaleManager.count() < 2) {
            Widget item = findEntity("language");
            if (item != null)
                item.hide();
        }
        fullscreenToggle = (ToggleBox) findEntity("fullscreen");
        if (fullscreenToggle != null) {
            fullscreenToggle.setOn(ServiceLocator.getService().isFullScreen());
            // The toggle is disabled when the platform cannot switch screen modes.
            fullscreenToggle.setActive(ServiceLocator.getService().isSwitchScreenModeSupported());
        }
    }

    private ToggleBox musicToggle;
    private ToggleBox soundToggle;
    private ToggleBox fullscreenToggle;
    private Animated volumeSlider;
}
