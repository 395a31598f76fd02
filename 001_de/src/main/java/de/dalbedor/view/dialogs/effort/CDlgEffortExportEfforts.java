/*
 * Asks for an export destination through a file chooser that offers HTML and CSV filters. It takes
 * the export format from whichever filter is active when the user approves, and appends the
 * matching extension if the chosen name lacks it. All of this happens in the constructor; callers
 * then check wasSuccessful and read getDestinationFile and getDestinationFormat. A declined
 * chooser or an unrecognised filter leaves the path null, so wasSuccessful reports false.
 */
package de.dalbedor.view.dialogs.effort;

import de.dalbedor.controller.MainController;
import de.dalbedor.resources.Labels;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

import net.weldenex.mscl.mwt.widgets.filechooser.CCustomFileFilter;
import net.weldenex.mscl.mwt.widgets.filechooser.FileChooser;

public class CDlgEffortExportEfforts {
    /**
     * Stays null unless a file was approved under a known filter; wasSuccessful is derived from
     * it.
     */
    private String m_oExportFilePath = null;
    /**
     * Assigned before the path, so whenever the path is non-null this is non-null too.
     */
    private EExportFormat m_eExportFormat = null;

    public CDlgEffortExportEfforts(String p_strLastPath) {
        /*
         * Show Select file dialog
         */
        FileChooser oFileChooser = FileChooser.getFileChooser(
                Labels.get("EXPORT"), p_strLastPath,
                new FileFilter[] { CHTMLFileFilter.INSTANCE,
                        CCSVFileFilter.INSTANCE });

        int iDecision = oFileChooser.showDialog(MainController.getInstance()
                .getMainWindow(), Labels.get("Text.OK"));
        if (iDecision != JFileChooser.APPROVE_OPTION)
            return;

        /*
         * Evaluate export format
         */
        FileFilter oFilter = oFileChooser.getFileFilter();
        // The format follows the active filter, not the typed name: choosing the CSV filter and
        // typing "report.html" yields "report.html.csv".
        if (oFilter instanceof CHTMLFileFilter)
            m_eExportFormat = EExportFormat.HTML;
        else if (oFilter instanceof CCSVFileFilter)
            m_eExportFormat = EExportFormat.CSV;
        else
            // Unknown filter
            return;

        /*
         * Modify chosen export file name
         */
        String strTempPath = oFileChooser.getSelectedFile().toString();

        switch (m_eExportFormat) {
        case HTML:
            // Only an all-lowercase or all-uppercase extension counts, so "x.Html" becomes
            // "x.Html.html".
            if (!strTempPath.endsWith(".html") && !strTempPath.endsWith(".HTML"))
                // Add html extension
                strTempPath = strTempPath + ".html";
            break;

        case CSV:
            if (!strTempPath.endsWith(".csv") && !strTempPath.endsWith(".CSV"))
                // Add csv extension
                strTempPath = strTempPath + ".csv";
            break;
        }

        m_oExportFilePath = strTempPath;
    }

    public String getDestinationFile() {
        return m_oExportFilePath;
    }

    public EExportFormat getDestinationFormat() {
        return m_eExportFormat;
    }

    public boolean wasSuccessful() {
        return (m_oExportFilePath != null);
    }

    public static class CHTMLFileFilter extends CCustomFileFilter {
        /**
         * Single shared instance behind a private constructor; the constructor's instanceof checks
         * identify the chosen format by this class.
         */
        public static final CHTMLFileFilter INSTANCE = new CHTMLFileFilter();

        private CHTMLFileFilter() {
            super(Labels.get("HTML_FILEFILTER_DESCRIPTION"), false, new String[] { "html" });
        }
    }

    public static class CCSVFileFilter extends CCustomFileFilter {
        public static final CCSVFileFilter INSTANCE = new CCSVFileFilter();

        private CCSVFileFilter() {
            super(Labels.get("CSV_FILEFILTER_DESCRIPTION"), false, new String[] { "csv" });
        }
    }

    public enum EExportFormat {
        CSV, HTML;
    }
}
