/*
 * Runtime-visible marker annotation that can be placed on classes and carries no values.
 */
package com.example.androidbase.beanmanager;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface SingleBean {
}
