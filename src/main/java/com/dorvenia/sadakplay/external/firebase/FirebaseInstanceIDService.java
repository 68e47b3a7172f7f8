/*
 * Runs when Firebase issues a new messaging token: it logs the token, subscribes the device to a
 * fixed set of topics and, for an onboarded user, passes the token to ProfileHandler to store on
 * the profile.
 */
package com.dorvenia.sadakplay.external.firebase;

import android.util.Log;

import com.dorvenia.sadakplay.model.parse.ProfileHandler;
import com.dorvenia.sadakplay.app.util.AppHelper;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;

public class FirebaseInstanceIDService extends com.google.firebase.iid.FirebaseInstanceIdService {

  private org.slf4j.Logger LOG = org.slf4j.LoggerFactory.getLogger(FirebaseInstanceIDService.class);
  @Override
  public void onTokenRefresh() {
    //Getting registration token
    String refreshedToken = FirebaseInstanceId.getInstance().getToken();
    LOG.info("FIREBASE --- token for " + "com.dorvenia.sadakplay".toLowerCase() + "\n" + refreshedToken);
    Log.i(FirebaseInstanceIDService.class.getName(),"FIREBASE --- token for "
            + "com.dorvenia.sadakplay".toLowerCase() + "\n" + refreshedToken);
    sendTokenToServer(refreshedToken);
  }

  private void sendTokenToServer(String androidFcmToken){
    //subscribe to topics and update the user's token if onboarded
    if("com.dorvenia.sadakplay".toLowerCase().contains("integ"))  {
      FirebaseMessaging.getInstance().subscribeToTopic("notifications_integ");
      FirebaseMessaging.getInstance().subscribeToTopic(String.valueOf(69));
      FirebaseMessaging.getInstance().subscribeToTopic("3.0");
    }else{
      FirebaseMessaging.getInstance().subscribeToTopic("notifications_prod");
      FirebaseMessaging.getInstance().subscribeToTopic(String.valueOf(69));
      FirebaseMessaging.getInstance().subscribeToTopic("3.0");
    }

    // Topics are subscribed whether or not the user is onboarded, but the token reaches the
    // profile only after onboarding.
    if(AppHelper.isUserOnboarded(getApplicationContext())) {
      ProfileHandler.updateUserFcmToken(getApplicationContext(), androidFcmToken);
    }
  }

}
