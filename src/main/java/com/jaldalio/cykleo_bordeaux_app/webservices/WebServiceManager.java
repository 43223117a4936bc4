/*
 * Wraps each backend REST call in a method that picks a relative path, an HTTP verb, an optional
 * bearer token, an optional request body and the Gson type to parse the reply into, then hands
 * them to ExecuteWeb. ExecuteWeb checks connectivity through the Context given at construction. If
 * the device is online, it starts a ThreadWebService whose run() calls runnableWebService on that
 * new thread. runnableWebService builds the URL from the server base, sends the request through
 * RestClient, parses the JSON reply, maps HTTP statuses to kindError and reports the outcome
 * through one onRestProtocolResponseInterface callback. Tokens and the current user or
 * subscription are read from the DataManager singleton when each method is called.
 */
package com.jaldalio.cykleo_bordeaux_app.webservices;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaldalio.cykleo_bordeaux_app.datas.DataManager;
import com.jaldalio.cykleo_bordeaux_app.entities.CustomerModel;
import com.jaldalio.cykleo_bordeaux_app.entities.SubscriptionModel;
import com.jaldalio.cykleo_bordeaux_app.entities.UserModel;
import com.jaldalio.cykleo_bordeaux_app.helpers.Helpers;
import com.jaldalio.cykleo_bordeaux_app.helpers.Utils;
import com.jaldalio.cykleo_bordeaux_app.webservices.entities.CardWeb;
import com.jaldalio.cykleo_bordeaux_app.webservices.entities.CustomerWeb;
import com.jaldalio.cykleo_bordeaux_app.webservices.entities.PromotionalCodeWeb;
import com.jaldalio.cykleo_bordeaux_app.webservices.entities.RateWeb;
import com.jaldalio.cykleo_bordeaux_app.webservices.entities.SubscriptionWeb;
import com.jaldalio.cykleo_bordeaux_app.webservices.entities.TokenWeb;
import com.jaldalio.cykleo_bordeaux_app.webservices.entities.UserWeb;
import com.jaldalio.cykleo_bordeaux_app.webservices.requests.AddCreditTempWeb;
import com.jaldalio.cykleo_bordeaux_app.webservices.requests.CustomerRequest;
import com.jaldalio.cykleo_bordeaux_app.webservices.requests.ForgotPasswordUser;
import com.jaldalio.cykleo_bordeaux_app.webservices.requests.LongTermRequest;
import com.jaldalio.cykleo_bordeaux_app.webservices.requests.OccasionalRequest;
import com.jaldalio.cykleo_bordeaux_app.webservices.requests.RenewalSubscription;
import com.jaldalio.cykleo_bordeaux_app.webservices.requests.SubscriptionDelete;
import com.jaldalio.cykleo_bordeaux_app.webservices.requests.TokenAccessPublicRequest;
import com.jaldalio.cykleo_bordeaux_app.webservices.requests.UpdatePasswordUser;
import com.jaldalio.cykleo_bordeaux_app.webservices.results.AuthWeb;
import com.jaldalio.cykleo_bordeaux_app.webservices.results.ErrorResult;
import com.jaldalio.cykleo_bordeaux_app.webservices.results.WebserviceResult;
import com.jaldalio.cykleo_bordeaux_app.webservices.results.extendsCykleoObjectResult.CardsResult;
import com.jaldalio.cykleo_bordeaux_app.webservices.results.extendsCykleoObjectResult.InvoicesElementsResult;
import com.jaldalio.cykleo_bordeaux_app.webservices.results.extendsCykleoObjectResult.RentsElementsResult;
import com.jaldalio.cykleo_bordeaux_app.webservices.results.extendsCykleoObjectResult.SubscriptionsResult;
import com.jaldalio.cykleo_bordeaux_app.webservices.results.guarantee_amounts.GuaranteeAmountsContent;
import com.jaldalio.cykleo_bordeaux_app.webservices.results.stations.StationResult;
import com.jaldalio.cykleo_bordeaux_app.webservices.results.stations.StationWeb;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.util.ArrayList;

