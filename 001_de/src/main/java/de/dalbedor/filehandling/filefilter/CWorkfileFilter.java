/*
 * Shared file chooser filter for work files with the "fred" extension. The private constructor
 * makes INSTANCE the only instance. WORKFILE_DOT_EXTENSION holds the same extension with its
 * leading dot for callers needing that form.
 */
package de.dalbedor.filehandling.filefilter;

import de.dalbedor.resources.Labels;

import net.weldenex.mscl.mwt.widgets.filechooser.CCustomFileFilter;

public class CWorkfileFilter extends CCustomFileFilter
{
    public static final String WORKFILE_EXTENSION = "fred";
    public static final String WORKFILE_DOT_EXTENSION = ".fred";

    public static final CWorkfileFilter INSTANCE = new CWorkfileFilter();


    private CWorkfileFilter()
    {
        super(Labels.get("WORKFILE_FILTER_DESCRIPTION"),
              false,
              new String[] {WORKFILE_EXTENSION});
    }

}// ;
