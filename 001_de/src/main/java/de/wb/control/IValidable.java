package de.wb.control;

/**
 * An input control whose content can be checked by a dialog before its values are taken over.
 * Every status name except UNSPECIFIC and WRONG_NO_ERROR is also a label key: the dialog shows
 * {@code Labels.get(status.name())} as error text.
 */
public interface IValidable {

    /**
     * Why a control's content was found invalid.
     */
    enum EErrorStatus {
        /** invalid without a message of its own; the dialog shows its generic error text */
        UNSPECIFIC,
        /** the content is valid */
        WRONG_NO_ERROR,
        /** a list that must hold at least one entry is empty */
        WRONG_EMPTY_LIST,
        /** no URL was entered */
        WRONG_EMPTY_URL,
        /** the entered text is no valid URL */
        WRONG_INVALID_URL,
        /** no file path was entered */
        WRONG_EMPTY_FILEPATH,
        /** the entered file path cannot be used for a new file */
        WRONG_INVALID_FILEPATH
    }

    /**
     * Checks the current content again.
     *
     * @return true if the content is valid
     */
    boolean evaluateContent();

    /**
     * @param p_bHighlight
     *            true marks the control as invalid, false removes the mark
     */
    void highlightControl(boolean p_bHighlight);

    /**
     * @return the reason of the last failed {@link #evaluateContent()}
     */
    EErrorStatus getErrorStatus();
}
