package com.dorrifen.sdk.models;

/**
 * Sort options of an orders search; the default leaves the order to the server.
 */
public class Sort {
}
