/*
 * Declares a class whose only member is an empty constructor.
 */
package de.dalbedor.view;

public class CPopupMenu {

    public CPopupMenu() {
    }

}
