/*
 * Groups single-method callback contracts for navigation button clicks, back button handling and
 * its registration, and closing the app.
 */
package com.jaldalio.cykleo_bordeaux_app.helpers;

public class InterfaceApplication {

    public interface onNavigateButtonClickedListener {
        void onNavigateButtonClicked(int buttonId);
    }

    public interface OnBackButtonClickedListener {
        boolean onBackButtonClicked();
    }

    public interface OnBackButtonRegister {
        void registerBackButton(OnBackButtonClickedListener backButton);
    }

    public interface OnCloseAppListener {
        void onCloseApp();
    }


}
