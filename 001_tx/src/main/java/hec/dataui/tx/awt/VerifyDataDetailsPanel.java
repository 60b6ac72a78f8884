/*
 * Builds the details area of a data-verification view: a read-only data-source field, a combo of
 * data sets with Previous, Next and Save and Next buttons beneath it, and three read-only counters
 * for rejected, questionable and missing values. Callers fill the combo and counters through the
 * package accessors and setters. They must call updateButtonsForNewDataSet after the selection
 * changes so the navigation buttons match the selected index. Tooltips and list labels come from
 * the data source, preferring the time series container's file and path names and falling back to
 * the source name. The mode given to the constructor goes to the superclass and is read back
 * through getMode by the cell renderer.
 */
package hec.dataui.tx.awt;

import hec.dataui.tx.DataSource;
import hec.dataui.tx.TsContainerDataSource;
import hec.io.TimeSeriesContainer;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;

import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJIntegerField;
import rma.swing.RmaJTextField;

final class VerifyDataDetailsPanel extends VerifyDataSubPanel
{
    /**
     * Reasons handed to disableComponent when a navigation button sits at the first or last data
     * set.
     */
    private static final String FIRST_RECORD = "First record";
    private static final String LAST_RECORD = "Last record";
    private final RmaJTextField _dataSourceTextField;
    private final RmaJComboBox<DataSource> _dataSourceCombo;
    /**
     * Holds the three counter panels in one row and sits to the right of the combo rows.
     */
    private final JPanel _valuePanel;
    /**
     * Display-only counters whose values change only through setRejectedCount,
     * setQuestionableCount and setMissingCount.
     */
    private final RmaJIntegerField _rejValInt;
    private final RmaJIntegerField _qstValInt;
    private final RmaJIntegerField _misValInt;
    private final JButton _prevBtn;
    private final JButton _nextBtn;
    private final JButton _saveNextBtn;
    
    VerifyDataDetailsPanel(int mode)
    {
        super(new BorderLayout(), mode);
        
        _dataSourceTextField = new RmaJTextField();
        _dataSourceCombo = new RmaJComboBox<>();
        
        _valuePanel = new JPanel(new GridBagLayout());
        _rejValInt = new RmaJIntegerField(0, 5);
        _qstValInt = new RmaJIntegerField(0, 5);
        _misValInt = new RmaJIntegerField(0, 5);
        _prevBtn = new JButton("< Previous Data Set");
        _nextBtn = new JButton("Next Data Set >");
        _saveNextBtn = new JButton("Save and Next >");
        
        super.setBorder(BorderFactory.createEmptyBorder(0,5,0,5));
        // createTsPanel adds the buttons, the counters and _valuePanel to the layout, so it has to
        // run after all of them are constructed above; moving it earlier would try to add null
        // components.
        super.add(createTsPanel());
        
        _rejValInt.setColumns(5);
        _qstValInt.setColumns(5);
        _misValInt.setColumns(5);
        // The counts are computed elsewhere and pushed in through the setters, so the user may not
        // edit them.
        _rejValInt.setEditable(false);
        _qstValInt.setEditable(false);
        _misValInt.setEditable(false);
        
        // All three buttons start disabled and stay that way until updateButtonsForNewDataSet runs
        // for a selection.
        disableComponent(_prevBtn, FIRST_RECORD);
        disableComponent(_nextBtn, LAST_RECORD);
        disableComponent(_saveNextBtn, LAST_RECORD);
    }
    
    /**
     * Lays out labels in column 0 and the text field, combo and button row in column 1, with
     * _valuePanel in column 2 spanning the first two rows. Column 2 fills both ways and takes half
     * of the extra width.
     */
    private JPanel createTsPanel()
    {
        JPanel comboPanel = new JPanel(new GridBagLayout()); 
        
        JLabel jl = new JLabel("Data Source:");
        GridBagConstraints gbc = new GridBagConstraints(0,0, 1, 1, 0, 0, GridBagConstraints.WEST,
                                                        GridBagConstraints.NONE, RmaInsets.INSETS5005, 0, 0);
        comboPanel.add(jl, gbc);
        
        gbc = new GridBagConstraints(1, 0, 1, 1, 1, 0, GridBagConstraints.WEST,
                                     GridBagConstraints.HORIZONTAL, RmaInsets.insets(5,5,0,0), 0, 0);
        comboPanel.add(_dataSourceTextField, gbc);
        _dataSourceTextField.setEditable(false);
        
        jl = new JLabel("Selected Data Set:");
        gbc = new GridBagConstraints(0,1, 1, 1, 0, 0, GridBagConstraints.WEST,
                                     GridBagConstraints.NONE, RmaInsets.insets(5, 0, 5, 5), 0, 0);
        comboPanel.add(jl, gbc);
        
        gbc = new GridBagConstraints(1, 1, 1, 1, 1, 0, GridBagConstraints.NORTHWEST,
                                     GridBagConstraints.HORIZONTAL, RmaInsets.insets(5,5,5,0), 0, 0);
        comboPanel.add(_dataSourceCombo, gbc);
        _dataSourceCombo.setRenderer(new DataSourceListCellRenderer());
       
        gbc = new GridBagConstraints(1, 2, 1, 1, 0, 0, GridBagConstraints.WEST, 
                                     GridBagConstraints.NONE, RmaInsets.INSETS0000, 0, 0);
        comboPanel.add(buildComboButtonsPanel(), gbc);
       
        // Fills _valuePanel with its three counter panels before it is placed in column 2 below.
        buildQualitySummaryPanel();
       
        gbc = new GridBagConstraints(2, 0, 1, 2, 1, 0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.BOTH, RmaInsets.INSETS0500, 0, 0);
        comboPanel.add(_valuePanel, gbc);
       
        return comboPanel;
    }
    
