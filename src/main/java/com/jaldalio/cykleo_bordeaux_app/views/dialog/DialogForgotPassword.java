/*
 * The typed address is checked locally, then sent through WebServiceManager.forgotUserPassword.
 * The outcome is shown in a status line inside the dialog, which stays open. The send button is
 * disabled while a request is pending and is enabled again only on failure, so after a success the
 * same dialog cannot send again.
 */
package com.jaldalio.cykleo_bordeaux_app.views.dialog;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.jaldalio.cykleo_bordeaux_app.R;
import com.jaldalio.cykleo_bordeaux_app.helpers.AndroidTypefaceUtility;
import com.jaldalio.cykleo_bordeaux_app.helpers.Helpers;
import com.jaldalio.cykleo_bordeaux_app.views.CykleoDialog;
import com.jaldalio.cykleo_bordeaux_app.webservices.WebServiceManager;
import com.jaldalio.cykleo_bordeaux_app.webservices.requests.ForgotPasswordUser;
import com.jaldalio.cykleo_bordeaux_app.webservices.results.ErrorResult;

/**
 * Asks the server to send a password-reset e-mail to the address typed (prefilled with the login
 * when it is an e-mail), and says in the dialog whether it was sent.
 */
public class DialogForgotPassword extends CykleoDialog
{
    private static final String ARG_EMAIL = "email";

    /**
     * These views are kept in fields because sendResetEmail and the posted callback use them after
     * onCreateView has returned.
     */
    private EditText editEmail;
    private TextView textStatus;
    private View buttonSend;

    public static DialogForgotPassword createInstance(String prefillEmail)
    {
        DialogForgotPassword dialog = new DialogForgotPassword();
        Bundle args = new Bundle();
        args.putString(ARG_EMAIL, prefillEmail);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View mFragmentView = inflater.inflate(R.layout.dialog_forgot_password, container, false);
        AndroidTypefaceUtility.setFontView_regular(getContext(), mFragmentView);

        editEmail = mFragmentView.findViewById(R.id.editTextDIALOGFORGOT_email);
        textStatus = mFragmentView.findViewById(R.id.textDIALOGFORGOT_status);
        buttonSend = mFragmentView.findViewById(R.id.buttonDIALOGFORGOT_send);
        // The argument is used only on first creation. On recreation the EditText restores what
        // the user typed, and prefilling again would overwrite it.
        if (savedInstanceState == null)
            editEmail.setText(getArguments().getString(ARG_EMAIL));

        buttonSend.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) { sendResetEmail(); }
        });
        mFragmentView.findViewById(R.id.buttonDIALOGFORGOT_close).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) { dismiss(); }
        });

        return mFragmentView;
    }

    private void sendResetEmail()
    {
        // The text is trimmed so that stray spaces do not fail the pattern check or reach the
        // server.
        final String email = editEmail.getText().toString().trim();
        // An invalid or empty address stops here: no request is sent and the button stays enabled.
        if (!Helpers.validateMail(email))
        {
            showStatus(getString(R.string.dlg_forgot_invalid_mail));
            return;
        }
        // The button is disabled before the call so that repeated taps cannot start parallel
        // requests.
        buttonSend.setEnabled(false);
        showStatus(getString(R.string.dlg_forgot_sending));

        new WebServiceManager(getActivity()).forgotUserPassword(new ForgotPasswordUser(email), new WebServiceManager.onRestProtocolResponseInterface()
        {
            @Override
            public void onResponseCompleted(Object result, final boolean isError, final WebServiceManager.kindError kindError, String message)
            {
                // An error answer may carry the server's reason (e.g. an unknown address).
                final String serverMessage = (result instanceof ErrorResult && ((ErrorResult) result).getError() != null)
                        ? ((ErrorResult) result).getError().getMessageError() : null;
                // The answer comes on the web-service worker thread: the views are updated on the
                // main thread, if the dialog is still shown.
                new Handler(Looper.getMainLooper()).post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // getView is null once the dialog's view has been destroyed. A late answer
                        // is then dropped instead of touching views that no longer exist.
                        if (getView() == null)
                            return;
                        if (!isError)
                        {
                            // The address is passed as a format argument to the sent message.
                            showStatus(getString(R.string.dlg_forgot_sent, email));
                        }
                        else
                        {
                            buttonSend.setEnabled(true);
                            // Messages are chosen in this order: no network first, then the
                            // server's own reason when it is non-empty, then the generic not-sent
                            // text.
                            if (kindError == WebServiceManager.kindError.ERROR_INTERNET)
                                showStatus(getString(R.string.alert_internet));
                            else if (serverMessage != null && !serverMessage.isEmpty())
                                showStatus(serverMessage);
                            else
                                showStatus(getString(R.string.dlg_forgot_not_sent));
                        }
                    }
                });
            }
        });
    }

    /**
     * The status line is made visible on every call, so the first message appears even if the line
     * starts hidden.
     */
    private void showStatus(String text)
    {
        textStatus.setText(text);
        textStatus.setVisibility(View.VISIBLE);
    }
}
