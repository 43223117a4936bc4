/*
 * Stand-in for the operator's back office: the REST backend that the app reaches through
 * WebServiceManager (base URL = system property cykleo.server.url). It is a small working server
 * (JDK com.sun.net.httpserver + Gson) that issues and checks bearer tokens and keeps customers,
 * CRM users, cards, subscriptions, invoicing elements and rents in memory. Stations, rates,
 * guarantee amounts, promotional codes, event codes and rent templates come from the data file
 * stubs/backoffice/backoffice-data.json (relative to the working directory; another file can be
 * named with the system property cykleo.backoffice.data). Everything else is computed from what
 * the app sends.
 *
 * Rules: 200 on success (the app counts nothing else as success); on failure 400, 401, 403 or 404
 * with the app's error shape {"error":{"code":N,"message":"..."}}. Codes: 100 bad request,
 * 101 e-mail or login already used, 102 wrong login or password, 105 password too weak,
 * 110 not authenticated, 111 not allowed, 120 not found, 130 rate not suitable, 131 unknown code,
 * 140 subscription closed, 155 wrong old password. Public calls (no token needed, a stale one is
 * ignored): POST pu/auth, POST pu/customers, POST pu/crm_users/password_reset_email, rates,
 * guarantee amounts, stations, promotional and event codes. Every other call needs a valid token.
 * Amounts in cents, ids as JSON numbers, date-times yyyy-MM-dd'T'HH:mm:ss'Z' (UTC), birthdates
 * yyyy-MM-dd.
 *
 * Run: java -cp <classes:gson.jar> backoffice.BackOfficeServer <port>   (from the project root)
 */
