/*
 * Sends game analytics events to the Kochava tracker. init configures the tracker with an app id
 * read from a string resource, and the other methods build and send single events, so init has to
 * run first.
 */
package org.cocos2dx.javascript;

import android.content.Context;

import androidx.annotation.NonNull;

import com.kochava.base.Tracker;
import com.pritatix.hermes.R;

import org.json.JSONException;
import org.json.JSONObject;

public class KochavaBridge {
    public static void init(@NonNull Context context){
        String kochavaAppId = context.getResources().getString(R.string.kochavaAppId);
        Tracker.Configuration kConfig = new Tracker.Configuration(context);
        kConfig.setAppGuid(kochavaAppId);
        Tracker.configure(kConfig);
    }

    static void setUserId(String muid) {
        Tracker.IdentityLink identityLink = new Tracker.IdentityLink();
        // Links the same id under two identity keys.
        identityLink.add("User ID", muid).add("Login", muid);
        Tracker.setIdentityLink(identityLink);
    }
    static void setGUID(String guid) {
    }
    // Event types below are Kochava's numeric standard event type codes.
    static void purchase(String playerId,float price) {
        Tracker.sendEvent(new Tracker.Event(6)
                .setPrice(price)
                .setName(playerId));
    }
    /**
     * The player id goes into the ad placement field and the mediation id into the ad type field.
     * adView does the same.
     */
    static void adClick(String playerId,String adMediationID) {
        Tracker.sendEvent(new Tracker.Event(17)
                .setAdType(adMediationID)
                .setAdPlacement(playerId));
    }
    static void adView(String playerId,String adMediationID){
        Tracker.sendEvent(new Tracker.Event(12)
                .setAdType(adMediationID)
                .setAdPlacement(playerId));
    }
    /**
     * desc must parse as a JSON object, for example {"stars":3}. Otherwise the JSONException is
     * swallowed and no event is sent at all.
     */
    static void levelUp(int level,String desc){
        JSONObject customObject = null;
        try {
            customObject = new JSONObject(desc);
            Tracker.sendEvent(new Tracker.Event(5)
                    .setLevel(Integer.toString(level))
                    .addCustom(customObject));
        } catch (JSONException e) {
        }
    }
    static void customEvent(String name,String desc){
        // Sends name and desc as given, without any JSON parsing.
        Tracker.sendEvent(name,desc);
    }
    static void onTutorialComplete(String id,int time){
        Tracker.sendEvent(new Tracker.Event(10)
                .setName(id)
                .setDuration(time));
    }
}
