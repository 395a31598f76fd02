package net.weldenex.mscl.mwt.widgets;

import javax.swing.JEditorPane;
import javax.swing.JScrollPane;

import net.weldenex.mscl.mwt.GUIConstants;

/**
 * text scroll pane.<BR>
 * quite an easier implementation as this one only has one of the scroll panes features we use.
 */
public class CTextScrollPane extends JScrollPane
{
  private JEditorPane m_oText;

  public CTextScrollPane(boolean p_bUseHTMLStyle, boolean p_bUseBorder)
  {
    // Lines wrap to the width because horizontal scrolling is never offered.
    super(VERTICAL_SCROLLBAR_AS_NEEDED, HORIZONTAL_SCROLLBAR_NEVER);
    m_oText = new JEditorPane();
    m_oText.setOpaque(false);
    m_oText.setEditable(false);
    m_oText.setFont(GUIConstants.DEFAULT_LABEL_FONT);

    if (p_bUseHTMLStyle)
    {
      // This makes the HTML text use the font set on the component above.
      m_oText.putClientProperty(JEditorPane.HONOR_DISPLAY_PROPERTIES, Boolean.TRUE);
      m_oText.setContentType("text/html");
    }

    getViewport().setView(m_oText);

    if (!p_bUseBorder)
      setBorder(null);
  }

  public void setText(String p_strText, boolean p_bResetScrollPos)
  {
    m_oText.setText(p_strText);
    if (p_bResetScrollPos)
      m_oText.setCaretPosition(0);
  }
}
