package com.veldafen.prirorex.data;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 标记已过时存在的Mark Tag;
 *
 */

@Retention(RetentionPolicy.SOURCE)
public @interface OldVersion {
}
