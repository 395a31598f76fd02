/*
 * Declares an empty package-private class with no members.
 */
package de.dalbedor.view;

class CFredToolbar$1 {}
