package hec.dssgui;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Observer;
import java.util.TreeSet;
import java.util.function.Predicate;
import java.util.regex.Pattern;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Filter row above the pathname table. Searching by parts shows one editable box per part A-F
 * listing the values in the catalog; searching by text shows a text field. In both, * matches
 * any text and letter case is ignored. A part value must match the whole part; the search text
 * may match anywhere in the pathname, or from its start when it begins with "/". Observers get
 * ActionEvent "pathnamesShownUpdated" when the shown rows change, and "pathnameSetInSearch" when
 * Enter is pressed on a full pathname in the search text.
 */
public class PathnameFilterPanel extends JPanel
{
    private static final String PARTS = "parts";
    private static final String TEXT = "text";

    private final ObservableClass _observer = new ObservableClass();
    private final CardLayout _cards = new CardLayout();
    private final JLabel[] _labels = new JLabel[6];
    private final List<JComboBox<String>> _partBoxes = new ArrayList<>();
    private final JTextField _searchText = new JTextField();
    private BasePathnameTableModel _tableModel;
    private boolean _searchByParts = true;
    /**
     * True while the boxes or the search text are set from code, so their events don't filter once
     * per change; the method that sets it filters once at the end.
     */
    private boolean _updating = false;

    /**
     * @param name what is filtered, named in the search field's tool tip (the panel's DSS file;
     * may be null)
     */
    public PathnameFilterPanel(String name)
    {
        setLayout(_cards);
        // Two rows of six: the labels are added first, then the boxes, so each box sits under its
        // letter.
        JPanel partsPanel = new JPanel(new GridLayout(2, 6, 4, 0));
        for (int i = 0; i < 6; ++i)
        {
            _labels[i] = new JLabel(String.valueOf((char)('A' + i)));
            partsPanel.add(_labels[i]);
        }
        for (int i = 0; i < 6; ++i)
        {
            JComboBox<String> box = new JComboBox<>();
            box.setEditable(true);
            // Fixes the box width, so long catalog values don't widen the columns.
            box.setPrototypeDisplayValue("XXXXXXXXXX");
            box.addActionListener(e -> applyFilter());
            _partBoxes.add(box);
            partsPanel.add(box);
        }
        JPanel textPanel = new JPanel(new BorderLayout(4, 0));
        textPanel.add(new JLabel("Search:"), BorderLayout.WEST);
        textPanel.add(_searchText, BorderLayout.CENTER);
        String of = (name == null || name.isEmpty()) ? "" : " of " + name;
        _searchText.setToolTipText("Shows the pathnames" + of
            + " containing this text (* matches any text); Enter on a full pathname selects it");
        _searchText.getDocument().addDocumentListener(new DocumentListener()
        {
            public void insertUpdate(DocumentEvent e)
            {
                applyFilter();
            }

            public void removeUpdate(DocumentEvent e)
            {
                applyFilter();
            }

            public void changedUpdate(DocumentEvent e)
            {
                applyFilter();
            }
        });
        _searchText.addActionListener(e -> searchEntered());
        add(partsPanel, PARTS);
        add(textPanel, TEXT);
    }

    public void addObserver(Observer o)
    {
        _observer.addObserver(o);
    }

    public void removeObserver(Observer o)
    {
        _observer.deleteObserver(o);
    }

    public void setTableModel(BasePathnameTableModel model)
    {
        _tableModel = model;
        catalogUpdated();
    }

    /** Refills the part boxes from the model's rows, keeping the chosen values, and filters again. */
    public void catalogUpdated()
    {
        // Swapping the models and restoring the selection fires the box listeners; this holds them
        // off until the one applyFilter below.
        _updating = true;
        for (int i = 0; i < 6; ++i)
        {
            JComboBox<String> box = _partBoxes.get(i);
            Object chosen = box.getSelectedItem();
            TreeSet<String> values = new TreeSet<>();
            // The empty entry lets a box be cleared, and the TreeSet keeps it first, sorted before
            // the other values with duplicates dropped.
            values.add("");
            if (_tableModel != null)
            {
                for (BasePathnameTableModel.Row row : _tableModel.getAllRows())
                {
                    values.add(row.parts[i]);
                }
            }
            box.setModel(new DefaultComboBoxModel<>(values.toArray(new String[0])));
            // The old choice is put back even when no row has it now, since the box is editable.
            box.setSelectedItem(chosen == null ? "" : chosen);
        }
        _updating = false;
        applyFilter();
    }