public class WebServiceManager
{
    /**
     * Read from the JVM system property once per instance, with a fallback when the property is
     * unset; every request URL is this value, a slash, then the method's relative path.
     */
    private String urlServerPublic = System.getProperty("cykleo.server.url", "https://portal.example");

    /**
     * ERROR_INTERNET is raised before any thread starts, ERROR_EXECUTE when RestClient.Execute
     * throws, and ERROR_GSON_FROM_JSON when a 200 reply fails to parse; the other four come only
     * from getKindError for statuses 404, 400, 401 and 403.
     */
    public enum kindError {ERROR_EXECUTE,ERROR_GSON_FROM_JSON, ERROR_INTERNET,  REQUETE_MAL_FORMATEE , UTILISATEUR_NON_AUTHENTIFIE, ACTION_NON_AUTORISEE, NON_TROUVE  }

    /**
     * Result is the Gson-parsed object, the raw response text when no result type was given, or
     * null; on a non-200 reply it may still hold a parsed error body while hasError is true. The
     * callback runs on the worker thread, except in the offline case, where it runs synchronously
     * on the calling thread.
     */
    public interface onRestProtocolResponseInterface
    {
        void onResponseCompleted(Object Result, boolean hasError, WebServiceManager.kindError e, String messageError);
    }
    private Context myContext;
    /**
     * The Context is used only to test network availability before each request; a null Context
     * fails here at construction rather than at the first call.
     */
    public WebServiceManager(Context context)
    {
        if (context == null) throw new ExceptionInInitializerError("Le context reçu est null");
        myContext = context;
    }

    //--------------- Webservice
    public ThreadWebService getPublicTokenAccess(String login, String motDePasse, onRestProtocolResponseInterface callBack)
    {
        // No bearer token is sent, and the credentials travel in the JSON body through
        // TokenAccessPublicRequest; the reply is parsed as a TokenWeb.
        String pathServer = "pu/auth";
        return ExecuteWeb(RestClient.RequestMethod.POST,
                pathServer,
                null,
                new TokenAccessPublicRequest(login,motDePasse),
                new TypeToken<TokenWeb>(){}.getType(),
                callBack);
    }

    public ThreadWebService getRefreshTokenAccess(onRestProtocolResponseInterface callBack)
    {
        // Sends the token already stored in DataManager, which is read when this method is called,
        // not when the thread runs.
        String pathServer = "pu/auth/refresh";
        return ExecuteWeb(RestClient.RequestMethod.GET,
                pathServer,
                DataManager.getInstance().getTokenUserLog(),
                null,
                new TypeToken<TokenWeb>(){}.getType(),
                callBack);
    }

    public ThreadWebService getAuthWeb(String tokenString, onRestProtocolResponseInterface callBack)
    {
        // Same path as getPublicTokenAccess, but as a GET with the caller-supplied token instead
        // of the stored one, parsed as AuthWeb; a null or empty token sends no Authorization
        // header.
        String pathServer = "pu/auth";
        return ExecuteWeb(RestClient.RequestMethod.GET,
                pathServer,
                tokenString,
                null,
                new TypeToken<AuthWeb>(){}.getType(),
                callBack);
    }






    //---- USERS
    public ThreadWebService getUserWebProfile(String idCustomer, onRestProtocolResponseInterface callBack)
    {
        // Sends the same request as getUserBy_IdCustomer.
        String pathServer = String.format("pu/crm_users?customer_id=%s", idCustomer);
        return ExecuteWeb(RestClient.RequestMethod.GET,
                pathServer,
                DataManager.getInstance().getTokenUserLog(),
                null,
                new TypeToken<UserWeb>(){}.getType(),
                callBack);
    }

    public ThreadWebService getUserBy_IdCustomer(String idCustomer, onRestProtocolResponseInterface callBack)
    {
        // idCustomer goes into the query string without URL encoding, unlike the promotional and
        // event codes further down.
        String pathServer = String.format("pu/crm_users?customer_id=%s", idCustomer);
        return ExecuteWeb(RestClient.RequestMethod.GET,
                pathServer,
                DataManager.getInstance().getTokenUserLog(),
                null,
                new TypeToken<UserWeb>(){}.getType(),
                callBack);
    }

