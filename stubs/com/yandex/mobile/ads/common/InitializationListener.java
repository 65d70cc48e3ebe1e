package com.yandex.mobile.ads.common;

/** Stand-in for the Yandex ads SDK's initialisation listener. */
public interface InitializationListener {
    void onInitializationCompleted();
}
