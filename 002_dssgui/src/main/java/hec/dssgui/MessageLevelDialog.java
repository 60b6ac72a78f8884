/*
 * Shows a table of eighteen DSS function groups, each with a message level from 0 (None) to 6, and
 * lets the user change and apply them. On the first show of the dialog, the current level of each
 * function number is read from Heclib into _originalLevels and copied into each row's own Level
 * object. The combo-box editor changes only the number held in a row's Level. OK sends
 * HecDataManager.zsetMessageLevel only for the rows whose level differs from the level read at
 * startup, after a confirmation if row 0 or 1 is set to None. Both OK and Cancel then hide and
 * dispose the dialog.
 */
package hec.dssgui;

import hec.heclib.dss.HecDataManager;
import hec.heclib.util.Heclib;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.RmaInsets;
import rma.swing.RmaJDialog;

public class MessageLevelDialog extends RmaJDialog {

   private static final long serialVersionUID = 1L;
   protected Vector<String> _levels = new Vector<String>(7);
   protected Vector<String> _functionList = new Vector<String>(18);
   protected int[] _functionLevel = new int[18];
   protected JTable table = new JTable();
   protected MethodTableModel tableModel;
   protected boolean initialized;
   /**
    * Index i is the function number i passed to Heclib. Every entry is Normal (3) until initialize
    * reads the real levels.
    */
   protected int[] _originalLevels = new int[18];
   /**
    * The position of a row is its function number, so the order of the adds in the constructor
    * must not change.
    */
   List<Method> listMethod = new ArrayList<Method>();
   /**
    * The position of each entry must equal its level number, because Level.setLevel and the cell
    * editor index this list by number.
    */
   List<Level> listLevel = new ArrayList<Level>();
   Color red = new Color(220, 0, 0, 255);
   Color orange = new Color(220, 160, 0, 255);
   
   public MessageLevelDialog(Frame parent) {
      super(parent, false);
      initialized = false;

      // These must be added before the Method rows below, since new Level() finds its number by
      // searching this list.
      listLevel.add( new Level(" None", 0) );
      listLevel.add( new Level(" Only Critical", 1) );
      listLevel.add( new Level(" Terse", 2) );
      listLevel.add( new Level(" Normal", 3) );
      listLevel.add( new Level(" User Diagnostics", 4) );
      listLevel.add( new Level(" Interal Diagnostics 1", 5) );
      listLevel.add( new Level(" Interal Diagnostics 2", 6) );
      
      // Each row gets its own Level, so that changing one row never changes another. The default
      // constructor sets that Level to Normal, which is level 3.
      listMethod.add( new Method(" Global (DSS-6 and DSS-7)", new Level()) );
      listMethod.add( new Method(" General (DSS-7 only)", new Level()) );
      listMethod.add( new Method(" Low level Get", new Level()) );
      listMethod.add( new Method(" Low level Put", new Level()) );
      listMethod.add( new Method(" Read", new Level()) );
      listMethod.add( new Method(" Write", new Level()) );
      listMethod.add( new Method(" File Creation", new Level()) );
      listMethod.add( new Method(" Open", new Level()) );
      listMethod.add( new Method(" Record Check", new Level()) );
      listMethod.add( new Method(" Locking", new Level()) );
      listMethod.add( new Method(" Time Series Read", new Level()) );
      listMethod.add( new Method(" Time Series Write", new Level()) );
      listMethod.add( new Method(" Alias", new Level()) );
      listMethod.add( new Method(" Copy", new Level()) );
      listMethod.add( new Method(" Utility", new Level()) );
      listMethod.add( new Method(" Catalog", new Level()) );
      listMethod.add( new Method(" Integrity Check", new Level()) );
      listMethod.add( new Method(" Java Native Interface", new Level()) );
      
      for (int i = 0; i < _originalLevels.length; i++) {
         _originalLevels[i] = 3;
      }
      
      // The model copies the list but shares the Method objects, so a level edited in the table is
      // seen by okayButton through listMethod.
      tableModel = new MethodTableModel(listMethod);
      table.setModel(tableModel);
      // The renderer and editor are found through getColumnClass, which reports Level for column
      // 1.
      table.setDefaultRenderer(Level.class, new LevelCellRenderer());
      table.setDefaultEditor(Level.class, new LevelCellEditor(listLevel) );
      table.setRowHeight(22);
      
      JScrollPane scrollpane = new JScrollPane(table);
      this.add(scrollpane, BorderLayout.CENTER);

      JPanel panel = new JPanel();
      panel.setLayout( new GridBagLayout() );
      JButton button = new JButton("Reset All");
      GridBagConstraints gbc = new GridBagConstraints();
      gbc.weightx = 1.;
      gbc.weighty = 1.;
      gbc.anchor = GridBagConstraints.SOUTHWEST;
      gbc.insets = RmaInsets.INSETS5555;
      panel.add(button, gbc);
      
      ButtonCmdPanel cmdPanel = new ButtonCmdPanel(12);
      gbc = new GridBagConstraints();
      gbc.weightx = 1.;
      gbc.weighty = 1.;
      gbc.anchor = GridBagConstraints.SOUTHEAST;
      gbc.insets = RmaInsets.INSETS5555;
      panel.add(cmdPanel, gbc);
      this.add(panel, BorderLayout.SOUTH);

      // Set up button listeners
      button.addActionListener(new ActionListener() {
         @Override
         public void actionPerformed(ActionEvent e) {
           resetAll();
         }
       });

      cmdPanel.addCmdPanelListener (new ButtonCmdPanelListener() {
         @Override
         public void buttonCmdActionPerformed(java.awt.event.ActionEvent event) {
            switch (event.getID()) {
               case ButtonCmdPanel.CANCEL:
                  cancelButton();
                  break;
                  
               case ButtonCmdPanel.OK:
                  okayButton();
                  break;

               default:
                  break;
            }
         }
      });
      
      this.setTitle( "Set DSS Functions Message Level");
      this.setPreferredSize(new Dimension(400, 800));
      this.pack();
      this.setLocation(100, 100);
   }
   
