/*
 * Declares an empty package-private class with no fields or methods.
 */
package net.weldenex.mscl.mwt.dockpane;

class CDockPane$1
{
}
