/*
 * Runtime-visible class annotation listing the paths an activity handles; AnnotationScanner
 * registers each value.
 */
package io.jalvato.deeplink;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME) @Target(ElementType.TYPE) public @interface DeepLinkRoute {
    String[] value();
    
    String desc() default "(none)";
}
