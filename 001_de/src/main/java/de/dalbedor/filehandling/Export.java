package de.dalbedor.filehandling;

import de.dalbedor.model.CColumnModel;
import de.dalbedor.model.CEffortImpl;
import de.dalbedor.resources.DateTime;
import de.dalbedor.resources.Labels;
import de.dalbedor.resources.Shout;

import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

/**
 * Diese Klasse verwaltet die Export-Funktionen für den Export von Buchungen aus
 * der JList in CSV- bzw. HTML-Datein.
 * 
 */
public class Export {

  // ===============================
  // ==== constants ================
  // ===============================
  
  // css class identifiers
  private static final String ODD_ROW_CSS_CLASS = "oddRow";
  private static final String EVEN_ROW_CSS_CLASS = "evenRow";
  
  /** Factor that defines how the default column widths should be multiplied to get the actual HTML
   * column width. */
  private static final float HTML_COLUMN_WIDTH_FACTOR = 1.5f;
  
  // CSV
  private static final Charset CSV_CHARSET = Charset.forName("ISO8859_1");
  private static final int CSV_BUFFER_SIZE = 8 * 1024;
  private static final char CSV_LINE_SEPARATOR = '\n';
  private static final char CSV_SEPARATOR = ';';
  
  
  // HTML
  private static final String HTML_TITLE = Labels.get("EXPORT_HTML_TITLE");
  /**
   * HTML uses ISO8859_15 and CSV uses ISO8859_1. With a Charset, OutputStreamWriter replaces
   * characters it cannot map instead of failing.
   */
  private static final Charset HTML_CHARSET = Charset.forName("ISO8859_15");

  private static final int HTML_BUFFER_SIZE = 8 * 1024;

  /**
   * Row tags are built once when the class loads and reused for every exported row.
   */
  private static final char[] HTML_TR_OPEN_ODD = (" <tr class=\""+ODD_ROW_CSS_CLASS+"\">\n").toCharArray();

  private static final char[] HTML_TR_OPEN_EVEN = (" <tr class=\""+EVEN_ROW_CSS_CLASS+"\">\n").toCharArray();

  private static final char[] HTML_TR_CLOSE = " </tr>\n".toCharArray();

  private static final char[] HTML_TD_OPEN = "  <td>".toCharArray();

  private static final char[] HTML_TD_CLOSE = "</td>\n".toCharArray();
  
  // ===============================
  // ==== methods ==================
  // ===============================
  
