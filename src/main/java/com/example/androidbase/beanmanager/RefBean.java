/*
 * Marks a field that BeanManager.setBean fills, through its setter, with the registered bean named
 * by name().
 */
package com.example.androidbase.beanmanager;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
/**
 * 自动设置到bean中
 */
public @interface RefBean {
  public String name() default "";
}
