/*
 * Renders effort-table cells with two reused panels, one holding a label and one holding a
 * checkbox, chosen by whether the value is a Boolean. For labels, the font reflects approval,
 * acceptance and replication; the alignment depends on the column type; and the text colour marks
 * greyed acceptance or a non-default category. Each cell's background shows selection and
 * unignored collisions. A static factory builds the second-row callback, a JLabel that draws
 * "[initials] description" with the same background rules. Because the components are shared, each
 * call sets every property again.
 */
package de.dalbedor.view;

import de.dalbedor.model.CColumn;
import de.dalbedor.model.CColumnModel;
import de.dalbedor.model.CEffortImpl;
import de.dalbedor.model.CEffortTableModel;
import de.dalbedor.model.CProjectImpl;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.SystemColor;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

import net.weldenex.mscl.grafics.CColorEx;
import net.weldenex.mscl.mwt.widgets.CTableEx;

/**
 * ZelleZeichnen-Klasse für die Views
 */
public class CEffortTableRenderer implements TableCellRenderer {

    private static final CColorEx SELECTED_FOCUS_COLOR = new CColorEx(SystemColor.textHighlight);	
    static final Color DEFAULT_BG = Color.WHITE;
    static final Color COLLISION_BG = new Color(255, 215, 148);
    static final Color DEFAULT_BG_SEL = SELECTED_FOCUS_COLOR;
    /**
     * The selected collision colour blends the system highlight colour with COLLISION_BG through
     * CColorEx.mix.
     */
    static final Color COLLISION_BG_SEL = SELECTED_FOCUS_COLOR.mix(COLLISION_BG, .5f, 255);
	
	private static final Color TEXT_COLOR = Color.BLACK;
	private static final Color SELECTED_TEXT_COLOR = SystemColor.textHighlightText;
	private static final Color OTHER_CAT_TEXT_COLOR = new Color(65, 130, 59);
	private static final Color OTHER_CAT_TEXT_COLOR_SEL = new Color(91, 217, 80);	
	private static final CColorEx DISABLED_TEXT_COLOR = new CColorEx(SystemColor.textInactiveText);
	/**
	 * The selected disabled text colour is the inactive-text colour inverted.
	 */
	private static final CColorEx DISABLED_TEXT_COLOR_SEL = DISABLED_TEXT_COLOR.invertColor();
	
	private static final Font DEFAULT_FONT = new Font("Dialog", Font.PLAIN, 11);
	/**
	 * The three variants mark states: italic for not replicated, bold for not approved or not
	 * accepted, and both together.
	 */
	private static final Font NOTREPLICATED_FONT = DEFAULT_FONT.deriveFont(Font.ITALIC);
	private static final Font NOTAPPROVED_FONT = DEFAULT_FONT.deriveFont(Font.BOLD);
	private static final Font NOTREPLICATED_NOTAPPROVED_FONT = DEFAULT_FONT.deriveFont(Font.ITALIC | Font.BOLD);

    /**
     * Italic text gets one trailing space, e.g. "abc" becomes "abc ".
     */
    private static final String ITALICS_STRING_FORMATTER = "%s ";
	
	/**
	 * Ein Panel zum Positionieren der Zelleninhalte innerhalb einer Zelle.
	 */
	private static class CCellContainer<Type extends JComponent> extends JPanel {
		
		enum EAlign {
			LEFT, CENTER, RIGHT
		}
		
		private static final int HORZ_MARGIN = 3;
		
		private EAlign m_eAlign = EAlign.LEFT;
		private Type m_oComponent;
		
		CCellContainer(Type p_oComponent) {
			setLayout(null);
			p_oComponent.setOpaque(false);
			
			add(p_oComponent);
			m_oComponent = p_oComponent;
		}
		
		final Type getComponent() {
			return m_oComponent;
		}
		
		final void setAlignment(EAlign p_eAlign) {
			m_eAlign = p_eAlign;
		}
				
