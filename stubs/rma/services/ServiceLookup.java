// Stand-in for the outside services library: finds service providers registered in META-INF/services.
package rma.services;

import java.util.Comparator;
import java.util.List;
import java.util.ServiceLoader;
import java.util.stream.Collectors;

import rma.services.annotations.ServiceProvider;
import rma.swing.RmaJFrame;

public final class ServiceLookup {
    private ServiceLookup() {
    }

    /** The providers of the service, lowest @ServiceProvider position first. */
    public static <T> List<T> lookupAll(Class<T> service) {
        return ServiceLoader.load(service).stream()
                .sorted(Comparator.comparingInt(p -> position(p.type())))
                .map(ServiceLoader.Provider::get).collect(Collectors.toList());
    }

    /** The first provider of the service, or null when none is registered. */
    public static <T> T lookup(Class<T> service) {
        List<T> all = lookupAll(service);
        return all.isEmpty() ? null : all.get(0);
    }

    /** A registered UnitsDisplayService, else the unit system of the application's windows. */
    public static UnitsDisplayService getUnitsDisplayService() {
        UnitsDisplayService s = lookup(UnitsDisplayService.class);
        return s != null ? s : RmaJFrame::getUnitSystem;
    }

    private static int position(Class<?> type) {
        ServiceProvider sp = type.getAnnotation(ServiceProvider.class);
        return sp == null ? Integer.MAX_VALUE : sp.position();
    }
}