    public ThreadWebService setUserPasswordBy_Id(UpdatePasswordUser updatePwd, onRestProtocolResponseInterface callBack)
    {
        // The path uses the id of the user held by DataManager, read on the calling thread before
        // ExecuteWeb runs, so DataManager must already hold a user when this is called; the reply
        // is parsed as ErrorResult.
        String pathServer = String.format("pu/crm_users/%s/password", DataManager.getInstance().getUserLog().getStringId());
        return ExecuteWeb(RestClient.RequestMethod.PUT,
                pathServer,
                DataManager.getInstance().getTokenUserLog(),
                updatePwd,
                new TypeToken<ErrorResult>(){}.getType(),
                callBack);
    }

    public ThreadWebService forgotUserPassword(ForgotPasswordUser forgot, onRestProtocolResponseInterface callBack)
    {
        // Sent without a token, like login; String.format with no arguments returns the path
        // unchanged.
        String pathServer = String.format("pu/crm_users/password_reset_email");
        return ExecuteWeb(RestClient.RequestMethod.POST,
                pathServer,
                null,
                forgot,
                new TypeToken<ErrorResult>(){}.getType(),
                callBack);
    }

    //---- CUSTOMERS
    public ThreadWebService getCustomerBy_Id(String idCustomer, onRestProtocolResponseInterface callBack)
    {
        // A 404 for an unknown id reaches the callback with hasError true and NON_TROUVE.
        String pathServer = String.format("pu/customers/%s",idCustomer);
        return ExecuteWeb(RestClient.RequestMethod.GET,
                pathServer,
                DataManager.getInstance().getTokenUserLog(),
                null,
                new TypeToken<CustomerWeb>(){}.getType(),
                callBack);
    }
    public ThreadWebService insertCustomer(CustomerModel customer, onRestProtocolResponseInterface callBack)
    {
        // Account creation is sent without a token, with the model wrapped in CustomerRequest,
        // while updateCustomer sends a CustomerWeb built from the model together with the stored
        // token.
        String pathServer = "pu/customers";
        return ExecuteWeb(RestClient.RequestMethod.POST,
                pathServer,
                null,
                new CustomerRequest(customer),
                new TypeToken<CustomerWeb>(){}.getType(),
                callBack);
    }
    public ThreadWebService updateCustomer(CustomerModel customer, onRestProtocolResponseInterface callBack)
    {
        // The id in the path comes from the model itself, so the customer passed in must already
        // carry its server id.
        String pathServer = String.format("pu/customers/%s", customer.getStringId());
        return ExecuteWeb(RestClient.RequestMethod.PUT,
                pathServer,
                DataManager.getInstance().getTokenUserLog(),
                new CustomerWeb(customer),
                new TypeToken<CustomerWeb>(){}.getType(),
                callBack);
    }

    //---- SUBSCRIPTIONS
    public ThreadWebService insertSubscriptionLong(UserModel user, SubscriptionModel subscriptionModel , onRestProtocolResponseInterface callBack)
    {
        // Long-term and occasional subscriptions post to separate endpoints; only this one puts
        // the user into the request body alongside the subscription.
        String pathServer = "pu/subscriptions/long_term";
        return ExecuteWeb(RestClient.RequestMethod.POST,
                pathServer,
                DataManager.getInstance().getTokenUserLog(),
                new LongTermRequest(user,subscriptionModel ),
                new TypeToken<SubscriptionWeb>(){}.getType(),
                callBack);
    }
    public ThreadWebService insertSubscriptionOccasional(SubscriptionModel subscriptionModel , onRestProtocolResponseInterface callBack)
    {
        String pathServer = "pu/subscriptions/occasional";
        return ExecuteWeb(RestClient.RequestMethod.POST,
                pathServer,
                DataManager.getInstance().getTokenUserLog(),
                new OccasionalRequest(subscriptionModel),
                new TypeToken<SubscriptionWeb>(){}.getType(),
                callBack);
    }

