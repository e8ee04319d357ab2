/*
 * Holds an empty marker annotation, Visibility, with no members and default retention.
 */
package com.dorrifen.sdk.utils;

public class Anotations {

    public @interface Visibility {
    }

}
