/*
 * Marker annotation for classes. It is kept at runtime so reflection can read it.
 */
package io.jalvato.statistics.page;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface DontTrack {
}
