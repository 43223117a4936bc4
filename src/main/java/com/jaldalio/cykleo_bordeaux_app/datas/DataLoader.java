/*
 * Reloads the logged-in user's subscriptions from the web service and hands the result to
 * DataManager. updateData fetches the subscription list and marks every subscription as loading
 * its card and rate. It then sends one card request and one rate request per subscription. Each
 * answer clears its own flag and, once both flags are clear, calls checkResult. Under a shared
 * lock, checkResult waits until no subscription is still loading, then filters the list, restores
 * the selection, stores it and tells the listener. refreshToken renews the access token and then
 * starts updateData; isUpdating keeps a load from starting while another is in progress.
 */
package com.jaldalio.cykleo_bordeaux_app.datas;

import android.content.Context;
import android.util.Log;

import com.jaldalio.cykleo_bordeaux_app.entities.CardModel;
import com.jaldalio.cykleo_bordeaux_app.entities.RatesModel;
import com.jaldalio.cykleo_bordeaux_app.entities.SubscriptionModel;
import com.jaldalio.cykleo_bordeaux_app.entities.TokenAccess;
import com.jaldalio.cykleo_bordeaux_app.webservices.WebServiceManager;
import com.jaldalio.cykleo_bordeaux_app.webservices.entities.CardWeb;
import com.jaldalio.cykleo_bordeaux_app.webservices.entities.RateWeb;
import com.jaldalio.cykleo_bordeaux_app.webservices.entities.SubscriptionWeb;
import com.jaldalio.cykleo_bordeaux_app.webservices.entities.TokenWeb;
import com.jaldalio.cykleo_bordeaux_app.webservices.results.extendsCykleoObjectResult.SubscriptionsResult;

import java.util.ArrayList;

public class DataLoader {


    /**
     * Stays null until initInstance is called; getInstance returns null before then.
     */
    private static DataLoader singleInstance;
    /**
     * Answers arrive on separate request threads. This lock keeps two of them from running
     * checkResult's final step at the same time.
     */
    private static final Object waiterObject = new Object();

    private Context mContext;
    private WebServiceManager webServiceManager;
    private ArrayList<SubscriptionModel> subscriptionsModelLoaded;
    /**
     * Reset to false by updateData. Once it is set, later checkResult calls for the same load do
     * nothing.
     */
    private boolean isFinish;
    /**
     * True from the start of updateData until a finishing path clears it. A call made while it is
     * set reports false to the listener.
     */
    private boolean isUpdating;
    private onDataLoader mListener;

    public interface onDataLoader {
        void onUpdatingFinish(boolean isFinish);
    }

    /* ----- STATIC METHOD ------------------------------------------ */
    public static void initInstance(Context context) {
        // Only the first call creates the loader, so the context passed on later calls is ignored
        // here.
        if( singleInstance == null) {
            singleInstance = new DataLoader(context);
        }
    }

    public static DataLoader getInstance() {
        return singleInstance;
    }

    public static boolean isInstanced() {
        return singleInstance != null;
    }

    /* ----- CONSTRUCTOR METHOD ------------------------------------- */
    private DataLoader(Context context){
        mContext = context;
    }

