/*
 * Reports app events to Mixpanel and Firebase Analytics through two static instances that every
 * method shares. init identifies the user in both and sets name, email and role; the track methods
 * then build a Mixpanel JSON object through toJsonObject, which also appends the current Parse
 * user's initiator fields, and a Firebase Bundle through Segment Properties and toBundle. The
 * Mixpanel senders call ensureInitialized themselves when the static instance is null.
 * firebaseAnalytics is assigned only in init and identifyUser, so one of them has to run before
 * any Firebase event is sent.
 */
package com.dorvenia.sadakplay.external.analytics;

import android.content.Context;
import android.os.Bundle;

import com.dorvenia.sadakplay.data.InitiatorMetaData;
import com.dorvenia.sadakplay.data.content.Video;
import com.dorvenia.sadakplay.model.parse.ParseUtil;
import com.dorvenia.sadakplay.app.util.AppHelper;
import com.dorvenia.sadakplay.app.util.StringUtils;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.parse.ParseUser;
import com.segment.analytics.Properties;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AnalyticsTracker {

  private final static org.slf4j.Logger LOG = org.slf4j.LoggerFactory.getLogger(AnalyticsTracker.class);
  private final String apiKey = "YOUR_API_KEY";
  private final String apiSecret = "YOUR_API_SECRET";
  /**
   * Null until init or ensureInitialized runs, which is why every Mixpanel sender checks for null
   * first.
   */
  private static MixpanelAPI mixpanel ;
  private static FirebaseAnalytics firebaseAnalytics;

  public static void init(Context context) {

    String userId = ParseUtil.getUsername(context);
    String email = StringUtils.sanitize(AppHelper.getGoogleAccountEmail(context));
    String firstName = StringUtils.sanitize(ParseUtil.getUserFirstName(context));

    ParseUser user =  ParseUser.getCurrentUser();
    // With no current Parse user the role stays an empty string, so both backends get "" rather
    // than null.
    String role = "";
    if(user != null){
      role = StringUtils.sanitize(user.getString("role"));
    }
      // The token is chosen by the runtime package name, and any package other than the exact one
      // shown uses the second token.
      if(context.getPackageName().equalsIgnoreCase("com.dorvenia.sadakplay")) {
          mixpanel = MixpanelAPI.getInstance(context, "YOUR_MIXPANEL_TOKEN");
      }else{
          mixpanel = MixpanelAPI.getInstance(context, "YOUR_SECONDARY_MIXPANEL_TOKEN");
      }
      // Identifying both the event stream and the People profile ties later events and profile
      // properties to the same username.
      mixpanel.identify(userId);
      mixpanel.getPeople().identify(userId);
      mixpanel.getPeople().set("userId", userId);
      mixpanel.getPeople().set("firstName", firstName);
      mixpanel.getPeople().set("email", email);
      mixpanel.getPeople().set("role", role);

      // setInitiatorProperties reads the current user without a null check, so it is only called
      // when a user exists.
      if(user != null){
        setInitiatorProperties(mixpanel);
      }


    // Obtain the FirebaseAnalytics instance.
    firebaseAnalytics = FirebaseAnalytics.getInstance(context);
    firebaseAnalytics.setUserId(userId);
    firebaseAnalytics.setUserProperty("email", email);
    firebaseAnalytics.setUserProperty("firstname", firstName);
    firebaseAnalytics.setUserProperty("role", role);


  }

  /**
   * Reads the Parse user again rather than taking one as an argument, and callers must ensure it
   * is not null. Depth is sent one higher and as a string, so a stored depth of 2 is set as "3".
   */
  public static void setInitiatorProperties(MixpanelAPI mixpanel) {
    ParseUser user = ParseUser.getCurrentUser();
    mixpanel.getPeople().set("initiatorUsername", StringUtils.sanitize(user.getString("initiatorUsername")));
    mixpanel.getPeople().set("initiatorDepth", "" + (user.getInt("initiatorDepth") + 1));
    mixpanel.getPeople().set("initiatorRegion", StringUtils.sanitize(user.getString("initiatorRegion")));
    mixpanel.getPeople().set("initiatorRole", StringUtils.sanitize(user.getString("initiatorRole")));
  }

  /**
   * Rebuilds the Mixpanel instance and identity for lazy use, but sets no name, email or role and
   * does not create the Firebase instance.
   */
  public static void ensureInitialized(Context context) {
    if(context.getPackageName().equalsIgnoreCase("com.dorvenia.sadakplay")) {
      mixpanel = MixpanelAPI.getInstance(context, "YOUR_MIXPANEL_TOKEN");
    }else{
      mixpanel = MixpanelAPI.getInstance(context, "YOUR_SECONDARY_MIXPANEL_TOKEN");
    }
    mixpanel.identify(ParseUtil.getUsername(context));
    mixpanel.getPeople().identify(ParseUtil.getUsername(context));
    if (ParseUser.getCurrentUser() != null) {
      setInitiatorProperties(mixpanel);
    }
  }

  /**
   * Mixpanel gets the caller's pairs plus the initiator fields that toJsonObject adds, while
   * Firebase gets only the caller's pairs.
   */
  public static void trackEvent(Context context,String eventName, List<NameValuePair> attrs) {
    Properties p = toProperties(attrs);
      sendMixpanelEvent(context, eventName, attrs);
      sendFirebaseEvent(eventName, toBundle(p));

  }

  public static void trackEventValue(Context context, String eventName, final String key, final Object val){
    Properties p = new Properties().putValue(key, val);
      sendMixpanelEvent(context, eventName, new ArrayList<NameValuePair>() {{
        add(new NameValuePair(key, val));
      }});
      sendFirebaseEvent(eventName, toBundle(p));
  }

  public static void trackScreenView(Context context,final String screenName) {
    LOG.info("Sending event " + screenName);

      // For screenName "Home" Mixpanel records "Viewed Home Screen", while Firebase logs the raw
      // "Home" with a null Bundle.
      sendMixpanelEvent(context, "Viewed " + screenName + " Screen", new ArrayList<NameValuePair>() {{
        add(new NameValuePair("name", screenName));
      }});
      sendFirebaseEvent(screenName, null);
  }

  public static void trackScreenValue(Context context, final String screenName, final String key, final Object val){
    Properties p = new Properties();
    p.putValue(key, val);

      sendMixpanelEvent(context, "Viewed " + screenName + " Screen", new ArrayList<NameValuePair>() {{
        add(new NameValuePair("name", screenName));
        add(new NameValuePair(key, val));
      }});
      sendFirebaseEvent(screenName, toBundle(p));

  }

  public static void trackNamedEvent(Context context, final String screenName, final String key, final Object val){
    Properties p = new Properties();
    p.putValue(key, val);

      // The Mixpanel event name carries a trailing space, so "app_notification_received" is
      // tracked there as "app_notification_received ", while Firebase uses the name unchanged.
      sendMixpanelEvent(context, screenName + " ", new ArrayList<NameValuePair>() {{
        add(new NameValuePair("name", screenName));
        add(new NameValuePair(key, val));
      }});
      sendFirebaseEvent(screenName, toBundle(p));

  }

  public static void trackScreenEvent(Context context,String screenName, List<NameValuePair> attrs) {
    // Properties are taken before "name" is added, so only the Mixpanel event carries the screen
    // name.
    Properties p = toProperties(attrs);
    // Adds to the caller's list, so attrs must be mutable and will hold the extra pair after the
    // call.
    attrs.add(new NameValuePair("name", screenName));

      sendMixpanelEvent(context,"Viewed " + screenName + " Screen", attrs);
      sendFirebaseEvent(screenName, toBundle(p));

  }

  public static void trackVideoRevenue(Context context, final Video video) {

    // The currency appears only in the Firebase bundle, while the Mixpanel charge carries only the
    // skuId and the amount.
    Properties p = new Properties().putValue("skuId", video.getSkuId())
            .putCurrency("INR")
            .putRevenue(AppHelper.getEffectivePrice(video));

    trackRevenue(context, new ArrayList<NameValuePair>() {
      {
        add(new NameValuePair("skuId", video.getSkuId()));
      }
    }, AppHelper.getEffectivePrice(video));


      sendFirebaseEvent("app_user_revenue_track", toBundle(p));

  }

  /**
   * Pairs are copied in list order, so a repeated key keeps its last value.
   */
  public static Properties toProperties(List<NameValuePair> attrs) {
    Properties p = new Properties();
    for(NameValuePair attribute : attrs) {
      p.putValue(attribute.getKey(), attribute.getValue());
    }

    return p;
  }

  public static void trackRevenue(Context context,List<NameValuePair> attrs, double amount) {
    if(mixpanel == null) {
      ensureInitialized(context);
    }
    // Records the amount as a People charge on the identified profile rather than as a tracked
    // event.
    mixpanel.getPeople().trackCharge(amount, toJsonObject(attrs));
  }

  public static void sendMixpanelEvent(Context context, String eventName, List<NameValuePair> attrs) {
    if (mixpanel == null) {
      ensureInitialized(context);
    }
    mixpanel.track(eventName, toJsonObject(attrs));
  }

  public static void sendFirebaseEvent(String eventName, Bundle bundle) {
    firebaseAnalytics.logEvent(eventName, bundle);
  }

  /**
   * A null input returns a null Bundle, and every entry goes in through putString, so the Bundle
   * holds only string entries.
   */
  public static Bundle toBundle(Properties properties) {
    Bundle bundle = null;
    if (properties != null){
      bundle = new Bundle();
      Collection<String> propertiesKey = properties.keySet();
      for (String key: propertiesKey)
      {
        bundle.putString(key,properties.getString(key));
      }
    }
    return bundle;
  }

  /**
   * A pair that JSONObject.put rejects is logged and skipped, and the remaining pairs are still
   * added.
   */
  public static JSONObject toJsonObject(List<NameValuePair> attrs) {
    JSONObject props = new JSONObject();

    for(NameValuePair attribute : attrs) {
      try {
        props.put(attribute.getKey(), attribute.getValue());
      } catch (JSONException e) {
        LOG.error("mixpanel json error", e);
      }
    }
    ParseUser user = ParseUser.getCurrentUser();
    // Written after caller attributes, so these four keys override any same-named ones. Left out
    // when there is no current user.
    if (user != null) {
      try {
        props.put("initiatorUsername", StringUtils.sanitize(user.getString("initiatorUsername")));
        // Same one-higher string form as in setInitiatorProperties, so event and profile values
        // match.
        props.put("initiatorDepth", "" + (user.getInt("initiatorDepth") + 1));
        props.put("initiatorRegion", StringUtils.sanitize(user.getString("initiatorRegion")));
        props.put("initiatorRole", StringUtils.sanitize(user.getString("initiatorRole")));
      } catch (JSONException e) {
        LOG.error("mixpanel json error for initiator data...", e);
      }
    }
    return props;
  }


  //initiator meta data
  public static void identifyUser(InitiatorMetaData user, Context context, String userId) {
    if (mixpanel == null) {
      ensureInitialized(context);
    }
    // The initiator values come from the passed metadata rather than the current Parse user.
    mixpanel.getPeople().identify(userId);

    mixpanel.getPeople().set("initiatorUsername",   StringUtils.sanitize(user.getUsername()));
    mixpanel.getPeople().set("initiatorDepth",      "" + (user.getDepth() + 1));
    mixpanel.getPeople().set("initiatorRegion",     StringUtils.sanitize(user.getRegion()));
    mixpanel.getPeople().set("initiatorRole",       StringUtils.sanitize(user.getRole()));

    // Also creates the Firebase instance, so Firebase events work after this call even if init
    // never ran.
    firebaseAnalytics = FirebaseAnalytics.getInstance(context);
    firebaseAnalytics.setUserId(userId);
    firebaseAnalytics.setUserProperty("initiatorUsername",   StringUtils.sanitize(user.getUsername()));
    firebaseAnalytics.setUserProperty("initiatorDepth",      "" + (user.getDepth() + 1));
    firebaseAnalytics.setUserProperty("initiatorRegion",     StringUtils.sanitize(user.getRegion()));
    firebaseAnalytics.setUserProperty("initiatorRole",       StringUtils.sanitize(user.getRole()));

  }

}
