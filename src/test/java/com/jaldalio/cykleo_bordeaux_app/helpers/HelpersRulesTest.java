/*
 * Checks the validation, date and format rules of Helpers and Utils, calling them directly or
 * through the model and request classes that rely on them. Each test stands alone; the only shared
 * pieces are the HOUR constant and setExpiration, which rewrites a token's private expiry by
 * reflection so expiry and refresh can be tested without waiting. Tests that depend on today build
 * their inputs from Calendar.getInstance or System.currentTimeMillis, so they hold on whatever day
 * they run.
 */
package com.jaldalio.cykleo_bordeaux_app.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.jaldalio.cykleo_bordeaux_app.entities.CustomerModel;
import com.jaldalio.cykleo_bordeaux_app.entities.RatesModel;
import com.jaldalio.cykleo_bordeaux_app.entities.SubscriptionModel;
import com.jaldalio.cykleo_bordeaux_app.entities.TokenAccess;
import com.jaldalio.cykleo_bordeaux_app.entities.UserModel;
import com.jaldalio.cykleo_bordeaux_app.webservices.entities.CustomerWeb;
import com.jaldalio.cykleo_bordeaux_app.webservices.requests.CustomerRequest;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.junit.Test;

/** Rules held by Helpers and Utils, checked through the models that use them where there is one. */
public class HelpersRulesTest {

    /**
     * One hour in milliseconds (3600 × 1000), used to shift token expiry and, as 24 × HOUR, to
     * build a date one day ahead.
     */
    private static final long HOUR = 3600000L;

    @Test
    public void mailNeedsUserDomainAndExtension() {
        assertTrue(Helpers.validateMail("jean.dupont@mail.example.fr"));
        // A domain with no dotted extension is refused, and null gives false rather than an
        // exception.
        assertFalse(Helpers.validateMail("jean.dupont@mail"));
        assertFalse(Helpers.validateMail(null));
    }

    @Test
    public void phoneIsDigitsWithOptionalPlus() {
        // National number, or prefix joined to the number
        assertTrue(Helpers.validatePhoneNumber("0612345678"));
        assertTrue(Helpers.validatePhoneNumber("+330612345678"));
        // All digits are present here, but the spaces alone make it fail.
        assertFalse(Helpers.validatePhoneNumber("06 12 34"));
        assertFalse(Helpers.validatePhoneNumber("+33abc45678"));
    }

    @Test
    public void postalCodeAndSecretCodeAreFiveAndFourDigits() {
        assertTrue(Helpers.validatePostalCode("33000"));
        // Lengths are exact: four digits fail as a postal code, and three digits or a letter fail
        // as a secret code.
        assertFalse(Helpers.validatePostalCode("3300"));
        assertTrue(Helpers.validateSecretCode("1234"));
        assertFalse(Helpers.validateSecretCode("123"));
        assertFalse(Helpers.validateSecretCode("12a4"));
    }

    @Test
    public void passwordNeedsEightCharactersOfEachKind() {
        // "Secret#123" has ten characters with an upper case letter, lower case letters, a digit
        // and a symbol; each failing case below drops one of these (upper case, symbol, digit,
        // then length with "Se#1").
        assertTrue(Helpers.validatePassword("Secret#123"));
        assertFalse(Helpers.validatePassword("secret#123"));
        assertFalse(Helpers.validatePassword("Secret1234"));
        assertFalse(Helpers.validatePassword("Secretabc#"));
        assertFalse(Helpers.validatePassword("Se#1"));
    }

    @Test
    public void minimumAgeIsReachedOnTheBirthday() {
        Calendar birthday = Calendar.getInstance();
        // A birthday exactly 14 years ago today counts as the minimum age reached; one day later
        // means the 14th birthday is tomorrow, so the check fails.
        birthday.add(Calendar.YEAR, -14);
        assertTrue(Helpers.checkAgeMinimum(Utils.dateToString(birthday.getTime(), Helpers.getFormatLayoutDate()), 14));
        birthday.add(Calendar.DAY_OF_MONTH, 1);
        assertFalse(Helpers.checkAgeMinimum(Utils.dateToString(birthday.getTime(), Helpers.getFormatLayoutDate()), 14));
        // An empty date gives false instead of throwing.
        assertFalse(Helpers.checkAgeMinimum("", 14));
    }

    @Test
    public void phonePrefixesStartWithTheCustomerOne() {
        // With neither a customer nor a prefix, "+33" heads the list.
        List<String> none = Helpers.getListPhoneIndicatif(null, null);
        assertEquals("+33", none.get(0));
        List<String> belgian = Helpers.getListPhoneIndicatif(null, "+32");
        assertEquals("+32", belgian.get(0));
        // The customer's prefix is moved to the front, not added a second time, so it occurs once
        // and the list keeps its size.
        assertEquals(belgian.indexOf("+32"), belgian.lastIndexOf("+32"));
        assertEquals(none.size(), belgian.size());
    }