    /**
     * Has no effect until every loaded subscription has both flags cleared. Answers that arrive
     * earlier just return, and the last one to arrive performs the filtering and publishing.
     */
    private void checkResult(){
        synchronized(waiterObject){
            if(!isFinish) {
                Boolean isStillLoading = false;
                SubscriptionModel oldSubscriptionSelected = DataManager.getInstance().getSubscriptionSelected();
                SubscriptionModel subscriptionWantSelected = null;

                if(subscriptionsModelLoaded != null){
                    // The loop stops at the first subscription still loading. When that happens
                    // the selection match is incomplete, but it is not used on that path.
                    for(SubscriptionModel currentSub : subscriptionsModelLoaded){
                        if(currentSub.isLoadingRate() || currentSub.isLoadingCard()){
                            isStillLoading = true;
                            break;
                        }

                        if(oldSubscriptionSelected != null) {
                            // The loaded subscriptions are new objects, so the earlier selection
                            // is found by id rather than by reference.
                            if (oldSubscriptionSelected.getId() == currentSub.getId()) {
                                subscriptionWantSelected = currentSub;
                            }
                        }
                    }
                }

                if(!isStillLoading){

                    if(subscriptionsModelLoaded != null){
                        // Only one long-term subscription is kept, the last one in the response,
                        // and it is added last whatever its state. The others are kept only if
                        // active.
                        SubscriptionModel singleSubscriptionLong = null;
                        ArrayList<SubscriptionModel> subscriptionsKept = new ArrayList<>();
                        // For example, loading [A long-term, B occasional active, C long-term, D
                        // occasional inactive] keeps [B, C]. C replaces A as the single long-term
                        // subscription and is appended after B, and D is dropped.
                        for(SubscriptionModel currentSub : subscriptionsModelLoaded){
                            if(currentSub.isLongTerm()){
                                singleSubscriptionLong = currentSub;
                            }else if(currentSub.isActif()){
                                subscriptionsKept.add(currentSub);
                            }
                        }
                        if(singleSubscriptionLong != null){
                            subscriptionsKept.add(singleSubscriptionLong);
                        }
                        subscriptionsModelLoaded = subscriptionsKept;
                    }

                    // The earlier selection is kept if it survived the filter; otherwise the first
                    // kept subscription becomes selected.
                    if(subscriptionWantSelected != null && subscriptionsModelLoaded.contains(subscriptionWantSelected)){
                        subscriptionWantSelected.setSelected(true);
                    }else if(subscriptionsModelLoaded != null && !subscriptionsModelLoaded.isEmpty()){
                        subscriptionsModelLoaded.get(0).setSelected(true);
                    }

                    // An empty result leaves DataManager's previous list in place, yet the
                    // listener below is still told true.
                    if(subscriptionsModelLoaded != null && subscriptionsModelLoaded.size() > 0) {
                        DataManager.getInstance().setSubscriptionArray(subscriptionsModelLoaded);
                        DataManager.getInstance().checkHaveOccasionalSubscriptionInArray();
                        DataManager.getInstance().checkHaveLongTermSubscriptionInArray();
                    }

                    // The references are dropped so that the next updateData starts from a new
                    // list and a new WebServiceManager.
                    subscriptionsModelLoaded = null;
                    webServiceManager  = null;

                    if(mListener != null){
                        isFinish = true;
                        mListener.onUpdatingFinish(true);
                    }
                    // Cleared only here, after publishing, so a new load can begin.
                    isUpdating = false;
                }
            }
        }

    }

    /**
     * Runs on the rate request's thread. The flag is cleared even on error so the load can still
     * complete. Only the second of the two answers (rate or card) triggers checkResult.
     */
    private void checkResultRate(SubscriptionModel subscriptionModelFound, Object responseEntity, boolean isError){
        subscriptionModelFound.setLoadingRate(false);

        if(!isError){
            // The rate is stored only when the request succeeded; on error the subscription keeps
            // whatever rate it had.
            subscriptionModelFound.setRate(new RatesModel((RateWeb) responseEntity));
        }

        if(!subscriptionModelFound.isLoadingCard()){
            checkResult();
        }
    }

    /**
     * The card counterpart of checkResultRate, run on the card request's thread. checkResult is
     * called only if the rate answer has already arrived.
     */
    private void checkResultCard(SubscriptionModel subscriptionModelFound, Object responseEntity, boolean isError) {
        subscriptionModelFound.setLoadingCard(false);

        if(!isError){
            subscriptionModelFound.setCard(new CardModel((CardWeb) responseEntity));
        }

        if(!subscriptionModelFound.isLoadingRate()){
            checkResult();
        }
    }

    private void getRateSubscription(final SubscriptionModel subscription){
        // The id is formatted with no decimals, so a value of 12.0 is sent as "12" and 12.6 would
        // become "13".
        webServiceManager.getRateBy_Id(String.format("%.0f", subscription.getRateId()), new WebServiceManager.onRestProtocolResponseInterface() {
            @Override
            public void onResponseCompleted(Object objResponse, boolean isError, WebServiceManager.kindError error, String message) {
                // The callback runs on the request's own ThreadWebService, which may answer
                // before ExecuteWeb has returned: the subscription is taken from this call.
                checkResultRate(subscription, objResponse, isError);
            }
        });
    }

    private void getCardSubscription(final SubscriptionModel subscription){
        // A card id of 0 means there is no card to fetch. The flag is cleared here without a
        // request, and completion then depends on the rate answer alone.
        if(subscription.getCardId() != 0){
            webServiceManager.getCardBy_Id(String.format("%.0f", subscription.getCardId()), new WebServiceManager.onRestProtocolResponseInterface() {
                @Override
                public void onResponseCompleted(Object objResponse, boolean isError, WebServiceManager.kindError kindError, String msgError) {
                    checkResultCard(subscription, objResponse, isError);
                }
            });
        }else{
            subscription.setLoadingCard(false); // set loading Fini
        }
    }