package backoffice;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackOfficeServer {

    static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss'Z'").withZone(ZoneOffset.UTC);
    static final long TOKEN_LIFETIME_SECONDS = 12 * 3600;

    static final int BAD_REQUEST = 100, LOGIN_TAKEN = 101, BAD_CREDENTIALS = 102, WEAK_PASSWORD = 105,
            NOT_AUTHENTICATED = 110, NOT_ALLOWED = 111, NOT_FOUND = 120, BAD_RATE = 130, UNKNOWN_CODE = 131,
            CLOSED = 140, WRONG_OLD_PASSWORD = 155;

    /** A refused call: HTTP status plus the app's error code and message. */
    static final class Failure extends RuntimeException {
        final int status;
        final int code;

        Failure(int status, int code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }

    private static final class Customer {
        int id;
        int userId;
        String username;
        String password;
        JsonObject web;                 // CustomerWeb shape
        int cardId;                     // 0 = no card
        final List<JsonObject> invoices = new ArrayList<>();
        final List<JsonObject> rents = new ArrayList<>();
    }

    private static final class Subscription {
        int id, customer, number, version, rate, card, service, guaranteePaymentMean;
        long balance;
        String paymentMethod, padlockCode;
        Instant begin, end;
        boolean closed, autoRenew, renewalDone, cardRequestInProgress, prePayment;
    }

    private static final class Token {
        final int customer;
        final Instant expires;

        Token(int customer, Instant expires) {
            this.customer = customer;
            this.expires = expires;
        }
    }

    private final HttpServer server;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private boolean verbose;

    // Data from the file
    private final int organization;
    private final JsonArray stations, rates, guaranteeAmounts, promotionalCodes, eventCodes, rentTemplates;

    // In-memory state (guarded by this)
    private final Map<Integer, Customer> customers = new LinkedHashMap<>();
    private final Map<String, Token> tokens = new HashMap<>();
    private final Map<Integer, Subscription> subscriptions = new LinkedHashMap<>();
    private final Map<Integer, JsonObject> cards = new LinkedHashMap<>();
    private final Map<Integer, JsonObject> paymentMeans = new LinkedHashMap<>();
    private int nextCustomerId = 1001, nextUserId = 5001, nextSubscriptionId = 196001, nextSubscriptionNumber = 100001,
            nextCardId = 9001, nextPaymentMeanId = 1, nextInvoiceId = 1, nextRentId = 1;

    private BackOfficeServer(JsonObject data, int port) throws IOException {
        organization = data.has("organization") ? data.get("organization").getAsInt() : 1;
        stations = data.getAsJsonArray("stations");
        rates = data.getAsJsonArray("rates");
        guaranteeAmounts = data.getAsJsonArray("guaranteeAmounts");
        promotionalCodes = data.getAsJsonArray("promotionalCodes");
        eventCodes = data.getAsJsonArray("eventCodes");
        rentTemplates = data.getAsJsonArray("rentTemplates");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    /** Starts the stand-in on the port (0 = a free port) with the shipped data file. */
    public static BackOfficeServer start(int port) {
        try {
            BackOfficeServer backOffice = new BackOfficeServer(loadData(), port);
            backOffice.server.start();
            return backOffice;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
        BackOfficeServer backOffice = start(port);
        backOffice.verbose = true;
        System.out.println("Back-office stand-in listening on " + backOffice.getUrl());
    }

    static JsonObject loadData() {
        String path = System.getProperty("cykleo.backoffice.data", "stubs/backoffice/backoffice-data.json");
        try (Reader reader = Files.newBufferedReader(Paths.get(path), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException("Back-office data file not readable: " + Paths.get(path).toAbsolutePath()
                    + " (set -Dcykleo.backoffice.data or run from the project root)", e);
        }
    }

    //------------------------------------------------------------------ HTTP

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        JsonElement answer;
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getRawPath().replaceAll("^/+|/+$", "");
        try {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String authorization = exchange.getRequestHeaders().getFirst("Authorization");
            String bearer = authorization != null && authorization.startsWith("Bearer ")
                    ? authorization.substring(7).trim() : null;
            synchronized (this) {
                answer = route(method, path, query(exchange.getRequestURI().getRawQuery()), body, bearer);
            }
        } catch (Failure f) {
            status = f.status;
            answer = error(f.code, f.getMessage());
        } catch (JsonParseException | IllegalStateException | UnsupportedOperationException | ClassCastException
                | NumberFormatException e) {
            status = 400;
            answer = error(BAD_REQUEST, "Requête invalide : " + e.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            answer = error(0, "Erreur interne : " + e);
        }
        if (verbose) System.out.println(method + " /" + path + " -> " + status);
        byte[] bytes = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    private static JsonObject error(int code, String message) {
        JsonObject inner = new JsonObject();
        inner.addProperty("code", code);
        inner.addProperty("message", message);
        JsonObject outer = new JsonObject();
        outer.add("error", inner);
        return outer;
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> map = new HashMap<>();
        if (rawQuery == null) return map;
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                value = URLDecoder.decode(value, StandardCharsets.UTF_8);
            } catch (IllegalArgumentException e) {
                // keep the raw value
            }
            map.put(key, value);
        }
        return map;
    }

    private JsonElement route(String method, String path, Map<String, String> query, String body, String bearer) {
        // Numeric segments become {id}; the first one is the id the call is about.
        int id = 0;
        StringBuilder pattern = new StringBuilder();
        for (String segment : path.split("/")) {
            if (pattern.length() > 0) pattern.append('/');
            if (segment.matches("\\d{1,9}")) {
                if (id == 0) id = Integer.parseInt(segment);
                pattern.append("{id}");
            } else {
                pattern.append(segment);
            }
        }
        switch (method + " " + pattern) {
            case "POST pu/auth": return login(object(body));
            case "GET pu/auth": return whoAmI(caller(bearer));
            case "GET pu/auth/refresh": return issueToken(caller(bearer));
            case "GET pu/crm_users": return crmUser(caller(bearer), query.get("customer_id"));
            case "PUT pu/crm_users/{id}/password": return changePassword(caller(bearer), id, object(body));
            case "POST pu/crm_users/password_reset_email": return passwordReset(object(body));
            case "POST pu/customers": return createCustomer(object(body));
            case "GET pu/customers/{id}": return ownCustomer(caller(bearer), id).web.deepCopy();
            case "PUT pu/customers/{id}": return updateCustomer(ownCustomer(caller(bearer), id), object(body));
            case "GET pu/subscriptions": return mySubscriptions(caller(bearer));
            case "POST pu/subscriptions/long_term": return createLongTerm(caller(bearer), object(body));
            case "POST pu/subscriptions/occasional": return createOccasional(caller(bearer), object(body));
            case "POST pu/subscriptions/{id}/renew": return renew(caller(bearer), id, object(body));
            case "PUT pu/subscriptions/{id}/credit": return addCredit(caller(bearer), id, object(body));
            case "PUT bo/subscriptions/{id}/close_early": return closeEarly(caller(bearer), id, object(body));
            case "GET pu/subscriptions/{id}/padlock_code": return new JsonPrimitive(ownSubscription(caller(bearer), id).padlockCode);
            case "GET pu/rates": return rates.deepCopy();
            case "GET pu/rates/{id}": return rate(id, 404).deepCopy();
            case "GET pu/cards": return myCards(caller(bearer));
            case "GET pu/cards/{id}": return card(caller(bearer), id);
            case "GET pu/stations/availability": return availability();
            case "GET pu/stations/{id}": return stationWeb(station(id));
            case "GET pu/guarantee_amounts": return guaranteeAmounts.deepCopy();
            case "GET pu/invoicing_elements": return page(caller(bearer).invoices);
            case "GET pu/rents/completed": return page(caller(bearer).rents);
            case "GET pu/promotional_codes": return promotionalCode(query.get("code"), query.get("type"));
            case "GET pu/event_codes": return eventCodeRate(query.get("code"));
            default: throw new Failure(404, NOT_FOUND, "Ressource inconnue : " + method + " /" + path);
        }
    }

    //------------------------------------------------------------------ Tokens and users

    private Customer caller(String bearer) {
        if (bearer == null || bearer.isEmpty()) throw new Failure(401, NOT_AUTHENTICATED, "Authentification requise");
        Token token = tokens.get(bearer);
        if (token == null || token.expires.isBefore(Instant.now())) {
            throw new Failure(401, NOT_AUTHENTICATED, "Jeton invalide ou expiré");
        }
        return customers.get(token.customer);
    }

    private JsonObject issueToken(Customer customer) {
        String value = UUID.randomUUID().toString().replace("-", "");
        tokens.put(value, new Token(customer.id, Instant.now().plusSeconds(TOKEN_LIFETIME_SECONDS)));
        JsonObject answer = new JsonObject();
        answer.addProperty("access_token", value);
        answer.addProperty("token_type", "bearer");
        answer.addProperty("expires_in", TOKEN_LIFETIME_SECONDS);
        return answer;
    }

    /** The login is the user's username, the customer's e-mail or the customer number. */
    private Customer findByLogin(String login) {
        for (Customer c : customers.values()) {
            if (login.equalsIgnoreCase(c.username) || login.equalsIgnoreCase(string(c.web, "email"))
                    || login.equals(string(c.web, "number"))) return c;
        }
        return null;
    }

    private JsonObject login(JsonObject body) {
        String username = string(body, "username"), password = string(body, "password");
        if (isEmpty(username) || isEmpty(password)) throw new Failure(400, BAD_REQUEST, "Identifiant et mot de passe requis");
        Customer customer = findByLogin(username.trim());
        if (customer == null || !customer.password.equals(password)) {
            throw new Failure(401, BAD_CREDENTIALS, "Identifiant ou mot de passe incorrect");
        }
        customer.web.addProperty("lastConnectionDate", DATE_TIME.format(Instant.now()));
        return issueToken(customer);
    }

    private JsonObject whoAmI(Customer customer) {
        JsonObject answer = new JsonObject();
        answer.addProperty("sub", customer.username);
        answer.addProperty("firstname", string(customer.web, "firstname"));
        answer.addProperty("lastname", string(customer.web, "lastname"));
        answer.addProperty("customer", customer.id);
        return answer;
    }

    private JsonObject crmUser(Customer caller, String customerId) {
        if (isEmpty(customerId) || !customerId.matches("\\d{1,9}")) throw new Failure(400, BAD_REQUEST, "customer_id attendu");
        Customer customer = ownCustomer(caller, Integer.parseInt(customerId));
        JsonObject user = new JsonObject();
        user.addProperty("id", customer.userId);
        user.addProperty("username", customer.username);
        return user;
    }

    private JsonObject changePassword(Customer caller, int userId, JsonObject body) {
        if (caller.userId != userId) {
            for (Customer c : customers.values()) {
                if (c.userId == userId) throw new Failure(403, NOT_ALLOWED, "Cet utilisateur n'est pas le vôtre");
            }
            throw new Failure(404, NOT_FOUND, "Utilisateur inconnu");
        }
        if (!caller.password.equals(string(body, "oldPassword"))) {
            throw new Failure(400, WRONG_OLD_PASSWORD, "L'ancien mot de passe est incorrect");
        }
        String newPassword = string(body, "newPassword");
        checkPasswordStrength(newPassword);
        caller.password = newPassword;
        caller.web.addProperty("version", caller.web.get("version").getAsInt() + 1);
        return new JsonObject();
    }

    private JsonObject passwordReset(JsonObject body) {
        String email = string(body, "email");
        if (isEmpty(email)) throw new Failure(400, BAD_REQUEST, "Adresse e-mail requise");
        for (Customer c : customers.values()) {
            if (email.trim().equalsIgnoreCase(string(c.web, "email"))) return new JsonObject();
        }
        throw new Failure(404, NOT_FOUND, "Adresse e-mail inconnue");
    }

    /** At least 8 characters with a lower case letter, an upper case letter, a digit and a special character. */
    private static void checkPasswordStrength(String password) {
        if (password == null || password.length() < 8 || !password.chars().anyMatch(Character::isLowerCase)
                || !password.chars().anyMatch(Character::isUpperCase) || !password.chars().anyMatch(Character::isDigit)
                || password.chars().allMatch(Character::isLetterOrDigit)) {
            throw new Failure(400, WEAK_PASSWORD, "Le mot de passe doit contenir au moins 8 caractères dont une minuscule, "
                    + "une majuscule, un chiffre et un caractère spécial");
        }
    }

    //------------------------------------------------------------------ Customers

    private Customer ownCustomer(Customer caller, int customerId) {
        if (caller.id == customerId) return caller;
        if (customers.containsKey(customerId)) throw new Failure(403, NOT_ALLOWED, "Ce client n'est pas le vôtre");
        throw new Failure(404, NOT_FOUND, "Client inconnu");
    }

    private boolean loginTaken(String login, Customer except) {
        for (Customer c : customers.values()) {
            if (c != except && (login.equalsIgnoreCase(c.username) || login.equalsIgnoreCase(string(c.web, "email"))
                    || login.equals(string(c.web, "number")))) return true;
        }
        return false;
    }

    private static void checkIdentity(JsonObject customer) {
        String email = string(customer, "email");
        if (isEmpty(email) || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new Failure(400, BAD_REQUEST, "Adresse e-mail invalide");
        if (isEmpty(string(customer, "lastname")) || isEmpty(string(customer, "firstname"))) {
            throw new Failure(400, BAD_REQUEST, "Nom et prénom requis");
        }
        String civility = string(customer, "civility");
        if (civility != null && !"MALE".equals(civility) && !"FEMALE".equals(civility)) throw new Failure(400, BAD_REQUEST, "Civilité invalide : " + civility);
        String birthdate = string(customer, "birthdate");
        if (birthdate != null) {
            try {
                LocalDate.parse(birthdate);
            } catch (DateTimeParseException e) {
                throw new Failure(400, BAD_REQUEST, "Date de naissance invalide (aaaa-mm-jj) : " + birthdate);
            }
        }
    }

    private static final String[] EDITABLE_TEXTS = {"lastname", "firstname", "civility", "birthdate", "email",
            "mobileNumber", "phoneNumber", "secretCode"};
    private static final String[] CONTACT_FLAGS = {"smsContactAllowed", "mailContactAllowed", "phoneContactAllowed",
            "emailContactAllowed"};

    private JsonObject createCustomer(JsonObject body) {
        JsonObject sent = body.has("customer") ? body.getAsJsonObject("customer") : null;
        if (sent == null) throw new Failure(400, BAD_REQUEST, "Client manquant");
        JsonObject user = body.has("user") ? body.getAsJsonObject("user") : new JsonObject();
        checkIdentity(sent);
        String email = string(sent, "email").trim();
        String username = isEmpty(string(user, "username")) ? email : string(user, "username").trim();
        String password = string(user, "password");
        checkPasswordStrength(password);
        if (loginTaken(email, null)) throw new Failure(400, LOGIN_TAKEN, "Cette adresse e-mail est déjà utilisée");
        if (loginTaken(username, null)) throw new Failure(400, LOGIN_TAKEN, "Cet identifiant est déjà utilisé");

        Customer customer = new Customer();
        customer.id = nextCustomerId++;
        customer.userId = nextUserId++;
        customer.username = username;
        customer.password = password;
        Instant now = Instant.now();
        JsonObject web = new JsonObject();
        web.addProperty("id", customer.id);
        web.addProperty("version", 0);
        web.addProperty("number", String.valueOf(300000 + customer.id));
        for (String key : EDITABLE_TEXTS) copyText(sent, web, key);
        web.addProperty("email", email);
        if (sent.get("address") != null && sent.get("address").isJsonObject()) web.add("address", sent.get("address").deepCopy());
        web.addProperty("creationDate", DATE_TIME.format(now));
        web.addProperty("anonymized", false);
        for (String key : CONTACT_FLAGS) web.addProperty(key, bool(sent, key, false));
        customer.web = web;

        // A customer who signs up with a card number owns that card (it is then also the login).
        String cardNumber = string(body, "cardNumber");
        if (isEmpty(cardNumber) && !username.equalsIgnoreCase(email)) cardNumber = username;
        if (!isEmpty(cardNumber)) {
            JsonObject card = new JsonObject();
            card.addProperty("id", nextCardId++);
            card.addProperty("number", cardNumber);
            card.addProperty("customer", customer.id);
            cards.put(card.get("id").getAsInt(), card);
            customer.cardId = card.get("id").getAsInt();
        }

        // Completed rents from the templates, dated before the sign-up, newest first.
        for (JsonElement element : rentTemplates) {
            JsonObject template = element.getAsJsonObject();
            Instant begin = now.minus(template.get("hoursAgo").getAsLong(), ChronoUnit.HOURS);
            JsonObject rent = new JsonObject();
            rent.addProperty("id", nextRentId++);
            rent.addProperty("stationStart", template.get("stationStart").getAsInt());
            rent.addProperty("stationEnd", template.get("stationEnd").getAsInt());
            rent.addProperty("beginDate", DATE_TIME.format(begin));
            rent.addProperty("endDate", DATE_TIME.format(begin.plus(template.get("durationMinutes").getAsLong(), ChronoUnit.MINUTES)));
            rent.add("calculatedDistance", template.get("calculatedDistance"));
            customer.rents.add(0, rent);
        }
        customers.put(customer.id, customer);
        return web.deepCopy();
    }

    private JsonObject updateCustomer(Customer customer, JsonObject body) {
        if (body.has("id") && body.get("id").getAsInt() != 0 && body.get("id").getAsInt() != customer.id) {
            throw new Failure(400, BAD_REQUEST, "L'identifiant du client ne correspond pas");
        }
        JsonObject merged = customer.web.deepCopy();
        for (String key : EDITABLE_TEXTS) copyText(body, merged, key);
        if (body.get("address") != null && body.get("address").isJsonObject()) merged.add("address", body.get("address").deepCopy());
        for (String key : CONTACT_FLAGS) merged.addProperty(key, bool(body, key, bool(merged, key, false)));
        checkIdentity(merged);
        if (loginTaken(string(merged, "email"), customer)) throw new Failure(400, LOGIN_TAKEN, "Cette adresse e-mail est déjà utilisée");
        merged.addProperty("version", customer.web.get("version").getAsInt() + 1);
        customer.web = merged;
        return merged.deepCopy();
    }

    //------------------------------------------------------------------ Subscriptions

    private JsonObject rate(int rateId, int statusIfMissing) {
        for (JsonElement element : rates) {
            if (element.getAsJsonObject().get("id").getAsInt() == rateId) return element.getAsJsonObject();
        }
        throw new Failure(statusIfMissing, statusIfMissing == 404 ? NOT_FOUND : BAD_RATE, "Tarif inconnu : " + rateId);
    }

    /** End of a period that starts at begin and lasts the rate's duration ("1d", "7d", "1m", "1y"). */
    private static Instant addDuration(Instant begin, JsonObject rate) {
        String duration = string(rate, "subscriptionDuration");
        Matcher m = Pattern.compile("(\\d+)([hdwmy])").matcher(duration == null ? "" : duration);
        if (!m.matches()) throw new Failure(400, BAD_RATE, "Durée de tarif inconnue : " + duration);
        long n = Long.parseLong(m.group(1));
        ZonedDateTime start = begin.atZone(ZoneOffset.UTC);
        switch (m.group(2)) {
            case "h": return start.plusHours(n).toInstant();
            case "d": return start.plusDays(n).toInstant();
            case "w": return start.plusWeeks(n).toInstant();
            case "m": return start.plusMonths(n).toInstant();
            default: return start.plusYears(n).toInstant();
        }
    }

    private int storePaymentMean(JsonObject body, String key) {
        JsonElement mean = body.get(key);
        if (mean == null || !mean.isJsonObject()) return 0;
        int meanId = nextPaymentMeanId++;
        paymentMeans.put(meanId, mean.getAsJsonObject().deepCopy());
        return meanId;
    }

    private Subscription newSubscription(Customer customer, JsonObject rate, Instant begin) {
        Subscription s = new Subscription();
        s.id = nextSubscriptionId++;
        s.number = nextSubscriptionNumber++;
        s.customer = customer.id;
        s.rate = rate.get("id").getAsInt();
        s.service = rate.has("service") ? rate.get("service").getAsInt() : 0;
        s.prePayment = bool(rate, "prePayment", false);
        s.begin = begin;
        s.end = addDuration(begin, rate);
        s.padlockCode = String.format(Locale.ROOT, "%04d", random.nextInt(10000));
        subscriptions.put(s.id, s);
        return s;
    }

    private void invoice(Customer customer, String type, long amount, int subscriptionId) {
        String now = DATE_TIME.format(Instant.now());
        JsonObject element = new JsonObject();
        element.addProperty("id", nextInvoiceId++);
        element.addProperty("creationDate", now);
        element.addProperty("referenceDate", now);
        element.addProperty("type", type);
        element.addProperty("amount", amount);
        element.addProperty("status", "PAID");
        element.addProperty("paid", true);
        element.addProperty("subscription", subscriptionId);
        customer.invoices.add(0, element);
    }

    private JsonObject promotionalCodeById(int promoId) {
        for (JsonElement element : promotionalCodes) {
            if (element.getAsJsonObject().get("id").getAsInt() == promoId) return element.getAsJsonObject();
        }
        throw new Failure(400, UNKNOWN_CODE, "Code promotionnel inconnu : " + promoId);
    }

    private static JsonObject findCode(JsonArray codes, String code) {
        for (JsonElement element : codes) {
            if (element.getAsJsonObject().get("code").getAsString().equalsIgnoreCase(code.trim())) return element.getAsJsonObject();
        }
        return null;
    }

    private JsonObject createLongTerm(Customer caller, JsonObject body) {
        if (intValue(body, "customerId", caller.id) != caller.id) throw new Failure(403, NOT_ALLOWED, "Ce client n'est pas le vôtre");
        JsonObject rate = rate(intValue(body, "rateId", 0), 400);
        if (!"LONG_TERM".equals(string(rate, "type"))) throw new Failure(400, BAD_RATE, "Ce tarif n'est pas un abonnement longue durée");
        long balance = body.has("balance") ? body.get("balance").getAsLong() : 0;
        if (balance < 0) throw new Failure(400, BAD_REQUEST, "Crédit temps négatif");
        int promoId = intValue(body, "promotionalCodeId", 0);
        JsonObject promo = promoId > 0 ? promotionalCodeById(promoId) : null;
        Instant begin = Instant.now();
        if (!isEmpty(string(body, "beginDate"))) begin = parseDateTime(string(body, "beginDate"));

        Subscription s = newSubscription(caller, rate, begin);
        s.balance = balance;
        s.autoRenew = bool(body, "automaticSubscriptionRenewal", false);
        s.cardRequestInProgress = bool(body, "cardRequest", false);
        s.paymentMethod = isEmpty(string(body, "subscriptionPaymentMethod")) ? "CREDIT_CARD" : string(body, "subscriptionPaymentMethod");
        s.guaranteePaymentMean = storePaymentMean(body, "guaranteePaymentMean");
        storePaymentMean(body, "rentsPaymentMean");
        s.card = caller.cardId;
        invoice(caller, "VLS_SUBSCRIPTION", rate.get("subscriptionAmount").getAsLong(), s.id);
        if (promo != null) invoice(caller, "VLS_PROMOTIONAL_CODE", promo.get("amount").getAsLong(), s.id);
        if (balance > 0) invoice(caller, "VLS_CREDIT", balance, s.id);
        return subscriptionJson(s);
    }

    private JsonObject createOccasional(Customer caller, JsonObject body) {
        int rateId = intValue(body, "rateId", 0);
        JsonObject rate = rate(rateId, 400);
        if ("LONG_TERM".equals(string(rate, "type"))) throw new Failure(400, BAD_RATE, "Ce tarif n'est pas un pass occasionnel");
        JsonObject promo = null;
        String code = string(body, "code");
        if (!isEmpty(code)) {
            JsonObject event = findCode(eventCodes, code);
            if (event != null) {
                if (event.get("rateId").getAsInt() != rateId) throw new Failure(400, UNKNOWN_CODE, "Ce code ne vaut pas pour ce tarif");
            } else {
                promo = findCode(promotionalCodes, code);
                if (promo == null) throw new Failure(400, UNKNOWN_CODE, "Code inconnu : " + code);
            }
        }
        Subscription s = newSubscription(caller, rate, Instant.now());
        s.guaranteePaymentMean = storePaymentMean(body, "paymentMean");
        JsonObject mean = s.guaranteePaymentMean == 0 ? null : paymentMeans.get(s.guaranteePaymentMean);
        s.paymentMethod = mean == null || isEmpty(string(mean, "paymentMethod")) ? "CREDIT_CARD" : string(mean, "paymentMethod");
        s.card = caller.cardId;
        invoice(caller, "VLS_SUBSCRIPTION", rate.get("subscriptionAmount").getAsLong(), s.id);
        if (promo != null) invoice(caller, "VLS_PROMOTIONAL_CODE", promo.get("amount").getAsLong(), s.id);
        return subscriptionJson(s);
    }

    private Subscription ownSubscription(Customer caller, int subscriptionId) {
        Subscription s = subscriptions.get(subscriptionId);
        if (s == null) throw new Failure(404, NOT_FOUND, "Abonnement inconnu");
        if (s.customer != caller.id) throw new Failure(403, NOT_ALLOWED, "Cet abonnement n'est pas le vôtre");
        return s;
    }

    /** ENDED once closed early or once its end date has passed, else ACTIVE. */
    private static String currentStatus(Subscription s) {
        return s.closed || s.end.isBefore(Instant.now()) ? "ENDED" : "ACTIVE";
    }

    private static Subscription openSubscription(Subscription s) {
        if ("ENDED".equals(currentStatus(s))) throw new Failure(400, CLOSED, "Cet abonnement est terminé");
        return s;
    }

    private JsonObject renew(Customer caller, int subscriptionId, JsonObject body) {
        Subscription s = ownSubscription(caller, subscriptionId);
        if (s.closed) throw new Failure(400, CLOSED, "Cet abonnement a été clôturé");
        int rateId = intValue(body, "rateId", 0);
        JsonObject rate = rate(rateId == 0 ? s.rate : rateId, 400);
        Instant from = s.end.isAfter(Instant.now()) ? s.end : Instant.now();
        s.end = addDuration(from, rate);
        s.rate = rate.get("id").getAsInt();
        s.version++;
        s.renewalDone = true;
        s.autoRenew = bool(body, "automaticSubscriptionRenewal", s.autoRenew);
        if (!isEmpty(string(body, "subscriptionPaymentMethod"))) s.paymentMethod = string(body, "subscriptionPaymentMethod");
        storePaymentMean(body, "rentsPaymentMean");
        invoice(caller, "VLS_SUBSCRIPTION_RENEWAL", rate.get("subscriptionAmount").getAsLong(), s.id);
        return subscriptionJson(s);
    }

    private JsonObject addCredit(Customer caller, int subscriptionId, JsonObject body) {
        Subscription s = openSubscription(ownSubscription(caller, subscriptionId));
        long amount = body.has("amount") ? body.get("amount").getAsLong() : 0;
        if (amount <= 0) throw new Failure(400, BAD_REQUEST, "Montant de crédit invalide");
        s.balance += amount;
        s.version++;
        invoice(caller, "VLS_CREDIT", amount, s.id);
        return subscriptionJson(s);
    }

    private JsonObject closeEarly(Customer caller, int subscriptionId, JsonObject body) {
        Subscription s = openSubscription(ownSubscription(caller, subscriptionId));
        long refund = body.has("amount") ? body.get("amount").getAsLong() : 0;
        if (refund < 0 || refund > s.balance) throw new Failure(400, BAD_REQUEST, "Montant à rembourser invalide");
        s.closed = true;
        s.end = Instant.now();
        s.balance -= refund;
        s.version++;
        if (refund > 0) invoice(caller, "VLS_SUBSCRIPTION_REFUND", refund, s.id);
        return subscriptionJson(s);
    }

    private JsonObject subscriptionJson(Subscription s) {
        JsonObject o = new JsonObject();
        o.addProperty("id", s.id);
        o.addProperty("version", s.version);
        o.addProperty("number", s.number);
        o.addProperty("status", currentStatus(s));
        o.addProperty("beginDate", DATE_TIME.format(s.begin));
        o.addProperty("endDate", DATE_TIME.format(s.end));
        o.addProperty("subscriptionPaymentMethod", s.paymentMethod);
        o.addProperty("guaranteePaymentMean", s.guaranteePaymentMean);
        o.addProperty("balance", s.balance);
        o.addProperty("automaticSubscriptionRenewal", s.autoRenew);
        o.addProperty("subscriptionRenewalDone", s.renewalDone);
        o.addProperty("cardRequestInProgress", s.cardRequestInProgress);
        o.addProperty("prePayment", s.prePayment);
        o.addProperty("customer", s.customer);
        o.addProperty("card", s.card);
        o.addProperty("service", s.service);
        o.addProperty("rate", s.rate);
        return o;
    }

    private JsonObject mySubscriptions(Customer caller) {
        List<JsonObject> mine = new ArrayList<>();
        for (Subscription s : subscriptions.values()) {
            if (s.customer == caller.id) mine.add(subscriptionJson(s));
        }
        return page(mine);
    }

    /** The paged shape of the list answers; everything fits on one page. */
    private static JsonObject page(List<JsonObject> items) {
        JsonArray content = new JsonArray();
        for (JsonObject item : items) content.add(item.deepCopy());
        JsonObject page = new JsonObject();
        page.add("content", content);
        page.addProperty("totalElements", items.size());
        page.addProperty("totalPages", items.isEmpty() ? 0 : 1);
        page.addProperty("last", true);
        page.addProperty("first", true);
        page.addProperty("size", Math.max(20, items.size()));
        page.addProperty("number", 0);
        page.addProperty("numberOfElements", items.size());
        page.addProperty("empty", items.isEmpty());
        return page;
    }

    //------------------------------------------------------------------ Cards, stations, codes

    private static JsonObject cardJson(JsonObject card) {
        JsonObject o = new JsonObject();
        o.add("id", card.get("id"));
        o.add("number", card.get("number"));
        return o;
    }

    private JsonObject myCards(Customer caller) {
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject card : cards.values()) {
            if (card.get("customer").getAsInt() == caller.id) mine.add(cardJson(card));
        }
        return page(mine);
    }

    private JsonObject card(Customer caller, int cardId) {
        JsonObject card = cards.get(cardId);
        if (card == null) throw new Failure(404, NOT_FOUND, "Carte inconnue");
        if (card.get("customer").getAsInt() != caller.id) throw new Failure(403, NOT_ALLOWED, "Cette carte n'est pas la vôtre");
        return cardJson(card);
    }

    private JsonObject station(int stationId) {
        for (JsonElement element : stations) {
            if (element.getAsJsonObject().get("id").getAsInt() == stationId) return element.getAsJsonObject();
        }
        throw new Failure(404, NOT_FOUND, "Station inconnue : " + stationId);
    }

    private JsonObject stationWeb(JsonObject station) {
        JsonObject coordinate = new JsonObject();
        coordinate.add("latitude", station.get("latitude"));
        coordinate.add("longitude", station.get("longitude"));
        JsonObject asset = new JsonObject();
        asset.add("id", station.get("id"));
        asset.add("commercialNumber", station.get("commercialNumber"));
        asset.addProperty("organization", organization);
        asset.add("commercialName", station.get("commercialName"));
        asset.add("coordinate", coordinate);
        JsonObject web = new JsonObject();
        web.add("id", station.get("id"));
        web.add("status", station.get("status"));
        web.add("assetStation", asset);
        return web;
    }

    private JsonArray availability() {
        JsonArray list = new JsonArray();
        for (JsonElement element : stations) {
            JsonObject station = element.getAsJsonObject();
            JsonObject o = new JsonObject();
            o.add("id", station.get("id"));
            o.add("availableClassicBikeCount", station.get("classicBikes"));
            o.add("availableElectricBikeCount", station.get("electricBikes"));
            o.add("availableDockCount", station.get("docks"));
            o.add("station", stationWeb(station));
            list.add(o);
        }
        return list;
    }

    private JsonObject promotionalCode(String code, String type) {
        if (isEmpty(code)) throw new Failure(400, BAD_REQUEST, "Code attendu");
        JsonObject promo = findCode(promotionalCodes, code);
        if (promo == null || (!isEmpty(type) && !type.equalsIgnoreCase(string(promo, "type")))) {
            throw new Failure(404, NOT_FOUND, "Code promotionnel inconnu");
        }
        return promo.deepCopy();
    }

    private JsonObject eventCodeRate(String code) {
        if (isEmpty(code)) throw new Failure(400, BAD_REQUEST, "Code attendu");
        JsonObject event = findCode(eventCodes, code);
        if (event == null) throw new Failure(404, NOT_FOUND, "Code événement inconnu");
        return rate(event.get("rateId").getAsInt(), 404).deepCopy();
    }

    //------------------------------------------------------------------ JSON helpers

    private static JsonObject object(String body) {
        if (body == null || body.trim().isEmpty()) throw new Failure(400, BAD_REQUEST, "Corps JSON attendu");
        JsonElement element = JsonParser.parseString(body);
        if (!element.isJsonObject()) throw new Failure(400, BAD_REQUEST, "Objet JSON attendu");
        return element.getAsJsonObject();
    }

    private static String string(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static boolean bool(JsonObject o, String key, boolean otherwise) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? otherwise : e.getAsBoolean();
    }

    private static int intValue(JsonObject o, String key, int otherwise) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? otherwise : e.getAsInt();
    }

    private static void copyText(JsonObject from, JsonObject to, String key) {
        if (from.get(key) != null && !from.get(key).isJsonNull()) to.addProperty(key, from.get(key).getAsString());
    }

    private static boolean isEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static Instant parseDateTime(String text) {
        try {
            return Instant.from(DATE_TIME.parse(text));
        } catch (DateTimeParseException e) {
            throw new Failure(400, BAD_REQUEST, "Date invalide : " + text);
        }
    }
}
