package com.veldafen.network.error;

/**
 * No network exception
 */

public class NoNetworkException extends RuntimeException {
}