    /* ----- PUBLIC METHOD ------------------------------------------ */
    public void updateData(final Context context) {
        // Each load starts by resetting isFinish, so checkResult will act again for this load.
        if (!isUpdating) {
            isFinish = false;
            isUpdating = true;
            mContext = context;

            // When the user is not logged in, the listener is told false and no request is made.
            if (DataManager.getInstance().isLogged()) {
                webServiceManager = new WebServiceManager(context);
                webServiceManager.getMySubscriptions(new WebServiceManager.onRestProtocolResponseInterface() {
                    @Override
                    public void onResponseCompleted(Object objResponse, boolean isError, WebServiceManager.kindError kindError, String msgError) {
                        if (!isError) {
                            SubscriptionsResult subsResultList = (SubscriptionsResult) objResponse;
                            ArrayList<SubscriptionWeb> subscriptionCollectionWeb = subsResultList.getContent();

                            // A new list replaces any earlier one before the models are added.
                            subscriptionsModelLoaded = new ArrayList<>();

                            // An empty or missing list ends the load with false and leaves
                            // DataManager's list unchanged.
                            if (subscriptionCollectionWeb != null && subscriptionCollectionWeb.size() > 0) {
                                for (SubscriptionWeb sub : subscriptionCollectionWeb) {
                                    SubscriptionModel subModel = new SubscriptionModel(sub);

                                    // Whether it is long-term is known once its rate is loaded, so
                                    // checkResult chooses the subscriptions kept.
                                    subModel.setLoadingCard(true);
                                    subModel.setLoadingRate(true);
                                    subscriptionsModelLoaded.add(subModel);
                                }

                                // Every loading flag is set before any request starts, so an early
                                // response never sees a sibling as already finished. The card comes
                                // first: without a card its flag is cleared at once, before the rate
                                // answer can look at it.
                                for(SubscriptionModel subModel : subscriptionsModelLoaded){
                                    getCardSubscription(subModel);
                                    getRateSubscription(subModel);
                                }

                            } else {
                                if(mListener != null){
                                    mListener.onUpdatingFinish(false);
                                }
                                isUpdating = false;
                            }
                        } else {
                            // A failed subscriptions request ends the load with false.
                            if(mListener != null){
                                mListener.onUpdatingFinish(false);
                            }
                            isUpdating = false;
                        }
                    }
                });
            } else {
                if(mListener != null){
                    mListener.onUpdatingFinish(false);
                }
                isUpdating = false;
            }
        } else {
            // A call made while a load is running reports false and clears isUpdating, so the next
            // call is not blocked.
            if(mListener != null){
                mListener.onUpdatingFinish(false);
            }
            isUpdating = false;
        }
    }

    public void refreshToken(final Context context) {
        // Does nothing without a DataManager instance, a logged user and an access token, and in
        // that case the listener is not called.
        if (!DataManager.isInstanced() || DataManager.getInstance().getUserLog() == null || DataManager.getInstance().getUserLog().getTokenAccess() ==  null) {
            return;
        }

        webServiceManager = new WebServiceManager(context);
        webServiceManager.getRefreshTokenAccess(new WebServiceManager.onRestProtocolResponseInterface() {
            @Override
            public void onResponseCompleted(Object objResponse, boolean isError, WebServiceManager.kindError kindError, String msgError) {
                if (!isError) {
                    TokenWeb tokenWeb = (TokenWeb) objResponse;
                    TokenAccess tokenAccess = new TokenAccess(tokenWeb);

                    // The new token is stored before updateData starts the subscription load.
                    DataManager.getInstance().setTokenAccess(tokenAccess);
                    updateData(context);
                } else {
                    if(DataManager.getInstance() != null){
                        // When the refresh fails, the load still runs if the current token is
                        // still valid. Otherwise the method returns without telling the listener.
                        if ((DataManager.getInstance().getUserLog() == null) || (!DataManager.getInstance().getUserLog().getTokenIsValidate())) {
                            return;
                        } else {
                            updateData(context);
                        }
                    }else{
                        Log.i("DataLoader refreshToken", "error");
                    }
                }
            }
        });
    }

    /**
     * Setting a listener also clears isUpdating, so the new listener's first updateData call is
     * not refused because of an earlier load that never finished.
     */
    public void setOnDataLoader(onDataLoader newListener){
        mListener = newListener;
        isUpdating = false;
    }
}
