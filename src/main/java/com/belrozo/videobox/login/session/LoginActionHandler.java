package com.belrozo.videobox.login.session;

/** A sign-in handler that the login buttons drive (Facebook, Google, SSO). */
public interface LoginActionHandler extends LoginEventHandler {
    /**
     * start and stop bound the time the handler may act; release also lets go of the callback.
     */
    void start();

    void stop();

    void release();

    void loginFacebook();

    void loginGoogle();

    void loginSso();
}
