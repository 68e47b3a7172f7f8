/*
 * Acts as an accessibility service that asks the system only for notification-state-change events
 * and reads the package name of the app behind each one.
 */
package com.dorvenia.sadakplay.external.firebase;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.AccessibilityServiceInfo;
import android.view.accessibility.AccessibilityEvent;

public class InstantMessenger extends AccessibilityService {

  /**
   * Guards setServiceInfo so repeated onServiceConnected calls configure once; onInterrupt clears
   * it so the next connection configures again.
   */
  private boolean serviceConnected = false;

  @Override
  public void onAccessibilityEvent(AccessibilityEvent event) {
    int eventType = event.getEventType();
    if(eventType == AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED) {
      CharSequence eventPackageName = event.getPackageName();
      // String.valueOf turns a null package name into the text "null".
      String captuedEventPackageName = String.valueOf(eventPackageName);
    }
  }

  @Override
  public void onInterrupt() {
    serviceConnected = false;
  }

  @Override
  protected void onServiceConnected() {
    if(!serviceConnected) {
      AccessibilityServiceInfo info = new AccessibilityServiceInfo();
      info.eventTypes = AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED;
      info.feedbackType = AccessibilityServiceInfo.FEEDBACK_SPOKEN;
      setServiceInfo(info);

      serviceConnected = true;
    }
  }

}
