// Ad-service stand-in: the listener of com.adx. a() loaded, a(int) failed to load with an error
// code, c() closed.
package com;

public class adq {
    public void a() {
    }

    public void a(int errorCode) {
    }

    public void c() {
    }
}
