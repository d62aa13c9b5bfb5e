package com.obtevia.lendmystuff.app;

import android.app.Application;

import com.obtevia.lendmystuff.app.Classes.Delay;
import com.obtevia.lendmystuff.app.Classes.Item;
import com.obtevia.lendmystuff.app.Classes.Notification;
import com.obtevia.lendmystuff.app.Classes.Photo;
import com.parse.Parse;
import com.parse.ParseObject;

/**
 * Registers the app's Parse classes and starts Parse with the server that the string resources name.
 */
public class MainApplication extends Application {

  @Override
  public void onCreate() {
    super.onCreate();

    ParseObject.registerSubclass(Item.class);
    ParseObject.registerSubclass(Photo.class);
    ParseObject.registerSubclass(Delay.class);
    ParseObject.registerSubclass(Notification.class);

    Parse.initialize(new Parse.Configuration.Builder(this)
            .applicationId(getString(R.string.parse_app_id))
            .clientKey(getString(R.string.parse_client_key))
            .server(getString(R.string.parse_server_url))
            .build());
  }
}