		/**
		 * Berechnet die Positionierung der Komponente innerhalb der Zelle
		 * @see javax.swing.JComponent#validate()
		 */
		public void validate()
		{
			Dimension oSize = getSize();
			Dimension oChildSize = m_oComponent.getPreferredSize();
			Rectangle oChildRect = new Rectangle();
			
			// The width is capped at the cell width minus 3 pixels on each side. For example, a
			// 100-pixel cell with a 120-pixel preferred width gives 94; the height is capped at
			// the cell height.
			oChildRect.width = Math.min(oChildSize.width, oSize.width - (HORZ_MARGIN * 2));
			oChildRect.height = Math.min(oChildSize.height, oSize.height);
			
			switch (m_eAlign) {
			case LEFT:	
				oChildRect.x = HORZ_MARGIN;
				break;
			case CENTER:
				// CENTER ignores the margin: a 100-pixel cell and a 40-pixel child give x=30,
				// while RIGHT gives 100-3-40=57.
				oChildRect.x = (oSize.width-oChildRect.width)/2;
				break;
			case RIGHT:
				oChildRect.x = oSize.width - HORZ_MARGIN - oChildRect.width;
			}
			
			// The child is centred vertically: a 20-pixel cell and a 14-pixel child give y=3.
			oChildRect.y = (oSize.height-oChildRect.height)/2;
			
			m_oComponent.setBounds(oChildRect);
			m_oComponent.validate();
		}
	}
	
    /**
     * Each renderer instance returns these same two components for every cell, so values from one
     * cell remain until the next call overwrites them.
     */
    private CCellContainer<JLabel> m_oLabel = new CCellContainer<JLabel>(new JLabel());
    private CCellContainer<JCheckBox> m_oCheckBox = new CCellContainer<JCheckBox>(new JCheckBox());
    
	/**
	 * Liefert die korrekte Renderer-Komponente für den angeforderten Zelleninhalt
	 * @param p_oTable Tabelle, für die eine Renderer-Komponente abgerufen wird
	 * @param p_oValue Anzuzeigender Wert. Wenn dieser p_oValue "true" oder "false" ist, 
	 *  werden eine CheckBox-Komponente genutzt, bei allen anderen Werten eine Label-Komponente.
	 * @param p_bIsSelected ob die Zelle ausgewählt ist
	 * @param p_bHasFocus ob die Zelle den Fokus hat
	 * @param p_iRow Zeile der Zelle
	 * @param p_iColumn Spalte der Zelle
	 * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable, Object, boolean, boolean, int, int)
	 */
	public java.awt.Component getTableCellRendererComponent(
		JTable p_oTable, Object p_oValue, boolean p_bIsSelected, boolean p_bHasFocus, int p_iRow, int p_iColumn)
	{
		// The row index is used directly on the model, and the column must be a CColumn.
		CEffortImpl oEffort = ((CEffortTableModel) p_oTable.getModel()).getRow(p_iRow);
		CColumn oColumn = (CColumn) p_oTable.getColumnModel().getColumn(p_iColumn);
		
		CProjectImpl oProject = oEffort.getProject();
		boolean bIsTeamProject = oProject.isTeamProject();
		boolean bIsProjectLeader = oProject.isUserProjectLeader();
		
		
		CCellContainer<?> oRetVal;
		if (p_oValue instanceof Boolean)
		{
			JCheckBox oCheckBox = m_oCheckBox.getComponent();
			oCheckBox.setSelected((Boolean) p_oValue);
			
			m_oCheckBox.setAlignment(CCellContainer.EAlign.CENTER);
			// In the Replicated column, checkboxes of non-team projects are disabled.
			if (oColumn.getColumnType() == CColumnModel.EColumnType.Replicated && !bIsTeamProject)
				oCheckBox.setEnabled(false);
			else 
				oCheckBox.setEnabled(true);
			
			oRetVal = m_oCheckBox;
		}
		else
		{
			JLabel oLabel = m_oLabel.getComponent();
		    // An approved effort whose acceptance is anything but NotYetAccepted gets the plain
		    // font, unless it is a team-project effort that is not replicated and the user is not
		    // the project leader, which gets italic. Any other effort gets bold, and bold italic
		    // when it is a non-replicated team-project effort.
		    if (oEffort.isApproved() && oEffort.getAccepted() != CEffortImpl.EAccepted.NotYetAccepted) {
			if (oEffort.isReplicated() || !bIsTeamProject || bIsProjectLeader) {
			    oLabel.setFont(DEFAULT_FONT);
			} else {
			    oLabel.setFont(NOTREPLICATED_FONT);
			}
		    } else {
			if (!oEffort.isReplicated() && bIsTeamProject) {
			    oLabel.setFont(NOTREPLICATED_NOTAPPROVED_FONT);
			} else {
			    oLabel.setFont(NOTAPPROVED_FONT);
			}
		    }
			// This reads back the font just chosen, so the trailing-space rule follows the italic
			// decision.
			if (oLabel.getFont().isItalic()) {
			    oLabel.setText(String.format(ITALICS_STRING_FORMATTER, p_oValue.toString()));
			} else {
			    oLabel.setText(p_oValue.toString());
			}

			// Text columns align left, CategoryID aligns right, and every other type is centred.
			switch (oColumn.getColumnType())
			{
			case Description:
			case Project:
			case Task:
			case CategoryName:
			case PersonFullName:
				m_oLabel.setAlignment(CCellContainer.EAlign.LEFT);
				break;
			case CategoryID:
				m_oLabel.setAlignment(CCellContainer.EAlign.RIGHT);
				break;
			default:
				m_oLabel.setAlignment(CCellContainer.EAlign.CENTER);
				break;
			}
			
			// Checked in order: the Accepted column of a non-team project is greyed; category
			// columns turn green when the effort's category is not the same object as the task's
			// default category; everything else gets normal or selected text colour.
			if (oColumn.getColumnType() == CColumnModel.EColumnType.Accepted && !bIsTeamProject) {
				if (p_bIsSelected)
					oLabel.setForeground(DISABLED_TEXT_COLOR_SEL);
				else
					oLabel.setForeground(DISABLED_TEXT_COLOR);
			} else if ((oColumn.getColumnType() == CColumnModel.EColumnType.CategoryID || oColumn.getColumnType() == CColumnModel.EColumnType.CategoryName) && oEffort.getTask().getDefaultCategory() != oEffort.getCategory()) {
				if (p_bIsSelected)
					oLabel.setForeground(OTHER_CAT_TEXT_COLOR_SEL);
				else
					oLabel.setForeground(OTHER_CAT_TEXT_COLOR);
			} else {
				if (p_bIsSelected)
					oLabel.setForeground(SELECTED_TEXT_COLOR);
				else
					oLabel.setForeground(TEXT_COLOR);
			}
			
			oRetVal = m_oLabel;
		}
		
		// The background goes on the opaque container. Orange marks a collision unless the effort
		// ignores mistakes, with blended variants for selected rows.
		if (p_bIsSelected)
		{
			if (oEffort.isColliding() && !oEffort.ignoresMistake())
				oRetVal.setBackground(COLLISION_BG_SEL);
			else
				oRetVal.setBackground(DEFAULT_BG_SEL);
		}
		else
		{
			if (oEffort.isColliding() && !oEffort.ignoresMistake())
				oRetVal.setBackground(COLLISION_BG);
			else
				oRetVal.setBackground(DEFAULT_BG);
		}
		
		return oRetVal;
	}

