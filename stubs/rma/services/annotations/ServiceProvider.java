// Stand-in for the outside services library: marks a provider of a service; register it in META-INF/services too.
package rma.services.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ServiceProvider {
    Class<?> service();

    /** Among several providers the lowest position wins. */
    int position() default Integer.MAX_VALUE;
}
