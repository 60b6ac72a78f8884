/*
 * Places labelled input controls into a caller's container on a GridBagLayout grid, all sharing
 * one GridBagConstraints object. Each add method sets the constraints it needs and then adds the
 * component. A labelled control puts its label in column x and the control in column x+1, spanning
 * width columns, and links the two so that a mnemonic moves focus to the control. Because the
 * constraints object is shared, any field a method does not set keeps whatever the previous call
 * left there.
 */
package hec.dssgui;

import java.awt.Color;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;

import rma.swing.RmaJComboBox;
import rma.swing.RmaJDecimalField;
import rma.swing.RmaJIntegerField;

/**
 * Utility class to build controls with identical insets,weights, and anchors
 * Not all of the controls will be used with each dialog.
 */
public class SupplementalInfoControlBuilder
  {
    /**
     * GridBagLayout stores a copy of the constraints when a component is added, so this one gbc
     * object is reused by every call. Each call sets the width of what it adds: a label takes one
     * cell, a control its width.
     */
    private static final Insets INSET = new Insets(5, 5, 0, 5);
    /**
     * The container is expected to use GridBagLayout, because every add call passes
     * GridBagConstraints; this class never sets a layout on it.
     */
    Container container;
    GridBagConstraints gbc;

    public SupplementalInfoControlBuilder(Container container)
      {
        this.container = container;
        this.gbc = new GridBagConstraints();
      }

    /**
     * A null choices array yields an empty combo box, because the loop tests for null before
     * reading the length. readOnly is applied by turning off modification of the box.
     */
    RmaJComboBox addComboBox(String text, Character mnemonic, String[] choices, int x, int y, int width,boolean readOnly)
      {
        Vector<String> items = new Vector<String>();
        for (int i = 0; choices != null && i < choices.length; i++)
          {
            items.add(choices[i]);
          }
        JLabel label = addLabel(text, x, y);
        if(mnemonic!= null)
          {
            label.setDisplayedMnemonic(mnemonic);
          }
        RmaJComboBox comboBox = new RmaJComboBox(items);
        comboBox.setModifiable(!readOnly);
        label.setLabelFor(comboBox);
        // With x = 0, y = 2 and width = 3, the label sits at (0, 2) and the combo box covers
        // columns 1 to 3 of row 2.
        gbc.gridx = x + 1;
        gbc.gridy = y;
        // weightx stays 0, so unlike the number and text fields the combo box takes no share of
        // extra width.
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.gridwidth = width;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = INSET;
        container.add(comboBox, gbc);
        return comboBox;
      }

    JLabel addLabel(String text, int x, int y)
      {
        JLabel label = new JLabel(text);
        return addLabel(label, x, y);
      }

    private JLabel addLabel(JLabel label, int x, int y)
      {
        gbc.gridx = x;
        gbc.gridy = y;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        // Labels always take one cell with no fill, so they keep their preferred size at the
        // top-left of that cell.
        gbc.gridwidth = 1;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = INSET;
        container.add(label, gbc);
        return label;
      }

    JTextField addTextField(String text, int x, int y, int width)
      {
        return addTextField(text, null, x, y, width);
      }

    JTextField addTextField(String text, Character mnemonic, int x, int y, int width)
      {
        JLabel label = addLabel(text, x, y);
        return addTextField(label, mnemonic, x, y, width);
      }

    JTextField addTextField(JLabel label, Character mnemonic, int x, int y, int width)
      {
        // When this is called from the String overload, the label is already in the container. AWT
        // removes a component from its current parent before adding it, so the label appears once,
        // with these constraints.
        addLabel(label, x, y);
        if(mnemonic!= null)
          {
            label.setDisplayedMnemonic(mnemonic);
          }
        // The private overload makes the field non-editable, so every text field built here is for
        // display only.
        JTextField field = addTextField(x + 1, y, width);
        label.setLabelFor(field);
        return field;
      }

    RmaJIntegerField addIntegerField(String text, Character mnemonic, int x, int y, int width)
      {
        JLabel label = addLabel(text, x, y);
        RmaJIntegerField field = new RmaJIntegerField();
        if(mnemonic!= null)
          {
            label.setDisplayedMnemonic(mnemonic);
          }
        label.setLabelFor(field);
        gbc.gridx = x + 1;
        gbc.gridy = y;
        // weightx 1.0 lets the numeric field widen with the container.
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.gridwidth = width;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = INSET;
        container.add(field, gbc);
        return field;
      }

    RmaJDecimalField addDoubleField(JLabel label, Character mnemonic, int x, int y, int width, boolean readOnly)
      {
        addLabel(label, x, y);
        RmaJDecimalField field = new RmaJDecimalField();
        if(mnemonic!= null)
          {
            label.setDisplayedMnemonic(mnemonic);
          }
        label.setLabelFor(field);
        // readOnly turns editing off but leaves the default background, unlike the display text
        // fields, which get grey.
        field.setEditable(!readOnly);
        gbc.gridx = x + 1;
        gbc.gridy = y;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.gridwidth = width;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = INSET;
        container.add(field, gbc);
        return field;
      }

    RmaJDecimalField addDoubleField(String text, Character mnemonic, int x, int y, int width, boolean readOnly)
    {
      JLabel label = addLabel(text, x, y);
      return addDoubleField(label, mnemonic, x, y, width, readOnly);
    }
    
    /**
     * Used only by the labelled overload. The field is never editable and gets a fixed light grey
     * background.
     */
    private JTextField addTextField(int x, int y, int width)
      {
        JTextField field = new JTextField();
        field.setEditable(false);
        Color backgroundColor = new Color(245, 245, 245);
        field.setBackground(backgroundColor);
        gbc.gridx = x;
        gbc.gridy = y;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.gridwidth = width;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = INSET;
        container.add(field, gbc);
        return field;
      }

    void addSeparator(int x, int y, int width)
      {
        JSeparator sep = new JSeparator();
        gbc.gridx = x;
        gbc.gridy = y;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.gridwidth = width;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        // Separators have no top gap and a 5-pixel bottom gap, the reverse of the controls'
        // insets, so the line sits against the row above.
        gbc.insets = new Insets(0, 5, 5, 5);
        container.add(sep, gbc);
      }
    
    public void addPanel(JPanel panel,int x,int y,int width)
      {
        // Only position, width, anchor and fill are set here. Weights and insets are whatever the
        // previous add call left, for example INSET and weightx 1.0 after a text field.
        gbc.gridx = x;
        gbc.gridy = y;
        gbc.gridwidth = width;
        gbc.anchor = GridBagConstraints.SOUTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        container.add(panel,gbc);
      }
  }
