package com.mg.easeim.common.net;

/**
 * State of a {@link Resource}.
 */
public enum Status {
    LOADING, SUCCESS, ERROR
}