    public ThreadWebService renewalSubscriptionLong(RenewalSubscription renewalSubscription, onRestProtocolResponseInterface callBack)
    {
        // Renews the subscription currently selected in DataManager, not one passed in; that
        // selection must exist at call time because its id is read immediately.
        String pathServer = String.format("pu/subscriptions/%s/renew", DataManager.getInstance().getSubscriptionSelected().getStringId());
        return ExecuteWeb(RestClient.RequestMethod.POST,
                pathServer,
                DataManager.getInstance().getTokenUserLog(),
                renewalSubscription,
                new TypeToken<SubscriptionWeb>(){}.getType(),
                callBack);
    }

    public ThreadWebService addCreditTempsToSubscription(String idSubscription, int credit, onRestProtocolResponseInterface callBack)
    {
        // The credit amount travels in an AddCreditTempWeb body over PUT, and the updated
        // subscription comes back as SubscriptionWeb.
        String pathServer = String.format("pu/subscriptions/%s/credit",idSubscription);
        return ExecuteWeb(RestClient.RequestMethod.PUT,
                pathServer,
                DataManager.getInstance().getTokenUserLog(),
                new AddCreditTempWeb(credit),
                new TypeToken<SubscriptionWeb>(){}.getType(),
                callBack);
    }

    public ThreadWebService deleteSubscriptionBy_Id(String idSubscription, onRestProtocolResponseInterface callBack)
    {

        // Unlike the other calls, this one targets the "bo/" path prefix and uses PUT with an
        // empty SubscriptionDelete body rather than an HTTP DELETE.
        String pathServer = String.format("bo/subscriptions/%s/close_early",idSubscription);
        return ExecuteWeb(RestClient.RequestMethod.PUT,
                pathServer,
                DataManager.getInstance().getTokenUserLog(),
                new SubscriptionDelete(),
                new TypeToken<SubscriptionWeb>(){}.getType(),
                callBack);
    }

    //--- RATE
    public ThreadWebService getRateBy_Id(String idRate, onRestProtocolResponseInterface callBack)
    {
        // Rates are fetched without a token, both singly here and as a list in getAllRates.
        String pathServer = String.format("pu/rates/%s",idRate);
        return ExecuteWeb(RestClient.RequestMethod.GET,
                pathServer,
                null,
                null,
                new TypeToken<RateWeb>(){}.getType(),
                callBack);
    }

    //--- CARDS
    public ThreadWebService getCardBy_Id(String idCard, onRestProtocolResponseInterface callBack)
    {
        // Parsed into a single CardWeb, while getMyCards uses the list wrapper CardsResult.
        String pathServer = String.format("pu/cards/%s",idCard);
        return ExecuteWeb(RestClient.RequestMethod.GET,
                pathServer,
                DataManager.getInstance().getTokenUserLog(),
                null,
                new TypeToken<CardWeb>(){}.getType(),
                callBack);
    }

    //--- STATION
    public ThreadWebService getStationBy_Id(int idStation, onRestProtocolResponseInterface callBack)
    {
        // The int id is formatted with %s, so 12 gives "pu/stations/12".
        String pathServer = String.format("pu/stations/%s", idStation);
        return ExecuteWeb(RestClient.RequestMethod.GET,
                pathServer,
                DataManager.getInstance().getTokenUserLog(),
                null,
                new TypeToken<StationWeb>(){}.getType(),
                callBack);
    }

    public ThreadWebService getAllStations( onRestProtocolResponseInterface callBack)
    {
        // The organization id from Helpers scopes the availability list, and the JSON array reply
        // is parsed into an ArrayList of StationResult.
        String pathServer = String.format("pu/stations/availability?organization_id=%s", Helpers.getStringEntityID());
        return ExecuteWeb(RestClient.RequestMethod.GET,
                pathServer,
                DataManager.getInstance().getTokenUserLog(),
                null,
                new TypeToken<ArrayList<StationResult>>(){}.getType(),
                callBack);
    }

