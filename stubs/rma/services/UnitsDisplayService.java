// Stand-in for the outside services library: the application's display unit system.
package rma.services;

public interface UnitsDisplayService {
    /** 1 English, 2 SI; other values mean not set. */
    int getDisplayUnitsSystem();
}
