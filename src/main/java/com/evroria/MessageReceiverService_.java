/*
 * Subclass of MessageReceiverService that supplies its database access. onCreate first gets the
 * ORMLite DatabaseHelper from OpenHelperManager and the TMessage DAO, then runs the parent
 * onCreate, which starts the polling timer. onDestroy lets the parent cancel the timer before
 * releasing the helper. IntentBuilder_ builds intents that target this class.
 */
package com.evroria;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.evroria.db.helper.DatabaseHelper;
import com.evroria.db.model.TMessage;

import java.sql.SQLException;

import org.androidannotations.api.builder.ServiceIntentBuilder;

public final class MessageReceiverService_ extends com.evroria.MessageReceiverService {
    private DatabaseHelper databaseHelper_;

    public static MessageReceiverService_.IntentBuilder_ intent(Context context) {
        return new MessageReceiverService_.IntentBuilder_(context);
    }

    private void init_() {
        // getHelper here and releaseHelper in onDestroy are paired, so each service instance takes
        // one helper reference and gives it back.
        this.databaseHelper_ = OpenHelperManager.getHelper(this, DatabaseHelper.class);
        try {
            this.messageDao = this.databaseHelper_.getDao(TMessage.class);
        } catch (SQLException e) {
            Log.e("MessageReceiverService_", "Could not create DAO messageDao", e);
        }

    }

    @Override
    public void onCreate() {
        // init_ has to run before super.onCreate, because the parent schedules its first poll
        // almost at once and that poll uses messageDao.
        this.init_();
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        OpenHelperManager.releaseHelper();
        databaseHelper_ = null;
    }

    public static class IntentBuilder_ extends ServiceIntentBuilder<MessageReceiverService_.IntentBuilder_> {
        public IntentBuilder_(Context context) {
            super(context, MessageReceiverService_.class);
        }
    }
}
