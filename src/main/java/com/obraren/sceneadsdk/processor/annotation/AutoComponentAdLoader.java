/*
 * Class retention: the processor reads the marks at build time, and they are not visible through
 * runtime reflection.
 */
package com.obraren.sceneadsdk.processor.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks an ad loader of an ad source component that AutoComponentAdLoaderProcessor registers in the source's generated ad loader list, by ad type. */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.CLASS)
public @interface AutoComponentAdLoader {

    /**
     * Ad source key naming which component's list gets the loader.
     */
    String adSource();

    int adType();
}