    public ThreadWebService getAllRates( onRestProtocolResponseInterface callBack)
    {
        // Sent without a token, scoped to the same organization id as getAllStations, and parsed
        // as a list of RateWeb.
        String pathServer = String.format("pu/rates?organization_id=%s", Helpers.getStringEntityID());
        return ExecuteWeb(RestClient.RequestMethod.GET,
                pathServer,
                null,
                null,
                new TypeToken<ArrayList<RateWeb>>(){}.getType(),
                callBack);
    }

    public ThreadWebService selectAllGuaranteeAmounts( onRestProtocolResponseInterface callBack)
    {
        String pathServer = String.format("pu/guarantee_amounts");
        // Parsed straight into a list, whereas each of the "My" getters below uses a result
        // wrapper type.
        return ExecuteWeb(RestClient.RequestMethod.GET,
                pathServer,
                DataManager.getInstance().getTokenUserLog(),
                null,
                new TypeToken<ArrayList<GuaranteeAmountsContent>>(){}.getType(),
                callBack);
    }

    //--- GETTER ALL
    public ThreadWebService getMySubscriptions(onRestProtocolResponseInterface callBack)
    {
        // None of the "My" getters put a user or customer id in the path; only the stored bearer
        // token goes with them.
        String pathServer = String.format("pu/subscriptions");
        return ExecuteWeb(RestClient.RequestMethod.GET,
                pathServer,
                DataManager.getInstance().getTokenUserLog(),
                null,
                new TypeToken<SubscriptionsResult>(){}.getType(),
                callBack);
    }

    public ThreadWebService getMyCards(onRestProtocolResponseInterface callBack)
    {
        String pathServer = String.format("pu/cards");
        return ExecuteWeb(RestClient.RequestMethod.GET,
                pathServer,
                DataManager.getInstance().getTokenUserLog(),
                null,
                new TypeToken<CardsResult>(){}.getType(),
                callBack);
    }

    public ThreadWebService getMyInvoicesElements(onRestProtocolResponseInterface callBack)
    {
        String pathServer = String.format("pu/invoicing_elements");
        return ExecuteWeb(RestClient.RequestMethod.GET,
                pathServer,
                DataManager.getInstance().getTokenUserLog(),
                null,
                new TypeToken<InvoicesElementsResult>(){}.getType(),
                callBack);
    }

    public ThreadWebService getMyRentsElements(onRestProtocolResponseInterface callBack)
    {
        // Only completed rents are requested, and they are parsed as RentsElementsResult.
        String pathServer = String.format("pu/rents/completed");
        return ExecuteWeb(RestClient.RequestMethod.GET,
                pathServer,
                DataManager.getInstance().getTokenUserLog(),
                null,
                new TypeToken<RentsElementsResult>(){}.getType(),
                callBack);
    }

    public ThreadWebService getPadlockCode(String idSubscription, onRestProtocolResponseInterface callBack)
    {
        // The reply is parsed as a JSON string value through TypeToken<String>; a body Gson cannot
        // read as a string is reported as ERROR_GSON_FROM_JSON when the status is 200.
        String pathServer = String.format("pu/subscriptions/%s/padlock_code", idSubscription);
        return ExecuteWeb(RestClient.RequestMethod.GET,
                pathServer,
                DataManager.getInstance().getTokenUserLog(),
                null,
                new TypeToken<String>(){}.getType(),
                callBack);
    }

    public ThreadWebService getPromotionalCode(String code, onRestProtocolResponseInterface callBack)
    {
        // Uri.encode escapes the user-typed code, so "AB 12" becomes "AB%2012"; the type filter is
        // always VLS.
        String pathServer = String.format("pu/promotional_codes?code=%s&type=VLS", Uri.encode(code));
        return ExecuteWeb(RestClient.RequestMethod.GET,
                pathServer,
                DataManager.getInstance().getTokenUserLog(),
                null,
                new TypeToken<PromotionalCodeWeb>(){}.getType(),
                callBack);
    }

    public ThreadWebService getEventCode(String code, onRestProtocolResponseInterface callBack)
    {
        // Also scoped by the service id from Helpers, and a matching event code is parsed as a
        // RateWeb.
        String pathServer = String.format("pu/event_codes?code=%s&service_id=%s", Uri.encode(code), Helpers.getStringServiceID());
        return ExecuteWeb(RestClient.RequestMethod.GET,
                pathServer,
                DataManager.getInstance().getTokenUserLog(),
                null,
                new TypeToken<RateWeb>(){}.getType(),
                callBack);
    }