  /**
   * Exportiert die Buchungen in eine CSV-Datei.
   * 
   * @param _strFilePath
   *          Der Pfad unter dem die CSV-Datei abgespeichert wird.
   * @param _oEffortVector
   *          Das Model der Buchungen die exportiert werden sollen
   * @param _eColumnsVector
   *          Spaltentypen, die exportiert werden sollen
   * @return <code>true</code>, falls der Export erfolgreich war, sonst <code>false</code>.
   */
  public static boolean exportToCSV(String _strFilePath, Collection<CEffortImpl> _oEffortVector,
      Vector<CColumnModel.EColumnType> _eColumnsVector) {
    File oExportFile = null;
    FileOutputStream oFileByteStream = null;
    OutputStreamWriter oOutputStream = null;
    BufferedWriter oBufferedWriter = null;
    Iterator<CEffortImpl> oEffortIter = null;
    Enumeration<CColumnModel.EColumnType> oColumnEnum = null;
    CEffortImpl oTempEffort = null;

    oExportFile = new File(_strFilePath);

    try {
      // An existing file is only reported; opening the FileOutputStream below truncates it.
      if (oExportFile.exists()) {
        Shout.print("Die Datei existiert bereits und wird überschrieben.");
      }
      else {
        oExportFile.createNewFile();
      }
      oFileByteStream = new FileOutputStream(oExportFile);
      oOutputStream = new OutputStreamWriter(oFileByteStream, CSV_CHARSET);
      oBufferedWriter = new BufferedWriter(oOutputStream, CSV_BUFFER_SIZE);

      // Kopfzeile des Exports wird erstellt und in Datei geschrieben.
      oColumnEnum = _eColumnsVector.elements();
      // Every header cell, the last one included, is followed by ';'. Data rows follow the same
      // pattern so the columns line up. With no columns the line is just a newline.
      while (oColumnEnum.hasMoreElements()) {
        oBufferedWriter.write(oColumnEnum.nextElement().getDescription());
        oBufferedWriter.write(CSV_SEPARATOR);
      }

      oBufferedWriter.write(CSV_LINE_SEPARATOR);
      oBufferedWriter.flush();

      // Erstelle Zeilen mit Daten und schreibe diese in die Datei

      oEffortIter = _oEffortVector.iterator();
      while (oEffortIter.hasNext()) {
        oTempEffort = oEffortIter.next();
        // The column enumeration is restarted for each effort so every row keeps the header order.
        // An empty collection gives a header-only file.
        oColumnEnum = _eColumnsVector.elements();
        while (oColumnEnum.hasMoreElements()) {
          // The flag is true here and false in the HTML export.
          oTempEffort.writeContentForExport(oBufferedWriter, oColumnEnum.nextElement(), true);
          oBufferedWriter.write(CSV_SEPARATOR);
        }
        oBufferedWriter.write(CSV_LINE_SEPARATOR);
      }

      // Abschließen des Exports
      oBufferedWriter.flush();
      oBufferedWriter.close();
      return true;
    }
    catch (IOException e) {
      // Any IOException only prints a message and returns false; a partly written file may remain.
      Shout.printErr("Fehler beim Schreiben in CSV.");
      closeQuietly(oFileByteStream);
      return false;
    }
  }

