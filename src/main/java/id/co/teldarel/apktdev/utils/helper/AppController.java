package id.co.teldarel.apktdev.utils.helper;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import id.co.teldarel.apktdev.model.KeyValue;

import io.realm.p;
import io.realm.s;

import java.util.Locale;

public class AppController extends Application {
	public static final String TAG = AppController.class.getSimpleName();
	private com.android.volley.j requestQueue;
	private org.greenrobot.eventbus.c_2 eventBus;
	private static AppController instance;

	public static synchronized AppController getInstance() {
		return instance;
	}

	public <T> void addToRequestQueue(com.android.volley.i<T> req) {
		req.M(TAG);
		getRequestQueue().a(req);
	}

	public org.greenrobot.eventbus.c_2 getEventBus() {
		return this.eventBus;
	}

	public com.android.volley.j getRequestQueue() {
		if (requestQueue == null) {
			requestQueue = com.android.volley.o.j.a(getApplicationContext());
		}

		return requestQueue;
	}

	public void logout(Context ctx) {
		FileStorage.clearCache(ctx);

		p realm = p.O();
		realm.e();
		KeyValue login_status = realm.V(KeyValue.class).i("realmKey", "login_status").m();
		login_status.setValue("0");
		realm.m();

		Intent intent = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		ctx.startActivity(intent);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;

		eventBus = org.greenrobot.eventbus.c_2.c();

		// Init Realm
		p.R(this);
		s.a builder = new s.a();
		builder.b();
		s config = builder.a();
		p.U(config);

		Locale locale = new Locale("id_ID");
		Locale.setDefault(locale);
	}
}
