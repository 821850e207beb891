package com;

/**
 * A promoted app, stored as JSON in the shared preferences.
 */
public class ezl {
    /** Icon URL. */
    public String a;
    /** Name. */
    public String b;
    /** Link that a tap opens. */
    public String c;
    /** Description. */
    public String d;
}