  /**
   * Exportiert die Buchungen in eine HTML-Datei.
   * 
   * @param _strFilePath
   *          Der Pfad unter dem die HTML-Datei abgespeichert wird.
   * @param _oEffortsToExport
   *          Das model der Buchungen die exportiert werden sollen.
   * @param _eColumnsVector
   *          Spaltentypen, die exportiert werden sollen
   * @return <code>true</code>, falls der Export erfolgreich war, sonst <code>false</code>.
   */
  public static boolean exportToHTML(String _strFilePath,   
      Collection<CEffortImpl> _oEffortsToExport, Vector<CColumnModel.EColumnType> _eColumnsVector) {
    File oExportFile = null;
    FileOutputStream oFileOutputStream = null;
    OutputStreamWriter oOutputStream = null;
    BufferedWriter oBufferedWriter = null;
    Iterator<CEffortImpl> oEffortIter = null;
    Enumeration<CColumnModel.EColumnType> oColumnEnum = null;
    CEffortImpl oTempEffort = null;

    oExportFile = new File(_strFilePath);

    try {
      if (oExportFile.exists()) {
        Shout.print("Die Datei existiert bereits und wird überschrieben.");
      }
      else {

        oExportFile.createNewFile();
      }
      // Opens by path string; this is the same file as oExportFile.
      oFileOutputStream = new FileOutputStream(_strFilePath);
      
      oOutputStream = new OutputStreamWriter(oFileOutputStream, HTML_CHARSET);
      oBufferedWriter = new BufferedWriter(oOutputStream, HTML_BUFFER_SIZE);

      oBufferedWriter.write("<html>\n");

      // Head schreiben

      oBufferedWriter.write("<head>\n");
      oBufferedWriter.write("<title>" + HTML_TITLE + " - " + DateTime.getCurrentDate() + "</title>\n");
      
      // insert cascading style sheets
      String strCSSStyles = CSSTemplate.getTemplate();
      // A null or empty template writes no style block. An Error thrown by getTemplate is not
      // caught by the IOException handler.
      if (strCSSStyles != null && strCSSStyles.length() > 0) {
        oBufferedWriter.write(strCSSStyles + "\n");
      }

      oBufferedWriter.write("</head>\n");

      // Body/Tabelle schreiben
      oBufferedWriter.write("<body>\n");

      // determine table width
      int iTableWidth = 0;
      // Example: default widths 100 and 60 sum to 160, and 160 × 1.5 gives a table width of 240.
      for (int i = 0; i < _eColumnsVector.size(); i++) {
        iTableWidth += _eColumnsVector.get(i).getDefaultColumnWidth();
      }
      // multiply with factor to get the factual table width
      iTableWidth = (int) (iTableWidth * HTML_COLUMN_WIDTH_FACTOR);

      oBufferedWriter.write("<table cellspacing = \"0\" width=\"" + iTableWidth + "\">\n");

      // write caption
      oBufferedWriter.write("<caption>" + "Datum: " + DateTime.getCurrentDate() + " Uhrzeit: "
          + DateTime.getCurrentTime() + " " + "</caption>\n");

      // write column width
      oBufferedWriter.write(" <colgroup>\n");

      for (int i = 0; i < _eColumnsVector.size(); i++) {
        // Each column is rounded down on its own, so the columns may add up to less than the
        // table: 75 and 75 give 112 + 112 = 224, while the table gets 225.
        int iThisColumnWidth = (int) (_eColumnsVector.get(i).getDefaultColumnWidth() * 
            HTML_COLUMN_WIDTH_FACTOR);
        // The class col_ plus the column type name lets the CSS template style each column.
        oBufferedWriter.write("  <col width = \"" + iThisColumnWidth + "\" " + "class=\"col_"
            + _eColumnsVector.get(i).toString() + "\" />\n");
      }

      oBufferedWriter.write(" </colgroup>\n\n");

      // Beschreibe Tabellen-Kopf

      oBufferedWriter.write(" <thead>\n  <tr>\n");
      for (int i = 0; i < _eColumnsVector.size(); i++) {

        oBufferedWriter.write("  <th>");
        oBufferedWriter.write(_eColumnsVector.get(i).getDescription());
        oBufferedWriter.write("</th>\n");
      }
      oBufferedWriter.write("  </tr>\n </thead>\n\n");

      // Tabellenzeilen mit Buchungen schreiben 
      oEffortIter = _oEffortsToExport.iterator();
      int iRowNumber = 0;
      
      while (oEffortIter.hasNext()) {
        
        // write row tag
        iRowNumber++;
        // iRowNumber is incremented first, so the first data row is number 1 and gets the oddRow
        // class.
        if ( iRowNumber % 2 == 1) {
          oBufferedWriter.write(HTML_TR_OPEN_ODD);
        } else {
          oBufferedWriter.write(HTML_TR_OPEN_EVEN);
        }
        
        oTempEffort = oEffortIter.next();
        oColumnEnum = _eColumnsVector.elements();
        while (oColumnEnum.hasMoreElements()) {

          oBufferedWriter.write(HTML_TD_OPEN);
          // Same columns and order as the header row; the flag is false here and true in the CSV
          // export.
          oTempEffort.writeContentForExport(oBufferedWriter, oColumnEnum.nextElement(), false);

          oBufferedWriter.write(HTML_TD_CLOSE);

        }
        oBufferedWriter.write(HTML_TR_CLOSE);
      }
      oBufferedWriter.write("</table>\n");
      oBufferedWriter.write("</body>\n</html>\n");
      oBufferedWriter.flush();
      oBufferedWriter.close();

      return true;
    }
    catch (IOException e1) {
      Shout.printErr("Fehler beim Schreiben in HTML.");
      closeQuietly(oFileOutputStream);
      return false;
    }
  }

  private static void closeQuietly(Closeable _oCloseable) {
    if (_oCloseable != null) {
      try {
        _oCloseable.close();
      }
      catch (IOException e) {
        Shout.printErr("Fehler beim Schließen der Datei.");
      }
    }
  }
}
