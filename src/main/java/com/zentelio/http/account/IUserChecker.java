/*
 * Callback pair that AccountManager.checkAccount chooses between, depending on whether a token is
 * stored.
 */
package com.zentelio.http.account;

public interface IUserChecker {
    void onSignIn();

    void onNotSignIn();
}
