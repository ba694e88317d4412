/*
 * Subclass that wires the database DAO into LocationService before its startup logic runs, and
 * offers an intent builder that targets this class.
 */
package com.evroria.service;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.evroria.db.helper.DatabaseHelper;
import com.evroria.db.model.TLocation;

import java.sql.SQLException;

import org.androidannotations.api.builder.ServiceIntentBuilder;

public final class LocationService_ extends LocationService {
    private DatabaseHelper databaseHelper_;

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    private void init_() {
        this.databaseHelper_ = OpenHelperManager.getHelper(this, DatabaseHelper.class);
        try {
            this.locationDao = this.databaseHelper_.getDao(TLocation.class);
        } catch (SQLException e) {
            Log.e("LocationService_", "Could not create DAO locationDao", e);
        }
    }

    @Override
    public void onCreate() {
        // init_ must run before super.onCreate, because the parent reads locationDao while
        // loading. If getDao throws, the DAO stays null and the parent skips every database read
        // and write.
        init_();
        super.onCreate();
    }

    public static class IntentBuilder_
            extends ServiceIntentBuilder<IntentBuilder_> {
        public IntentBuilder_(Context context) {
            super(context, LocationService_.class);
        }
    }
}