   @Override
   public void setVisible(boolean visible) {
      // Levels are read from the library only on the first show of this instance. Later shows keep
      // the values from that first read.
      if (!initialized) {
         initialize();
      }
      super.setVisible(visible);
   }

   public void initialize() {
      for (int i = 0; i < _originalLevels.length; i++) {
         _originalLevels[i] = Heclib.zgetMessageLevel(i); 
      }
      initialized = true;
      setState();
   }
   
   /**
    * Copies the stored levels into the rows, limited to the shorter of the two lists (both hold 18
    * here).
    */
   protected void setState() {
      int size = _originalLevels.length;
      if (listMethod.size() < size) {
         size = listMethod.size();
      }
      for (int i = 0; i < size; i++) {
         Method method  = listMethod.get(i);
         Level level = method.getLevel();
         level.setLevel(_originalLevels[i]);
      }
   }
   
   /**
    * Sets every row to Normal (3); OK then applies it to the functions whose level differs.
    */
   protected void resetAll() {
      for (int i = 0; i < listMethod.size(); i++) {
         Method method  = listMethod.get(i);
         Level level = method.getLevel();
         level.setLevel( 3 );
      }
      // Repaint so the table shows the new level names.
      repaint();
   }
   
   protected void okayButton() {
      // Commits a combo selection that is still open, through setValueAt, before the rows are
      // read.
      stopEditing();
      int[] levels = new int[_originalLevels.length];
      
      // -1 marks a function that is left as it is. For example, if every original is 3 and the
      // Read row (index 4) is set to 5, only levels[4] becomes 5, and only zsetMessageLevel(4, 5)
      // is called.
      for (int i = 0; i < levels.length; i++) {
         levels[i] = -1;
      }
      
      int size = _originalLevels.length;
      if (listMethod.size() < size) {
         size = listMethod.size();
      }
      
      for (int i = 0; i < size; i++) {
         Method method  = listMethod.get(i);
         Level level = method.getLevel();
         int newLevel = level.getLevel();
         if (newLevel != _originalLevels[i]) levels[i] = newLevel;
      }

      // Because an unchanged row holds -1, the warning appears only when Global or General is
      // newly set to None.
      if ((levels[0] == 0) || (levels[1] == 0)) {
         int opt = JOptionPane.showOptionDialog(this,
               "Caution - Setting the Global Message Level to NONE will not allow ANY error messages to be shown.\nAre you sure you want to do this?",
               "Set Message Level",
               JOptionPane.YES_NO_OPTION,
               JOptionPane.WARNING_MESSAGE,
               null,
               null,
               null );

         // Only Yes (index 0) goes ahead; No or closing the dialog (-1) applies nothing.
         if (opt != JOptionPane.YES_OPTION) return;
      }

      for (int i = 0; i < size; i++) {
         if (levels[i] != -1) {
            HecDataManager.zsetMessageLevel(i, levels[i]);
         }
      }
      cancelButton();
   }

   protected void cancelButton() {
      setVisible(false);
      dispose();
   }
   
   protected void stopEditing() {
      TableCellEditor cellEditor = table.getCellEditor();
      if (cellEditor != null) {
         cellEditor.stopCellEditing();
      }
   }
   
   protected class Method {
      protected String name;
      protected Level level;
      
      public Method(String name, Level level) {
         this.name = name;
         this.level = level;
      }
      
      public String getName() {
         return name;
      }
      
      public void setName(String name) {
         this.name = name;
      }

      public Level getLevel() {
         return level;
      }
      
      public void setLevel(Level level) {
         this.level = level;
      }

      
   }
   
   protected class Level {
      protected String name;
      protected int levelNumber;
      public Level(String name, int number) {
         this.name = name;
         this.levelNumber = number;
      }
      
