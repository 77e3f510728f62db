/*
 * Contract for one plugin action: handle reads JSON arguments and answers through the callback.
 */
package uk.co.talnemex.cordova.plugin.firestore;

import org.apache.cordova.CallbackContext;
import org.json.JSONArray;
import org.json.JSONException;

public interface ActionHandler {
  public abstract boolean handle(JSONArray args, CallbackContext callbackContext)
      throws JSONException;
}