    @Test
    public void tokenIsValidWhileItExistsAndHasNotExpired() throws Exception {
        UserModel user = new UserModel();
        // A token with a value and its default lifetime is valid; a null value or a past expiry
        // each make it invalid.
        user.setTokenAccess(new TokenAccess("tok-1"));
        assertTrue(user.getTokenIsValidate());
        user.setTokenAccess(new TokenAccess((String) null));
        assertFalse(user.getTokenIsValidate());
        TokenAccess expired = new TokenAccess("tok-1");
        setExpiration(expired, new Date(System.currentTimeMillis() - 1000));
        user.setTokenAccess(expired);
        assertFalse(user.getTokenIsValidate());
    }

    @Test
    public void tokenRefreshIsAskedTwoHoursAfterIssue() throws Exception {
        TokenAccess token = new TokenAccess("tok-1");
        // A freshly created token is not yet due for a refresh.
        assertFalse(token.getRefreshRequest());
        // Issued 11 h ago: still valid for 1 h, but due for a refresh.
        setExpiration(token, new Date(System.currentTimeMillis() + HOUR));
        assertTrue(token.getRefreshRequest());
    }

    @Test
    public void serverDateTimesAreUtcBothWaysAndNullWhenUnreadable() {
        String server = "2019-04-29T17:49:35Z";
        // "2019-04-29T17:49:35Z" read as UTC is 1556560175000 ms, and formatting that instant
        // gives the same string back, so neither direction applies the device time zone.
        assertEquals(1556560175000L, Utils.stringToDate(server, Helpers.getFormatServerDateTime()).getTime());
        assertEquals(server, Utils.dateToString(new Date(1556560175000L), Helpers.getFormatServerDateTime()));

        // The cast selects the RatesModel constructor among the overloads; the date and balance
        // getters used here work with a null rate.
        SubscriptionModel subscription = new SubscriptionModel((RatesModel) null);
        subscription.setEndDate("2019-04-29T12:00:00Z");
        // An end date at noon UTC is shown as day/month/year.
        assertEquals("29/04/2019", subscription.getShowDateEndDate());
        // Missing or unreadable: null, no exception
        assertNull(subscription.getShowDateBeginDate());
        // A date already in layout format does not parse as a server date, so the getter answers
        // null.
        subscription.setBeginDate("29/04/2019");
        assertNull(subscription.getShowDateBeginDate());
    }

    @Test
    public void birthdatesGoBetweenLayoutAndServerFormats() {
        CustomerModel typed = new CustomerModel();
        typed.setBirthdate("31/12/1980");
        // A typed dd/MM/yyyy birthdate is sent as yyyy-MM-dd; a value already in server format is
        // not parsed and is sent as null.
        assertEquals("1980-12-31", new CustomerRequest(typed).getCustomer().getBirthdate());
        typed.setBirthdate("1980-12-31");
        assertNull(new CustomerRequest(typed).getCustomer().getBirthdate());
        CustomerWeb received = new CustomerWeb();
        received.setCivility("MALE");
        received.setBirthdate("1980-12-31");
        // The reverse direction: a received yyyy-MM-dd date is shown as dd/MM/yyyy, and a null
        // birthdate stays null.
        assertEquals("31/12/1980", new CustomerModel(received).getBirthdate());
        received.setBirthdate(null);
        assertNull(new CustomerModel(received).getBirthdate());
    }

    @Test
    public void futureDateCheckIsFalseForPastOrMissingDates() {
        // Tomorrow is built in the server format so that it goes through the same parsing as a
        // date from the server.
        String tomorrow = Utils.dateToString(new Date(System.currentTimeMillis() + 24 * HOUR), Helpers.getFormatServerDateTime());
        assertTrue(Helpers.verifIsFutureStringDate(tomorrow));
        assertFalse(Helpers.verifIsFutureStringDate("2019-04-29T17:49:35Z"));
        assertFalse(Helpers.verifIsFutureStringDate(null));
    }

    @Test
    public void balanceInHundredthsIsShownInEuros() {
        SubscriptionModel subscription = new SubscriptionModel((RatesModel) null);
        subscription.setBalance(1234);
        // A balance of 1234 hundredths is shown as 12,34 €; the pattern accepts either decimal
        // mark because it depends on the locale.
        assertTrue(subscription.getStringBalance().matches("12[.,]34 €"));
    }

    private static void setExpiration(TokenAccess token, Date expiration) throws Exception {
        // getDeclaredField throws NoSuchFieldException if the field is renamed, which fails any
        // test using this helper.
        Field field = TokenAccess.class.getDeclaredField("expirationDate");
        field.setAccessible(true); // no setter: the lifetime is fixed at creation
        field.set(token, expiration);
    }
}