    /** The value chosen or typed for part 0 (A) to 5 (F), "" when none. */
    public String getFilterSelection(int part)
    {
        // A part outside 0..5 reads as "", meaning no filter on it.
        if (part < 0 || part >= 6)
        {
            return "";
        }
        Object item = _partBoxes.get(part).getSelectedItem();
        return item == null ? "" : item.toString().trim();
    }

    public void setLabelNames(String[] names)
    {
        for (int i = 0; i < names.length && i < 6; ++i)
        {
            _labels[i].setText(names[i]);
        }
    }

    public void setSearchMethod(boolean searchByParts)
    {
        _searchByParts = searchByParts;
        _cards.show(this, searchByParts ? PARTS : TEXT);
        applyFilter();
    }

    public boolean getSearchMethod()
    {
        return _searchByParts;
    }

    public String getSearchText()
    {
        return _searchText.getText().trim();
    }

    /** Clears the part values and the search text, so every pathname shows. */
    public void reset()
    {
        setFilter(null);
    }

    /**
     * Sets the search text to filter; a pathname form "/A/B/C/D/E/F/" (wildcards allowed) also
     * sets the part values. null clears both.
     */
    public void setFilter(String filter)
    {
        String text = filter == null ? "" : filter.trim();
        // The -1 keeps the empty ends: "/A/B/C/D/E/F/" splits into 8 pieces ("", A to F, ""),
        // while without it the trailing "" is dropped and only 7 remain.
        String[] split = text.split("/", -1);
        boolean pathname = split.length == 8 && text.startsWith("/");
        _updating = true;
        for (int i = 0; i < 6; ++i)
        {
            // Text that is not a pathname leaves the boxes as they are; only null clears them.
            if (pathname || filter == null)
            {
                _partBoxes.get(i).setSelectedItem(pathname ? split[i + 1] : "");
            }
        }
        // This fires document events too, which _updating still swallows.
        _searchText.setText(text);
        _updating = false;
        applyFilter();
    }

    private void applyFilter()
    {
        if (_updating || _tableModel == null)
        {
            return;
        }
        Predicate<BasePathnameTableModel.Row> filter;
        if (_searchByParts)
        {
            Pattern[] patterns = new Pattern[6];
            for (int i = 0; i < 6; ++i)
            {
                // The empty prefix together with matches() means a value must cover the whole
                // part.
                patterns[i] = wildcard(getFilterSelection(i), "");
            }
            filter = row -> {
                for (int i = 0; i < 6; ++i)
                {
                    if (patterns[i] != null && !patterns[i].matcher(row.parts[i]).matches())
                    {
                        return false;
                    }
                }
                return true;
            };
        }
        else
        {
            String text = getSearchText();
            // Without a leading "/" the ".*" prefix lets the text match anywhere. With lookingAt
            // any tail is allowed, so "flow" matches "/X/FLOW/..." and "/X/" matches only
            // pathnames starting with it.
            Pattern pattern = wildcard(text, text.startsWith("/") ? "" : ".*");
            filter = row -> pattern == null || pattern.matcher(row.pathname).lookingAt();
        }
        // Observers hear only when the model's setFilter returns true.
        if (_tableModel.setFilter(filter))
        {
            notifyObservers("pathnamesShownUpdated");
        }
    }

    /** A case-blind pattern for value, * standing for any text; null when value accepts all. */
    private static Pattern wildcard(String value, String prefix)
    {
        if (value.isEmpty() || value.equals("*"))
        {
            return null;
        }
        StringBuilder regex = new StringBuilder(prefix);
        // The -1 keeps empty pieces at the ends, so "*x" gives "" and "x" and still yields ".*"
        // before x; "a*b" becomes a, ".*", b.
        String[] pieces = value.split("\\*", -1);
        for (int i = 0; i < pieces.length; ++i)
        {
            if (i > 0)
            {
                regex.append(".*");
            }
            // Quoted so regex characters such as "." or "(" in a value match literally.
            regex.append(Pattern.quote(pieces[i]));
        }
        return Pattern.compile(regex.toString(), Pattern.CASE_INSENSITIVE);
    }

    private void searchEntered()
    {
        String text = getSearchText();
        // A full pathname has no "*", starts and ends with "/" and has seven slashes, giving 8
        // pieces.
        if (text.indexOf('*') < 0 && text.startsWith("/") && text.endsWith("/") && text.split("/", -1).length == 8)
        {
            notifyObservers("pathnameSetInSearch");
        }
    }

    private void notifyObservers(String command)
    {
        _observer.notifyObservers(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, command));
    }
}
