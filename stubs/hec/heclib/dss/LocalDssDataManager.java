// Stand-in for the outside DSS library's manager of a file on this machine.
package hec.heclib.dss;

public class LocalDssDataManager extends DssDataManager {
}
