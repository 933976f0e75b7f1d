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
    void setItemText(int itemType, String text);

    /**
     * Hides the error label of the given form.
     */
    void setItemVisibility(int itemType);

    /**
     * The user name of the visible form.
     */
    String getInputText();

    /**
     * The password of the visible form.
     */
    String getHintText();

    /**
     * The chosen sex: 0 female, 1 male, -1 none.
     */
    Integer getIconRes();

    /**
     * The login form.
     */
    View getBackView();

    /**
     * The register form.
     */
    View getNextView();

    /**
     * The progress view shown while a request runs.
     */
    View getSubmitView();
}
