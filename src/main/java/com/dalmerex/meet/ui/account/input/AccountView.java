package com.dalmerex.meet.ui.account.input;

import android.view.View;

/**
 * The combined login/register screen as LoginFlow sees it. Form index 0 is the login form and 1
 * the register form.
 */
public interface AccountView {

    /**
     * Shows a message in the error label of the given form.
     */
    void showErrorText(int form, String text);

    /**
     * Hides the error label of the given form.
     */
    void hideErrorText(int form);

    /**
     * The user name of the visible form.
     */
    String getUserNameText();

    /**
     * The password of the visible form.
     */
    String getPasswordText();

    /**
     * The chosen sex: 0 female, 1 male, -1 none.
     */
    Integer getSelectedSex();

    /**
     * The login form.
     */
    View getLoginForm();

    /**
     * The register form.
     */
    View getRegisterForm();

    /**
     * The progress view shown while a request runs.
     */
    View getProgressView();
}
