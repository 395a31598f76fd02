package com.weldenex.ixml.document.comp;

/**
 * Helpers that turn ixml attribute texts into the values Swing components take.
 */
public final class AttributeParser {

	private AttributeParser() {
	}

	/**
	 * A caption with a mnemonic marker: the first {@code &x} makes {@code x} the mnemonic,
	 * {@code &&} stands for a literal {@code &}, and a lone {@code &} at the end is dropped.
	 */
	public static final class MnemonicCaption {

		/** The caption without markers, never null. */
		public final String	mf_strConvertedCaption;

		/** Index of the mnemonic in {@link #mf_strConvertedCaption}, -1 if there is none. */
		public final int	mf_iMnemonicIndex;

		/** The mnemonic character, {@code '\0'} if there is none. */
		public final char	mf_cMnemonic;

		/**
		 * Parses a caption.
		 * @param p_strCaption the caption with markers; null gives an empty caption
		 */
		public MnemonicCaption(String p_strCaption) {
			StringBuilder oText = new StringBuilder();
			int iIndex = -1;
			if (p_strCaption != null) {
				for (int i = 0; i < p_strCaption.length(); i++) {
					char c = p_strCaption.charAt(i);
					if (c == '&' && i + 1 < p_strCaption.length()) {
						c = p_strCaption.charAt(++i);
						if (c != '&' && iIndex == -1) iIndex = oText.length();
					} else if (c == '&') {
						continue;
					}
					oText.append(c);
				}
			}
			mf_strConvertedCaption = oText.toString();
			mf_iMnemonicIndex = iIndex;
			mf_cMnemonic = iIndex == -1 ? '\0' : mf_strConvertedCaption.charAt(iIndex);
		}
	}
}
