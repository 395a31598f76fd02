package com.weldenex.ixml.document;

import com.weldenex.ixml.document.comp.CTitleArea;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * Creates the Swing components of an ixml dialog, one new component per call. Subclasses may
 * return subclasses of the components.
 */
public class DocumentCompFactory {

	/** The factory used when a dialog is given none. */
	public static final DocumentCompFactory	DEFAULT	= new DocumentCompFactory();

	/** @return a new title area */
	public CTitleArea createTitleArea() {
		return new CTitleArea();
	}

	/** @return a new panel for a {@code <panel>} element */
	public JPanel createPanel() {
		return new JPanel();
	}

	/** @return a new radio button for a {@code <radio>} element */
	public JRadioButton createRadioButton() {
		return new JRadioButton();
	}

	/** @return a new text field for a {@code <textfield>} element */
	public JTextField createTextField() {
		return new JTextField();
	}

	/** @return a new button for a {@code <button>} element */
	public JButton createButton() {
		return new JButton();
	}

	/** @return a new, empty combo box for a {@code <combobox>} element */
	public JComboBox<Object> createComboBox() {
		return new JComboBox<Object>();
	}
}
