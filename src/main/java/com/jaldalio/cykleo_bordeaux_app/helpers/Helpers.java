package com.jaldalio.cykleo_bordeaux_app.helpers;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.jaldalio.cykleo_bordeaux_app.entities.TokenAccess;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Input checks, date patterns and back-office constants. Every method is static and keeps no
 * state, so it can be called from the web-service worker threads.
 */
public class Helpers {

    // Identifiants du réseau auprès du back-office
    private static final int ENTITY_ID = 1;
    private static final int SERVICE_ID = 8;

    // Indicatif proposé quand le client n'en a pas encore
    private static final String DEFAULT_PHONE_INDICATIF = "+33";
    private static final List<String> PHONE_INDICATIFS = Arrays.asList(
            "+33", "+262", "+590", "+594", "+596", "+508", "+681", "+687", "+689",
            "+32", "+41", "+352", "+377", "+49", "+34", "+39", "+44", "+351", "+31", "+1");

    private static final Pattern MAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");
    // An optional "+" then 9 to 15 digits: a national number, or a prefix joined to the number.
    private static final Pattern PHONE = Pattern.compile("^\\+?[0-9]{9,15}$");
    private static final Pattern POSTAL_CODE = Pattern.compile("^[0-9]{5}$");
    private static final Pattern SECRET_CODE = Pattern.compile("^[0-9]{4}$");

    /* ---------------- Formats de date ---------------- */

    /**
     * Server date-times, e.g. "2019-04-29T17:49:35Z". The literal Z means UTC: Utils reads and
     * writes this pattern in UTC.
     */
    public static String getFormatServerDateTime() {
        return "yyyy-MM-dd'T'HH:mm:ss'Z'";
    }

    /** Dates shown on screen and written by the date picker. */
    public static String getFormatLayoutDate() {
        return "dd/MM/yyyy";
    }

    /** Birth dates as the server sends and expects them. */
    public static String getFormatServerBirthDate() {
        return "yyyy-MM-dd";
    }

    /* ---------------- Constantes du back-office ---------------- */

    public static int getEntityID() {
        return ENTITY_ID;
    }

    public static String getStringEntityID() {
        return String.valueOf(ENTITY_ID);
    }

    public static String getStringServiceID() {
        return String.valueOf(SERVICE_ID);
    }

    /* ---------------- Validations ---------------- */

    public static boolean validateMail(String mail) {
        return mail != null && MAIL.matcher(mail).matches();
    }

    public static boolean validatePhoneNumber(String phoneNumber) {
        return phoneNumber != null && PHONE.matcher(phoneNumber).matches();
    }

    /** French postal code: 5 digits. */
    public static boolean validatePostalCode(String postalCode) {
        return postalCode != null && POSTAL_CODE.matcher(postalCode).matches();
    }

    /**
     * At least 8 characters with a lower-case letter, an upper-case letter, a digit and a special
     * character, the rule the server states.
     */
    public static boolean validatePassword(String password) {
        if (password == null || password.length() < 8)
            return false;
        boolean lower = false, upper = false, digit = false, special = false;
        for (char c : password.toCharArray()) {
            if (Character.isLowerCase(c)) lower = true;
            else if (Character.isUpperCase(c)) upper = true;
            else if (Character.isDigit(c)) digit = true;
            else if (!Character.isWhitespace(c)) special = true;
        }
        return lower && upper && digit && special;
    }

    /** The secret code is the 4-digit PIN presented over NFC. */
    public static boolean validateSecretCode(String secretCode) {
        return secretCode != null && SECRET_CODE.matcher(secretCode).matches();
    }

    /**
     * True when the person born on birthdate (layout format) is at least years old today. An empty
     * or unreadable date gives false.
     */
    public static boolean checkAgeMinimum(String birthdate, int years) {
        Date birth = Utils.stringToDate(birthdate, getFormatLayoutDate());
        if (birth == null)
            return false;
        Calendar limit = Calendar.getInstance();
        limit.setTime(birth);
        limit.add(Calendar.YEAR, years);
        return !limit.getTime().after(getDateNow());
    }

    /**
     * Dial prefixes for the phone spinners. The spinner shows the first entry, so the customer's
     * prefix comes first, or +33 when there is none. Entries are bare prefixes such as "+33",
     * because they are joined straight onto the number.
     */
    public static List<String> getListPhoneIndicatif(Context context, String currentIndicatif) {
        if (currentIndicatif == null || !currentIndicatif.startsWith("+"))
            currentIndicatif = DEFAULT_PHONE_INDICATIF;
        List<String> list = new ArrayList<>();
        list.add(currentIndicatif);
        for (String indicatif : PHONE_INDICATIFS) {
            if (!indicatif.equals(currentIndicatif))
                list.add(indicatif);
        }
        return list;
    }

    /* ---------------- Clavier ---------------- */

    public static void hideSoftKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view == null)
            view = activity.getWindow().getDecorView();
        hideSoftKeyboard(view, activity);
    }

    public static void hideSoftKeyboard(View view, Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null)
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /* ---------------- Dates ---------------- */

    public static Date getDateNow() {
        return new Date();
    }

    public static Date addTimesToDateNow(long millis) {
        return new Date(getDateNow().getTime() + millis);
    }

    /**
     * True when the server date-time is after now. A null or unreadable date gives false.
     */
    public static boolean verifIsFutureStringDate(String serverDateTime) {
        Date date = Utils.stringToDate(serverDateTime, getFormatServerDateTime());
        return date != null && date.after(getDateNow());
    }

    /**
     * A token is valid while it exists and its expiration date is after now.
     */
    public static boolean checkValidationToken(TokenAccess tokenAccess) {
        return tokenAccess != null && tokenAccess.getToken() != null
                && tokenAccess.getExpirationDate() != null
                && tokenAccess.getExpirationDate().after(getDateNow());
    }

    /* ---------------- Montants ---------------- */

    /**
     * An amount in hundredths shown in euros: "1234" gives "12.34 €" (the decimal separator
     * follows the device locale, as in InvoicesElementsWeb). An unreadable amount gives "".
     */
    public static String showStringDiv100(String hundredths) {
        try {
            return String.format("%.2f €", Long.parseLong(hundredths.trim()) / 100.0);
        } catch (NullPointerException | NumberFormatException e) {
            return "";
        }
    }
}
