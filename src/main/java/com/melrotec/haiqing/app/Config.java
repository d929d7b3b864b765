package com.melrotec.haiqing.app;

/**
 * byte_format_mb is a boxed Long: compare it with equals, not ==.
 */
public class Config {
    /** Bytes in one MB, for download sizes. */
    public static final Long byte_format_mb = 1024L * 1024L;
}
