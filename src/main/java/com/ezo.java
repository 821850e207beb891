package com;

/**
 * The answer to a permission request made through {@link ezn#a}: a() all granted, b() refused,
 * c() refused with "don't ask again", so only the app's settings page can grant it.
 */
public interface ezo {
    void a();

    void b();

    void c();
}
