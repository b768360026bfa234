package com.alvator.core.common.literals;

/**
 * Shared constants of the storage classes; none is needed yet.
 */
public interface WzLiterals {

}
