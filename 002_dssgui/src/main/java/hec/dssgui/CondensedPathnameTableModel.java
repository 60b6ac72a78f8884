package hec.dssgui;

import hec.heclib.dss.CondensedReference;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One row per condensed group (pathnames that differ only in D): its parts, with D showing the
 * group's date range "first - last". A plain pathname list is condensed here. With collection
 * groups, groups that differ only in the collection number of F ("C:000001|rest") share one row,
 * whose F shows the first and last member.
 */
public class CondensedPathnameTableModel extends PathnamePartsTableModel
{
    /**
     * Matches an F part of "C:", exactly six digits, "|" and the rest; group 1 is the rest.
     * "C:000001|FLOW" matches, but "C:01|FLOW" does not and is grouped as it stands.
     */
    private static final Pattern COLLECTION = Pattern.compile("C:\\d{6}\\|(.*)");
    private boolean _useCollectionGroups = false;

    public void setUseCollectionGroups(boolean useCollectionGroups)
    {
        if (useCollectionGroups != _useCollectionGroups)
        {
            _useCollectionGroups = useCollectionGroups;
            // Rows are rebuilt only when the setting actually changes.
            buildList();
        }
    }

    /** The groups of the catalog, without collection grouping. */
    public CondensedReference[] getCondensedCatalog()
    {
        return _condensedCatalog == null ? new CondensedReference[0] : _condensedCatalog;
    }

    @Override
    protected void buildRows()
    {
        if (_condensedCatalog == null)
        {
            // The plain condensation is computed once and kept, so getCondensedCatalog never
            // returns the collection-grouped form.
            _condensedCatalog = condense(_pathnameList, false);
        }
        CondensedReference[] refs = _condensedCatalog;
        if (_useCollectionGroups)
        {
            List<String> all = new ArrayList<>();
            for (CondensedReference ref : refs)
            {
                all.addAll(Arrays.asList(ref.getPathnameList()));
            }
            // Regroups the pathnames of all groups, kept in group order, with the collection
            // number ignored. The cached catalog stays as it was.
            refs = condense(all.toArray(new String[0]), true);
        }
        for (CondensedReference ref : refs)
        {
            String[] names = ref.getPathnameList();
            String[] parts = parts(ref.getNominalPathname());
            // Index 3 is D and index 5 is F. A single-member group shows one D rather than "x -
            // x".
            parts[3] = range(ref.getFirstDPart(), ref.getLastDPart());
            // F runs from the first to the last member. Without collection grouping all members
            // share one F, so this shows just that F.
            parts[5] = range(parts(names[0])[5], parts(names[names.length - 1])[5]);
            addRow(ref.getNominalPathname(), parts, ref);
        }
    }

    /** Groups pathnames that differ only in D (and in the collection number, if asked), in first-seen order. */
    private static CondensedReference[] condense(String[] pathnames, boolean collections)
    {
        Map<String, List<String>> groups = new LinkedHashMap<>();
        for (String pathname : pathnames)
        {
            String[] parts = parts(pathname);
            // D is blanked so that pathnames differing only in D get the same key.
            parts[3] = "";
            Matcher m = COLLECTION.matcher(parts[5]);
            if (collections && m.matches())
            {
                // "C:000001|FLOW" and "C:000002|FLOW" both become the key "C:|FLOW".
                parts[5] = "C:|" + m.group(1);
            }
            // LinkedHashMap keeps the groups in the order their first pathname was seen.
            groups.computeIfAbsent(String.join("/", parts), k -> new ArrayList<>()).add(pathname);
        }
        CondensedReference[] refs = new CondensedReference[groups.size()];
        int i = 0;
        for (List<String> group : groups.values())
        {
            refs[i++] = new CondensedReference(group.toArray(new String[0]));
        }
        return refs;
    }

    private static String range(String first, String last)
    {
        return first.equals(last) ? first : first + " - " + last;
    }
}
