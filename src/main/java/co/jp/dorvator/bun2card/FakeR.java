package co.jp.dorvator.bun2card;

import android.content.Context;

/**
 * Looks resources up by type and name in the context's package, for code that can't refer to
 * the app's generated R class.
 */
public class FakeR {

    private final Context context;

    public FakeR(Context context) {
        this.context = context;
    }

    /**
     * Returns 0 when the package has no resource of that type and name, as getIdentifier does.
     */
    public int getId(String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
