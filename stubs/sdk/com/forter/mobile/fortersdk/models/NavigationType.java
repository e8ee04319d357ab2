// Stand-in for the Forter SDK's navigation types (SDK not served).
package com.forter.mobile.fortersdk.models;

public enum NavigationType {
    HELP, SEARCH
}
