package net.weldenex.mscl;

import java.applet.AudioClip;

import net.weldenex.mscl.exceptions.CResourceLoadException;

/**
 * Class which is used to store a single audio clip and to play this clip.
 */
public class ErrorSound {
	//
	// ===== Static fields ================================
	//
	/** The stored sound */
	private static AudioClip s_oErrorSound = null;

	
	
	//
	// ===== Static initialization ========================
	//

	static {
		try {
			// A missing default sound fails class initialization, and later uses of the class then
			// throw NoClassDefFoundError; preloadDefaultErrorSound lets the caller choose when
			// this surfaces.
			ErrorSound.s_oErrorSound = MSCLResLoader.LOADER.getAudioClipExcpt("default-error-sound.wav");
		} catch (CResourceLoadException oException) {
			throw new ExceptionInInitializerError(oException);
		}
	}

	
	//
	// ===== Public static methods ========================
	//
	
	/**
	 * Does nothing. This method must be called to trigger the static initialization of this class.
	 */
	static public void preloadDefaultErrorSound() {
		// Doing nothing here
	}

	/**
	 * Gets the stored error sound.
	 * 
	 * @return the stored sound or <code>null</code> if no sound is stored
	 */
	public static AudioClip getErrorSound() {
		return (ErrorSound.s_oErrorSound);
	}

	/**
	 * Sets a new AudioClip to the internal storage.
	 * 
	 * @param p_oNewErrorSound
	 *        the new error sound to store
	 */
	public static void setErrorSound(final AudioClip p_oNewErrorSound) {
		// Passing null silences play.
		ErrorSound.s_oErrorSound = p_oNewErrorSound;
	}

	/**
	 * Plays the current error sound. If no sound is stored then nothing happens.
	 */
	public static void play() {
		// A null clip is a valid state, set through setErrorSound(null).
		if (ErrorSound.s_oErrorSound == null) {
			return;
		}

		ErrorSound.s_oErrorSound.play();
	}

}
