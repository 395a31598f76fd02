/*
 * File chooser filter for files with the "pdf" extension, described by the localized label
 * PDF_FILEFILTER_DESCRIPTION.
 */
package de.dalbedor.filehandling.filefilter;

import de.dalbedor.resources.Labels;

import net.weldenex.mscl.mwt.widgets.filechooser.CCustomFileFilter;

public class CPDFFilter extends CCustomFileFilter
{
    public static final String PDF_EXTENSION = "pdf";


    public CPDFFilter()
    {
        super(Labels.get("PDF_FILEFILTER_DESCRIPTION"), false, new String[] {PDF_EXTENSION});
    }

}// ;
