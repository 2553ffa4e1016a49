/*
 * Method annotation kept at runtime, so it can be read by reflection; it holds a free-text
 * description that defaults to "no description".
 */
package com.zenvomex.corelib.net;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ApiDescription {
    String value() default "no description";
}
