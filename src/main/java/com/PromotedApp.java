package com;

/**
 * A promoted app, stored as JSON in the shared preferences. The field names are the keys of the
 * lists already stored, so they stay one letter long.
 */
public class PromotedApp {
    /** Icon URL. */
    public String a;
    /** Name. */
    public String b;
    /** Link that a tap opens. */
    public String c;
    /** Description. */
    public String d;
}
