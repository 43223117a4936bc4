/*
 * Application entry point: at process start it creates the DataLoader and DataManager singletons
 * from the application context, then asks DataLoader to refresh its token.
 */
package com.jaldalio.cykleo_bordeaux_app;

import android.app.Application;

import com.jaldalio.cykleo_bordeaux_app.datas.DataLoader;
import com.jaldalio.cykleo_bordeaux_app.datas.DataManager;

public class CykleoApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        DataLoader.initInstance(getApplicationContext());
        DataManager.initInstance(getApplicationContext());
        DataLoader.getInstance().refreshToken(getApplicationContext());
    }
}