    private JPanel buildComboButtonsPanel()
    {
        JPanel comboBtnsPanel = new JPanel(new GridBagLayout());
       
        GridBagConstraints gbc = new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.NORTH,
                                                        GridBagConstraints.NONE, RmaInsets.insets(2, 5, 2, 5), 0, 0);
        comboBtnsPanel.add(_prevBtn, gbc);
       
        gbc = new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.NORTH,
                                     GridBagConstraints.NONE, RmaInsets.insets(2, 5, 2, 5), 0, 0);
        comboBtnsPanel.add(_nextBtn, gbc);
       
        gbc = new GridBagConstraints(2, 0, 1, 1, 0, 0, GridBagConstraints.NORTH,
                                     GridBagConstraints.NONE, RmaInsets.insets(2, 5, 2, 5), 0, 0);
        comboBtnsPanel.add(_saveNextBtn, gbc);
       
        return comboBtnsPanel;
    }
    
    /**
     * Wraps each counter in its own titled panel (R, Q, M) and places the three panels side by
     * side in row 0 of _valuePanel. Equal weightx gives each panel the same share of the width.
     */
    private void buildQualitySummaryPanel()
    {
        GridBagConstraints gbc = new GridBagConstraints(0, 0, 1, 1, 1, 0,
                                                        GridBagConstraints.NORTHWEST,
                                                        GridBagConstraints.HORIZONTAL, RmaInsets.INSETS0000,
                                                        0, 0);
        JPanel rejectedPanel = new JPanel(new GridBagLayout());
        rejectedPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "R"));
        rejectedPanel.add(_rejValInt, gbc);
        rejectedPanel.setToolTipText("Number Rejected Values");
        _rejValInt.setToolTipText("Number Rejected Values");
       
        gbc = new GridBagConstraints(0, 0, 1, 1, 1, 0,
                                     GridBagConstraints.NORTHWEST,
                                     GridBagConstraints.HORIZONTAL, RmaInsets.INSETS0000, 0, 0);
        JPanel questionablePanel = new JPanel(new GridBagLayout());
        questionablePanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Q"));
        questionablePanel.add(_qstValInt, gbc);
        questionablePanel.setToolTipText("Number Questionable Values");
        _qstValInt.setToolTipText("Number Questionable Values");
       
        gbc = new GridBagConstraints(0, 0, 1, 1, 1, 0,
                                     GridBagConstraints.NORTHWEST,
                                     GridBagConstraints.HORIZONTAL, RmaInsets.INSETS0000, 0, 0);
        JPanel missingPanel = new JPanel(new GridBagLayout());
        missingPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "M"));
        missingPanel.add(_misValInt, gbc);
        missingPanel.setToolTipText("Number Missing Values");
        _misValInt.setToolTipText("Number Missing Values");
       
        // Reuses the constraints object last used for missingPanel. GridBagLayout keeps its own
        // copy of the constraints a component was added with, so editing the object here does not
        // move that panel.
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        // The right inset of 5 spaces this panel from the next one; the last panel gets no right
        // inset so the row ends flush.
        gbc.insets = RmaInsets.insets(0, 0, 0, 5);
        _valuePanel.add(rejectedPanel, gbc);
        
        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 0;
        gbc.weightx = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.insets = RmaInsets.insets(0, 0, 0, 5);
        _valuePanel.add(questionablePanel, gbc);
        
        gbc = new GridBagConstraints();
        gbc.gridx = 2;
        gbc.gridy = 0;
        gbc.weightx = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.insets = RmaInsets.insets(0, 0, 0, 0);
        _valuePanel.add(missingPanel, gbc);
    }
    
    /**
     * Refreshes the tooltip for whatever is currently selected; the overload below takes an
     * explicit item instead.
     */
    void updateComboToolTip()
    {
        setComboToolTip(_dataSourceCombo.getSelectedItem(), _dataSourceCombo);
    }
    
    void updateComboToolTip(Object item)
    {
        setComboToolTip(item, _dataSourceCombo);
    }
    
    RmaJComboBox<DataSource> getDataSourceCombo() { return _dataSourceCombo; }
    
    /**
     * Builds "file:fullName" from the container when there is one. For example, fileName "f" and
     * full name "/A/B/" give "f:/A/B/". With a null file name only the full name is used. An item
     * that is not a DataSource clears the tooltip to an empty string.
     */
    private static void setComboToolTip(Object item, JComponent comp)
    {
        String name = "";
        if(item instanceof TsContainerDataSource)
        {
            TimeSeriesContainer tsContainer = ((TsContainerDataSource)item).retrieveValueTsContainer();
            if(tsContainer != null)
            {
                if(tsContainer.fileName != null)
                {
                    name = tsContainer.fileName + ":";
                }
                String fullName = tsContainer.getFullName();
                if(fullName != null)
                {
                    name = name + fullName;
                }
            }
        }
        // Also covers a container source whose container is null or has neither a file nor a full
        // name.
        if(name.isEmpty() && item instanceof DataSource)
        {
            name = ((DataSource)item).getName();
        }
        comp.setToolTipText(name);
    }
    
    RmaJTextField getDataSourceTextField() { return _dataSourceTextField; }
    JPanel getValuePanel() { return _valuePanel; }
    JButton getPrevBtn() { return _prevBtn; }
    JButton getNextBtn() { return _nextBtn; }
    JButton getSaveNextBtn() { return _saveNextBtn; }
    
    void setRejectedCount(int count) { _rejValInt.setValue(count); }
    void setQuestionableCount(int count) { _qstValInt.setValue(count); }
    void setMissingCount(int count) { _misValInt.setValue(count); }
    
    void updateButtonsForNewDataSet()
    {
        // lastIndex holds the last valid index, not the size; with three items it is 2, and with
        // an empty combo the selected index is -1 and lastIndex is -1.
        int itemIndex = getDataSourceCombo().getSelectedIndex(), lastIndex = getDataSourceCombo().getItemCount() - 1;
        
        // Traced with three items: index 0 disables Previous and enables both forward buttons;
        // index 2 enables Previous and disables them. One item (0 and 0) and an empty combo (-1
        // and -1) fail both tests, so every button is disabled.
        if(itemIndex > 0)
            enableComponent(getPrevBtn());
        else
            disableComponent(getPrevBtn(), FIRST_RECORD);
        
        // Save and Next moves forward like Next, so both share the same end-of-list check.
        if(itemIndex < lastIndex)
        {
            enableComponent(getNextBtn());
            enableComponent(getSaveNextBtn());
        }
        else
        {
            disableComponent(getNextBtn(), LAST_RECORD);
            disableComponent(getSaveNextBtn(), LAST_RECORD);
        }
    }
    
    /**
     * Shows the container's versioned full name for container sources and the plain name for other
     * data sources. Sources with quality flags get a suffix unless the mode is 1.
     */
    private class DataSourceListCellRenderer extends DefaultListCellRenderer
    {
        @Override
        public Component getListCellRendererComponent(JList<?> list, Object value, int index,
                                                      boolean isSelected, boolean cellHasFocus)
        {
            String dsName = null;
            
            if((value instanceof TsContainerDataSource) &&
                ((TsContainerDataSource)value).retrieveValueTsContainer() != null)
            {
                dsName = ((TsContainerDataSource)value).retrieveValueTsContainer().getFullVersionedName();
            }
            else if(value instanceof DataSource)
            {
                dsName = ((DataSource)value).getName();
            }
            
            // mode 1 never marks data sets with quality flags
            if(value instanceof DataSource && getMode() != 1 && ((DataSource)value).hasQuality())
            {
               dsName = dsName + " (Has Quality Flags)";
            }
            
            // Passes the computed text rather than the data source, so the default renderer shows
            // this label. A value that is not a DataSource leaves dsName null, which the default
            // renderer draws as an empty cell.
            Component comp = super.getListCellRendererComponent(list, dsName, index, isSelected, cellHasFocus);
            
            // Gives the list the same file:name tooltip as the combo, taken from the value being
            // drawn.
            setComboToolTip(value, list);
            
            return comp;
        }
        
    }
}
