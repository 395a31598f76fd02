/*
 * Checks that bundled images and the default error sound can be found through MSCLResLoader.LOADER
 * and read by the platform decoders. Each image is decoded twice, by the icon loader and by
 * ImageIO, and the widths are compared; the sound is opened as an audio stream before ErrorSound
 * preloads it.
 */
package net.weldenex.mscl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.imageio.ImageIO;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.swing.ImageIcon;

import org.junit.jupiter.api.Test;

/**
 * The resources that MSCL classes load in their static initializers are there and decode.
 */
class MSCLResLoaderTest {

	@Test
	void imagesLoadAndDecode() throws Exception {
		for (String strPath : new String[] { "mwt/exception.png", "mwt/dockpane/tab-close.png",
				"mwt/dockpane/tab-close-active.png", "mwt/dockpane/tabbar-overflow.png", "mwt/activity-indicator.gif" }) {
			// getIconExcpt fails if the image does not decode.
			ImageIcon oIcon = MSCLResLoader.LOADER.getIconExcpt(strPath);
			assertTrue(oIcon.getIconWidth() > 0, strPath);
			// ImageIO.read returns null when no reader fits the format, so an unreadable image
			// makes this line throw instead of passing.
			assertEquals(oIcon.getIconWidth(), ImageIO.read(MSCLResLoader.LOADER.getResourceURLExcpt(strPath)).getWidth(), strPath);
		}
	}

	@Test
	void errorSoundIsPcmWave() throws Exception {
		try (AudioInputStream oStream = AudioSystem.getAudioInputStream(MSCLResLoader.LOADER.getResourceURLExcpt("default-error-sound.wav"))) {
			assertTrue(oStream.getFormat().getEncoding() == AudioFormat.Encoding.PCM_SIGNED);
			// AudioSystem.NOT_SPECIFIED is -1, so a positive frame length needs a header that
			// gives a known, non-empty length.
			assertTrue(oStream.getFrameLength() > 0);
		}
		ErrorSound.preloadDefaultErrorSound();
		assertTrue(ErrorSound.getErrorSound() != null);
	}
}
