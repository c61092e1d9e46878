/*
 * Holds two container format names as string constants in an annotation type with CLASS retention.
 */
package app.cast;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(value=RetentionPolicy.CLASS)
public @interface ContainerFormats {
    @e.m0_2
    public static final String MPEG2_TS = "mpeg2_ts";
    @e.m0_2
    public static final String FMP4_CONTAINER = "fmp4";
}