    //-------------------   PRIVATE

    private ThreadWebService ExecuteWeb(RestClient.RequestMethod methodeGetOrPost,
                                        String pathWeb,
                                        String tokenUser,
                                        Serializable objectToSerialize,
                                        Type tObjectResult,
                                        onRestProtocolResponseInterface callBack)
    {
        //--- On vérifie si co reseau
        if (!Utils.isNetworkAvailable(myContext))
        {
            // No thread is created on this path, so the callback fires at once on the caller's
            // thread.
            if (callBack != null)
            {
                callBack.onResponseCompleted(null, true, kindError.ERROR_INTERNET, MessageErrorFromKindError(kindError.ERROR_INTERNET));
            }
            // Callers must handle a null return, which happens only when the network is
            // unavailable.
            return  null;
        }
        else
        {
            // runnableWebService reads params by position as method, body, path, token, result
            // type and callback, the same order these constructor arguments are given in; the
            // casts there depend on that order.
            ThreadWebService thread = new ThreadWebService(methodeGetOrPost, objectToSerialize, pathWeb, tokenUser, tObjectResult, callBack)
            {
                @Override
                public void run()
                {
                   // Runs on the new thread, so the request, the parsing and the callback all
                   // happen off the caller's thread.
                   runnableWebService(this, params);
                }
            };

            // The thread is started before it is returned, so the worker may already be running by
            // the time the caller can set isCancelledUser on the returned handle.
            thread.start();
            return thread;
        }
    }

    /**
     * run() discards the returned result, so callers see outcomes only through the callback. The
     * method returns null without calling back when isCancelledUser is set at either check; both
     * checks come before the request is sent, so cancelling later does not stop the callback.
     */
    private WebserviceResult runnableWebService(ThreadWebService caller, Object... params)
    {
        WebserviceResult result = new WebserviceResult();


        // These defaults are used only when params does not hold exactly six entries;
        // objectToSerialize defaults to "" rather than null, so the body step below still runs in
        // that case.
        String pathWeb = "";
        RestClient.RequestMethod methodeGetOrPost = RestClient.RequestMethod.GET;
        String tokenUser = null;
        Serializable objectToSerialize = "";
        Type tObjectResult = null;
        onRestProtocolResponseInterface callBack = null;

        if (params != null && params.length == 6)
        {
            methodeGetOrPost= (RestClient.RequestMethod) params[0];
            objectToSerialize = (Serializable) params[1];

            pathWeb = (String) params[2];
            tokenUser = (String) params[3];
            tObjectResult = (Type) params[4];
            callBack = (onRestProtocolResponseInterface) params[5];
        }


        if (caller != null && caller.isCancelledUser) return null;

        Gson gson = new Gson();

        if (caller != null && caller.isCancelledUser) return null;

        // With base B and path "pu/cards/7" the URL is "B/pu/cards/7"; a path starting with a
        // slash would produce a double slash.
        String url = String.format("%s/%s", urlServerPublic, pathWeb);
        RestClient rest = new RestClient(url);

        // A null or empty token sends no Authorization header, which is how the public endpoints
        // work when they pass null.
        if (tokenUser!=null && tokenUser.length() > 0)
        {
            String tokenString = String.format("Bearer %s",tokenUser);
            rest.AddHeader("Authorization", tokenString);
        }

        // A null body, as on the GET calls, adds no body and leaves the JSON content flag off; any
        // non-null object is serialized by Gson.
        if (objectToSerialize != null)
        {
            String Json = gson.toJson(objectToSerialize);
            rest.setIsjsonContent(true);
            Log.i("JsonRequest",pathWeb);
            rest.AddBodyString(Json);
        }

        // If Execute throws, the whole response block below is skipped, so the callback receives a
        // null result with ERROR_EXECUTE.
        try
        {
            rest.Execute(methodeGetOrPost);
        }
        catch (Exception e)
        {
            result.hasError = true;
            result.exceptionRequest = kindError.ERROR_EXECUTE;
            e.printStackTrace();
        }

        //logCat
        Utils.Log("Webservice", "Response received for " + pathWeb);

        // Stays -1 when Execute threw, and it is read only inside the no-error branch.
        int statusCode = -1;
        if (!result.hasError)
        {
            statusCode = rest.getResponseCode();
            String Json = rest.getResponse();

            // Parsing is tried whatever the status, so an error body on a 400 or 404 may still be
            // parsed into the requested type and handed to the callback.
            if (tObjectResult != null && Json != null)
            {
                try
                {
                    result.resultResponse = gson.fromJson(Json, tObjectResult);
                }
                catch (Exception eException)
                {
                    Log.d("ExecuteWeb",eException.getMessage());
                    // A parse failure counts as an error only on 200; on any other status, the
                    // status mapping below sets the error instead.
                    if (statusCode == HttpURLConnection.HTTP_OK)
                    {
                        result.hasError = true;
                        result.exceptionRequest = kindError.ERROR_GSON_FROM_JSON;
                    }
                }
            }
            else
            {
                // Without a result type the raw text is returned, and with a null body
                // resultResponse is null.
                result.resultResponse = Json;
            }

            // Any status other than 200, 201 and 204 included, is treated as an error; a 500, for
            // example, gives hasError true with a null kind, because getKindError maps only four
            // codes.
            if (statusCode != HttpURLConnection.HTTP_OK)
            {
                result.hasError = true;
                result.exceptionRequest = getKindError(statusCode);
            }

        }

        //Appel fonction callBack valable seulement si pas annulé
        //se propose de renvoyer Object Json (si fourni et si tObjectResult fournit ET SI LA CAST a réussi) .
        // sinon la réponse brute en String.

        if (callBack != null)
        {
            // On success exceptionRequest is null, so the message passed here is "".
            callBack.onResponseCompleted(result.resultResponse,
                    result.hasError,
                    result.exceptionRequest,
                    MessageErrorFromKindError(result.exceptionRequest));
        }

        return result;
    }