	/**
	 * Erzeugt den Renderer für die zweite Zeile der Tabelle.
	 * @param p_oTableModel TableModel der Tabelle
	 * @return Callback, der die zweite Zeile zeichnet
	 */
	public static CTableEx.ISecondRowCallback createSecondRowRenderer(CEffortTableModel p_oTableModel) {
	    // Each call creates a new callback bound to the given model.
	    return new CSecondRowRenderer(p_oTableModel);
	}
	

	
	/**
	 * One label instance is returned for every row, so each call resets its text, foreground and
	 * background.
	 */
	private static class CSecondRowRenderer extends JLabel implements CTableEx.ISecondRowCallback {
	    
	    private static final Color SCND_TEXT_COLOR = Color.BLUE;
	    private static final Color SCND_SELECTED_TEXT_COLOR = new Color(178, 199, 251);
	    private final CEffortTableModel mf_oTableModel;

	    public CSecondRowRenderer(CEffortTableModel p_oTableModel) {
		mf_oTableModel = p_oTableModel;
	    }

	    public Component getSecondRow(int p_iRow, boolean p_bIsRowSelected) {
		CEffortImpl oEffort = mf_oTableModel.getRow(p_iRow);
		// Initials "AB" and description "Meeting" give "[AB] Meeting".
		setText(String.format("[%s] %s", oEffort.getPerson().getInitials(), oEffort.getDescription()));
		setForeground(p_bIsRowSelected ? SCND_SELECTED_TEXT_COLOR : SCND_TEXT_COLOR);
		if (p_bIsRowSelected) {
		    if (oEffort.isColliding() && !oEffort.ignoresMistake()) {
			setBackground(COLLISION_BG_SEL);
		    } else {
			setBackground(DEFAULT_BG_SEL);
		    }
		} else {
		    if (oEffort.isColliding() && !oEffort.ignoresMistake()) {
		    setBackground(COLLISION_BG);
		    } else {
			setBackground(DEFAULT_BG);
		    }
		}
		
		return this;
	    }
	}
}
