package io.jalvato.statistics.page;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Read at runtime from the Activity class. The value replaces the activity title as the page name.
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface Page {
    /**
     * {@code value} annotated to "Activity class" means page name.
     *
     * @return page name
     */
    String value();
}