      /**
       * setName finds " Normal" in listLevel, which sets levelNumber to 3.
       */
      public Level() {
         setName( " Normal");
      }
      
      public String getName() {
         return name;
      }
      
      public void setName(String name) {
         this.name = name;
         // Matches when the trimmed name contains a listed name, and the first match wins. With no
         // match, levelNumber keeps its earlier value.
         for (int i = 0; i < listLevel.size(); i++) {
            Level l = listLevel.get(i);
            if (name.trim().contains(l.getName().trim())) {
               this.levelNumber = l.getLevel();
               break;
            }
         }
      }
      
      public String toString() {
         return name;
      }

      public int getLevel() {
         return levelNumber;
      }
      
      public void setLevel(int levelNumber) {
         this.levelNumber = levelNumber;
         // levelNumber must be between 0 and 6, because it indexes listLevel to get the display
         // name.
         Level l = listLevel.get(levelNumber);
         this.name = l.getName();
      }
   }
   
   protected class MethodTableModel extends AbstractTableModel {

      private String[] columnNames = {"Function", "Message Level" };

      private List<Method> listMethod = new ArrayList<Method>();
      
      public MethodTableModel(List<Method> listMethod) {
         this.listMethod.addAll(listMethod);
      }
      
      public int getColumnCount() {
         return columnNames.length;
      }
      
      public String getColumnName(int column) {
         return columnNames[column];
      }

      public Class getColumnClass(int column) {
         // The class is taken from row 0's value, so at least one row is needed. Column 0 gives
         // String and column 1 gives Level.
         return getValueAt(0, column).getClass();
      }

      @Override
      public int getRowCount() {
         return listMethod.size();
      }

      public void setValueAt(Object value, int rowIndex, int columnIndex) {
         Method method = listMethod.get(rowIndex);
         if (columnIndex == 1) {
            // Only the number is copied: the edited Level is an entry of the combo list, which
            // must not become the row's own object.
            method.getLevel().setLevel(((Level)value).getLevel());
         }
      }
      
      @Override
      public Object getValueAt(int rowIndex, int columnIndex) {
         Object returnValue = null;
         Method method = listMethod.get(rowIndex);
         switch (columnIndex) {
            case 0:
               returnValue = method.getName();
               break;
            case 1:
               returnValue = method.getLevel();
               break;
            default:
               break;
         }
         return returnValue;
      }

      @Override
      public boolean isCellEditable(int rowIndex, int columnIndex) {
         // Only the level column can be edited; the function names are fixed.
         return (columnIndex > 0);
      }

   }
   
   public class LevelCellRenderer extends DefaultTableCellRenderer {

      @Override
      public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
            int row, int column) {

         if (value instanceof Level) {
            Level level = (Level) value;
            this.setText( level.getName() );
            // None and Only Critical are drawn in red, the two internal diagnostic levels in
            // orange, and the rest in black.
            if (level.getLevel() < 2)  this.setForeground(red);
            else if (level.getLevel() > 4)  this.setForeground(orange);
            else this.setForeground(Color.BLACK);
         }
         // The renderer is reused for every cell, so the background must be set on each call.
         if (isSelected) {
            super.setBackground(table.getSelectionBackground());
         } else {
            super.setBackground(table.getBackground());
         }
         return this;
      }
   }

   /**
    * This class is used to display and hold a JCombox list of Level objects
    */
   public class LevelCellEditor extends AbstractCellEditor
         implements TableCellEditor, ActionListener {

      private Level level;
      private List<Level> listLevel;

      public LevelCellEditor(List<Level> listLevel) {
         this.listLevel = listLevel;
      }

      @Override
      public Object getCellEditorValue() {
         return level;
      }

      @Override
      public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {

         if (value instanceof Level) {
            // Until the combo fires, the editor value is the row's own Level. Committing without a
            // new choice then copies the row's own number back, which changes nothing.
            level = (Level) value;
         }

         // A new combo is built for each edit. The listener is added after the initial selection,
         // so that selection does not fire actionPerformed.
         JComboBox<Level> comboLevel = new JComboBox<Level>();
         for( Level aLevel : listLevel ) {
            comboLevel.addItem(aLevel);
         }

         // Selects by level number, so that the combo shows the matching shared list entry rather
         // than the row's own object, which is not one of the items.
         comboLevel.setSelectedItem(listLevel.get(level.getLevel()));
         comboLevel.addActionListener(this);

         if (isSelected) {
            comboLevel.setBackground(table.getSelectionBackground());
         } else {
            comboLevel.setBackground(table.getBackground());
         }

         return comboLevel;
      }

      @Override
      @SuppressWarnings("unchecked")
      public void actionPerformed(ActionEvent event) {
         JComboBox<Level> comboLevel = (JComboBox<Level>) event.getSource();
         // Holds a shared listLevel entry. setValueAt copies only its number into the row.
         level = (Level) comboLevel.getSelectedItem();
      }
   }

}