    /**
     * Maps 404, 400, 401 and 403 to their kinds; every other status returns null rather than a
     * generic kind.
     */
    private static kindError getKindError(int statusOfCode)
    {
        kindError resultError = null;
        switch (statusOfCode)
        {
            case HttpURLConnection.HTTP_NOT_FOUND:
                resultError = kindError.NON_TROUVE;
                break;
            case HttpURLConnection.HTTP_BAD_REQUEST:
                resultError = kindError.REQUETE_MAL_FORMATEE;
                break;
            case HttpURLConnection.HTTP_UNAUTHORIZED:
                resultError = kindError.UTILISATEUR_NON_AUTHENTIFIE;
                break;
            case HttpURLConnection.HTTP_FORBIDDEN:
                resultError = kindError.ACTION_NON_AUTORISEE;
                break;
            default:
                break;
        }

        return resultError;
    }

    /**
     * The messages for the four HTTP kinds are simply the enum names as strings.
     */
    private static String MessageErrorFromKindError(kindError kindError)
    {
        // ERROR_INTERNET keeps this default message. ERROR_EXECUTE and ERROR_GSON_FROM_JSON fall
        // to the default branch and get "".
        String message = "Vérifier votre connexion internet";

        // A null kind, as on success or for an unmapped status, gives "" instead of the
        // connectivity message.
        if (kindError != null)
        {
            switch (kindError)
            {
                case ERROR_INTERNET:
                    break;
                case NON_TROUVE:
                    message = "NON_TROUVE";
                    break;
                case REQUETE_MAL_FORMATEE:
                    message = "REQUETE_MAL_FORMATEE";
                    break;
                case UTILISATEUR_NON_AUTHENTIFIE:
                    message = "UTILISATEUR_NON_AUTHENTIFIE";
                    break;
                case ACTION_NON_AUTORISEE:
                    message = "ACTION_NON_AUTORISEE";
                    break;
                default:
                    message = "";
                    break;
            }
        }
        else
        {
            message = "";
        }
        
        return message;
    }

}
