/*
 * Persists the user, the subscription list and the station list as Java-serialized objects in
 * three app-private files, one per kind. Each save call starts a new thread that overwrites its
 * file, and one lock shared by all those threads keeps writes from overlapping, though threads
 * take it in no guaranteed order, so two quick saves of one file may land in either order. Reads
 * run on the calling thread and return null when the file is missing, unreadable or holds an
 * unknown class, leaving callers to supply defaults. Errors on either side are only printed.
 */
package com.jaldalio.cykleo_bordeaux_app.datas;

import android.content.Context;

import com.jaldalio.cykleo_bordeaux_app.entities.SubscriptionModel;
import com.jaldalio.cykleo_bordeaux_app.entities.UserModel;
import com.jaldalio.cykleo_bordeaux_app.entities.stations.StationModel;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

@SuppressWarnings("unused")
public abstract class SaverManager {

    /**
     * These names double as the keys CustomThread switches on, so each constant must stay
     * distinct.
     */
    private static final String fileUserLog = "saveUserLog";
    private static final String fileSubscriptionList = "fileSubscriptionList";
    private static final String fileStationsList = "fileStationsList";


    // =================  Enregistreur   ==================== //

    public static class CustomThread extends Thread {

        private String fileToSave;
        private Context context;
        /**
         * Static, so one lock covers every CustomThread and all three files, not only writes to
         * the same file.
         */
        private static final Object waiterObject = new Object();

        /**
         * Only the field matching fileToSave is set; the other two stay null.
         */
        ArrayList<StationModel> stationsList;
        ArrayList<SubscriptionModel> subscriptionList;
        UserModel userModel;

        /**
         * data must match the type for fileToSave, or the cast to UserModel or ArrayList throws
         * ClassCastException on the caller's thread before any thread starts; a name outside the
         * three constants stores nothing and the thread then does nothing.
         */
        CustomThread (String fileToSave, Object data, Context context) {
            this.fileToSave = fileToSave;
            this.context = context;

            switch (fileToSave) {
                case fileUserLog:
                    this.userModel = (UserModel) data;
                    break;
                case fileSubscriptionList:
                    // The reference is kept, not copied, so the write serializes whatever the list
                    // holds when the thread runs.
                    this.subscriptionList = (ArrayList<SubscriptionModel>) data;
                    break;
                case fileStationsList:
                    this.stationsList = (ArrayList<StationModel>) data;
                    break;
            }

        }

        @Override
        public void run() {
            switch (fileToSave) {
                case fileUserLog:
                    saveUserLog();
                    break;
                case fileSubscriptionList:
                    saveSubscriptionList();
                    break;
                case fileStationsList:
                    saveStationsList();
                    break;
            }
        }

        void saveUserLog() {

            synchronized(waiterObject) {

                try {
                    // MODE_PRIVATE replaces any earlier contents, so each save writes the full
                    // object rather than appending.
                    FileOutputStream fileOutputStream = context.openFileOutput(fileUserLog, Context.MODE_PRIVATE);
                    try {

                        ObjectOutputStream objectOutputStream = new ObjectOutputStream(fileOutputStream);
                        objectOutputStream.writeObject(userModel);
                        objectOutputStream.flush();
                        objectOutputStream.close();

                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                } catch (IOException e) {
                    // Failures are only printed: the caller is not told and nothing retries.
                    e.printStackTrace();
                }

            }
        }

        void saveSubscriptionList() {

            synchronized(waiterObject) {

                try {
                    FileOutputStream fileOutputStream = context.openFileOutput(fileSubscriptionList, Context.MODE_PRIVATE);
                    try {

                        ObjectOutputStream objectOutputStream = new ObjectOutputStream(fileOutputStream);
                        objectOutputStream.writeObject(subscriptionList);
                        objectOutputStream.flush();
                        objectOutputStream.close();

                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        }

        void saveStationsList() {

            synchronized(waiterObject) {

                try {
                    FileOutputStream fileOutputStream = context.openFileOutput(fileStationsList, Context.MODE_PRIVATE);
                    try {

                        ObjectOutputStream objectOutputStream = new ObjectOutputStream(fileOutputStream);
                        objectOutputStream.writeObject(stationsList);
                        objectOutputStream.flush();
                        objectOutputStream.close();

                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        }
    }

    public static void saveUserLog(UserModel userModel, Context context) {
        // Returns at once; the file is written later on the new thread.
        new SaverManager.CustomThread(fileUserLog, userModel, context).start();
    }

    public static void saveSubscriptionArray(ArrayList<SubscriptionModel> subscriptionList, Context context) {
        new SaverManager.CustomThread(fileSubscriptionList, subscriptionList, context).start();
    }

    public static void saveStationsArray(ArrayList<StationModel> stationsList, Context context) {
        new SaverManager.CustomThread(fileStationsList, stationsList, context).start();
    }

    // =================  Save / Get   ==================== //

    public static UserModel getUserLogSaved(Context context) {
        // On first launch there is no file, so openFileInput throws FileNotFoundException, which
        // the outer handler catches before null is returned.
        try {
            FileInputStream fileInputStream = context.openFileInput(fileUserLog);
            try {
                ObjectInputStream objectInputStream = new ObjectInputStream(fileInputStream);
                try {
                    // The return still runs the finally below, so the file stream is closed on
                    // success as well.
                    UserModel userLog = (UserModel) objectInputStream.readObject();
                    objectInputStream.close();
                    return userLog;
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                    return null;
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // close can itself throw; that IOException replaces any pending return, is caught
                // by the outer handler, and null is returned.
                fileInputStream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static ArrayList<SubscriptionModel> getSubscriptionArraySaved(Context context) {
        try {
            FileInputStream fileInputStream = context.openFileInput(fileSubscriptionList);
            try {
                ObjectInputStream objectInputStream = new ObjectInputStream(fileInputStream);
                try {
                    // Unchecked cast: only the ArrayList type is checked here, not the element
                    // type.
                    ArrayList<SubscriptionModel> subscriptionList = (ArrayList<SubscriptionModel>) objectInputStream.readObject();
                    objectInputStream.close();
                    return subscriptionList;
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                    return null;
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                fileInputStream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same read path as the user and subscription loaders, applied to the station list.
     */
    public static ArrayList<StationModel> getStationsArraySaved(Context context) {
        try {
            FileInputStream fileInputStream = context.openFileInput(fileStationsList);
            try {
                ObjectInputStream objectInputStream = new ObjectInputStream(fileInputStream);
                try {
                    ArrayList<StationModel> stationsList = (ArrayList<StationModel>) objectInputStream.readObject();
                    objectInputStream.close();
                    return stationsList;
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                    return null;
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                fileInputStream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

}
