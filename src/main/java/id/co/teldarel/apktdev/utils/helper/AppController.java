/*
 * Application class that, in onCreate, publishes itself as the process-wide instance, sets the
 * default Realm configuration and the Indonesian default locale, and lazily provides one shared
 * Volley queue. getInstance returns null until the application has been created.
 */
package id.co.teldarel.apktdev.utils.helper;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import id.co.teldarel.apktdev.model.KeyValue;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.util.Locale;

public class AppController extends Application {
	public static final String TAG = AppController.class.getSimpleName();
	private com.android.volley.RequestQueue requestQueue;
	private org.greenrobot.eventbus.EventBus eventBus;
	private static AppController instance;

	public static synchronized AppController getInstance() {
		return instance;
	}

	/**
	 * Every request gets the same tag, so all of them can be cancelled together through the queue.
	 */
	public <T> void addToRequestQueue(com.android.volley.Request<T> req) {
		req.setTag(TAG);
		getRequestQueue().add(req);
	}

	public org.greenrobot.eventbus.EventBus getEventBus() {
		return this.eventBus;
	}

	public com.android.volley.RequestQueue getRequestQueue() {
		if (requestQueue == null) {
			requestQueue = com.android.volley.toolbox.Volley.newRequestQueue(getApplicationContext());
		}

		return requestQueue;
	}

	/**
	 * Expects a KeyValue row with realmKey "login_status" to exist and sets it to "0" in its own
	 * transaction. The app is then relaunched with NEW_TASK and CLEAR_TASK, which removes every
	 * open activity so the user starts again from the launch screen.
	 */
	public void logout(Context ctx) {
		FileStorage.clearCache(ctx);

		Realm realm = Realm.getDefaultInstance();
		realm.beginTransaction();
		KeyValue login_status = realm.where(KeyValue.class).equalTo("realmKey", "login_status").findFirst();
		login_status.setValue("0");
		realm.commitTransaction();
		realm.close();

		Intent intent = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		ctx.startActivity(intent);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;

		eventBus = org.greenrobot.eventbus.EventBus.getDefault();

		// Init Realm
		Realm.init(this);
		RealmConfiguration.Builder builder = new RealmConfiguration.Builder();
		// Any schema change deletes the local database instead of migrating it, and the stored
		// work orders and settings go with it.
		builder.deleteRealmIfMigrationNeeded();
		RealmConfiguration config = builder.build();
		Realm.setDefaultConfiguration(config);

		// Sets the JVM default, so formatting that uses the default locale anywhere in the app
		// uses Indonesian.
		Locale locale = new Locale("id", "ID");
		Locale.setDefault(locale);
	}
}
