/*
 * Application subclass built on MultiDexApplication; onCreate only defers to the parent.
 */
package jp.privatia.bun2card.plugin.core;

import android.content.Context;

import androidx.multidex.MultiDexApplication;

/**
 * アプリケーション
 */
public class Application extends MultiDexApplication {

    private static final String TAG = "Bun2cardCorePlugin";

    public Application() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    private String getStringResourceByName(String name)
    {
        Context context = getApplicationContext();
        String packageName = context.getPackageName();
        // Looks the name up among this package's string resources; an unknown name yields id 0,
        // and getString then throws Resources.NotFoundException.
        int resId = context.getResources().getIdentifier(name, "string", packageName);
        return context.getString(resId);
    }

}
