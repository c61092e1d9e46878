/*
 * Groups lowercase codec names as string constants inside an annotation type with CLASS retention,
 * so the annotation is kept in class files but not visible at runtime.
 */
package app.cast;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(value=RetentionPolicy.CLASS)
public @interface AudioCodecs {
    @e.m0_2
    public static final String MP3 = "mp3";
    @e.m0_2
    public static final String AAC = "aac";
    @e.m0_2
    public static final String E_AC3 = "e-ac3";
    @e.m0_2
    public static final String AC3 = "ac3";
    @e.m0_2
    public static final String TS = "ts";
    @e.m0_2
    public static final String TS_AAC = "ts_aac";
    @e.m0_2
    public static final String FMP4 = "fmp4";
}
