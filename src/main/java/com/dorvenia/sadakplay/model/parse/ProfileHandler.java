/*
 * Keeps the signed-in Parse user's profile fields, a per-username UserMetaData record and the
 * user's store profile in step between the Parse server and the local datastore. Static helpers
 * write values onto ParseUser.getCurrentUser() and send them through saveUserEventually, which
 * syncs registered users and only pins anonymous ones locally. Metadata changes all go through
 * getUserMetaData, which hands its callback an existing or freshly created record to edit and
 * save. Instance methods use the Context given to the constructor to fetch the server profile and
 * the store, and merging a fetched remote store with the local copy can delete that local copy.
 */
package com.dorvenia.sadakplay.model.parse;

import android.content.Context;
import android.os.Build;

import com.dorvenia.sadakplay.app.ui.callback.ResultCallback;
import com.dorvenia.sadakplay.app.util.AppHelper;
import com.dorvenia.sadakplay.app.util.AppPreferences;
import com.dorvenia.sadakplay.app.util.NetworkUtils;
import com.dorvenia.sadakplay.app.util.StorageUtils2;
import com.dorvenia.sadakplay.app.util.StringUtils;
import com.dorvenia.sadakplay.app.util.TimeUtils;
import com.dorvenia.sadakplay.data.parse.StoreProfile;
import com.dorvenia.sadakplay.data.parse.UserMetaData;
import com.dorvenia.sadakplay.exception.CodedException;
import com.j256.ormlite.logger.Logger;
import com.j256.ormlite.logger.LoggerFactory;
import com.parse.DeleteCallback;
import com.parse.FindCallback;
import com.parse.GetCallback;
import com.parse.ParseAnonymousUtils;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.io.File;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class ProfileHandler {

  static Logger LOG = LoggerFactory.getLogger(ProfileHandler.class
      .getSimpleName());
  private Context context;
  /**
   * Static, so each constructor call replaces the handler that every instance's delete callback in
   * mergeStoreData reports to.
   */
  static ParseErrorHandler parseErrorHandler;

  /**
   * The context is kept per instance and used by the instance methods for username lookup and
   * network checks.
   */
  public ProfileHandler(Context context, ParseErrorHandler handler) {

    this.parseErrorHandler = handler;
    this.context = context;
  }

  public static void saveUserEventually(final ParseUser user, Context context) {

    // A pin above zero raises privilege to 1, e.g. pin 1234 gives privilege 1, while pin 0 leaves
    // the stored privilege as it was.
    if (user.getInt("userPinCode") > 0) {
      user.put("userPrivilege", 1);
    }
    // Saving Data to parse server
    if (!ParseAnonymousUtils.isLinked(user)) {

      // Registered users are marked as synced and handed to the push sync handler; anonymous users
      // take the else branch and are only pinned to the local datastore, with any failure just
      // logged.
      LOG.info("ParseUser data modified...");
      AppPreferences.setParseUserLastSyncDone(context, true);
      ParsePushSyncHandler.saveParseUserData(user, context);
    } else {
      try {
        user.pinInBackground();
      } catch (Exception e) {
        LOG.error(e.getMessage());
      }

    }
  }

  /**
   * Whitespace-only roles count as none: a role of "  " trims to empty and returns false, as does
   * a missing role.
   */
  public static boolean isParseUserHasRole() {
    String role = ParseUser.getCurrentUser().getString("role");
    return (role != null && !role.trim().isEmpty());
  }

  public static void saveUserPinCode(Context context, int pin) {

    // Assumes a current user exists; there is no null check here, unlike saveAppVendor.
    ParseUser currentUser = ParseUser.getCurrentUser();
    currentUser.put("userPinCode", pin);
    saveUserEventually(currentUser, context);
  }

  public static void saveAppVendor(Context context, String vendor) {

    ParseUser currentUser = ParseUser.getCurrentUser();
    // The user field is only set when someone is signed in, but the metadata vendor below is
    // updated either way.
    if (currentUser != null) {
      currentUser.put("userAppVendor", vendor);
      saveUserEventually(currentUser, context);
    }
    saveAppVendorUserMetaData(context, vendor);
  }

  private static void saveAppVendorUserMetaData(final Context context, final String appVendor) {
    ProfileHandler.getUserMetaData(context, new ResultCallback() {

      @Override
      public void onResult(Object object, Exception e) {
        // Only a lookup with no error edits and saves the record; a missing record arrives as a
        // new one, so the first vendor save creates it.
        if (e == null && object != null) {
          UserMetaData userMetaData = (UserMetaData) object;
          userMetaData.setAppVendor(appVendor);
          userMetaData.saveObjectEventually(context);
        }
      }
    });
  }

  public static void saveUserOnBoardData(final Context context) {

    ParseUser currentUser = ParseUser.getCurrentUser();
    // Records first-launch details on the user and sets privilege to 1 regardless of any pin.
    currentUser.put("clientCreatedAt", new Date(TimeUtils.currentTime()));
    currentUser.put("userAppVendor", StringUtils.trimToEmpty(NetworkUtils
        .getVendorName(context)));
    currentUser.put("userAppVersion", StringUtils.trimToEmpty(AppHelper.
        getAppVersionName(context)));
    currentUser.put("userPrivilege", 1);

    String pSkuId = AppPreferences.getPrePackageSkuid(context);
    // A missing pre-packaged SKU is stored as an empty string rather than left unset.
    currentUser.put("prePackagedSkuId", pSkuId == null ? "" : pSkuId);

    saveUserEventually(currentUser, context);

    // Metadata collection runs on a separate thread after the user save has been started, so the
    // two are not ordered against each other.
    new Thread() {
      @Override
      public void run() {
        saveUserMetaDataOnBoard(context);
      }
    }.start();
  }

  public static void saveUserMetaDataOnBoard(final Context context) {

    LOG.info("Entering onboard saving user data ");
    final long t = System.currentTimeMillis();
    getUserMetaData(context, new ResultCallback() {

      @Override
      public void onResult(Object object, Exception e) {
        if (e == null && object != null) {
          UserMetaData userMetaData = (UserMetaData) object;
          userMetaData.setAppVendor(StringUtils.trimToEmpty(NetworkUtils
              .getVendorName(context)));
          userMetaData.setAppVersion(StringUtils.trimToEmpty(AppHelper
              .getAppVersionName(context)));

          // The LinkedHashSet drops repeated paths but keeps first-seen order, so the first
          // distinct path is treated as internal storage and the second as external.
          List<String> paths = StorageUtils2.getStoragePaths(context);
          Set<String> uniqueStoragePath = new LinkedHashSet<String>();
          for (String p : paths) {
            uniqueStoragePath.add(p);
          }

          // Only the first two distinct paths are used: for [A, A, B, C], A fills the internal
          // sizes, B fills the external sizes and the loop breaks before C; with a single path the
          // external fields are not set.
          int i = 0;
          for (String p : uniqueStoragePath) {
            if (i++ == 0) {
              // Sizes come from bytes converted to megabytes and cast to int, so any fraction of a
              // megabyte is dropped.
              userMetaData.setInternalStorageSize((int) AppHelper
                  .bytesToMegabytes(StorageUtils2.getTotalSpace(new File(p))));
              userMetaData.setInternalStorageFreeSpace((int) AppHelper
                  .bytesToMegabytes(StorageUtils2.getAvailableSpace(new File(
                      p))));
            } else {
              userMetaData.setExternalStorageSize((int) AppHelper
                  .bytesToMegabytes(StorageUtils2.getTotalSpace(new File(p))));
              userMetaData
                  .setExternalStorageFreeSpace((int) AppHelper
                      .bytesToMegabytes(StorageUtils2.getAvailableSpace(new File(
                          p))));
              break;
            }
          }

          userMetaData.setDevice(Build.DEVICE);
          userMetaData.setBrand(Build.BRAND);
          userMetaData.setModel(Build.MODEL);

          // These timing logs measure elapsed milliseconds since the method began, bracketing the
          // carrier lookup.
          LOG.info("OnBoard " + (System.currentTimeMillis() - t));
          userMetaData.setCarrier(NetworkUtils.getOperatorName(context));
          LOG.info("OnBoardCarrier " + (System.currentTimeMillis() - t));

          // Stores the SDK string followed by the numeric level in parentheses, e.g. "19(19)" on
          // API level 19.
          userMetaData.setAndroidVersion(Build.VERSION.SDK + "("
              + Build.VERSION.SDK_INT + ")");

          String ml = AppPreferences.getPreferredMovieIndustry(context);

          // A missing preferred industry is saved as an empty string.
          userMetaData.setPreferredLanguage(ml == null ? "" : ml);

          userMetaData.saveObjectEventually(context);
          LOG.info("OnBoard Last" + (System.currentTimeMillis() - t));
        }
      }
    });
  }

  public static int getUserPinCode() {

    ParseUser user = ParseUser.getCurrentUser();
    // ParseObject.getInt returns 0 when the field is absent, so 0 means no pin has been set.
    return user.getInt("userPinCode");
  }

  public static void saveAppVersion(final Context context, final String appVersion) {

    ParseUser currentUser = ParseUser.getCurrentUser();
    // As with the vendor, the user field needs a signed-in user but the metadata version is
    // written in every case.
    if (currentUser != null) {
      currentUser.put("userAppVersion", appVersion);
      saveUserEventually(currentUser, context);
    }
    saveAppVersionParseUserMataData(context, appVersion);
  }

  public static void saveAppVersionParseUserMataData(final Context context,
      final String appVersion) {
    getUserMetaData(context, new ResultCallback() {

      @Override
      public void onResult(Object object, Exception e) {
        if (e == null && object != null) {
          UserMetaData userMetaData = (UserMetaData) object;
          userMetaData.setAppVersion(appVersion);
          userMetaData.saveObjectEventually(context);
        }
      }
    });
  }

  public static String getUserFirstName() {

    ParseUser currentUser = ParseUser.getCurrentUser();
    return currentUser.getString("firstName");

  }

  public static void updateUser(int pincode, String userFirstName,
      Context context) {
    // Name and pin are saved together in one save; a pin above zero also raises privilege inside
    // saveUserEventually.
    ParseUser currentUser = ParseUser.getCurrentUser();
    currentUser.put("firstName", userFirstName);
    currentUser.put("userPinCode", pincode);
    saveUserEventually(currentUser, context);
  }

  public static void saveExtraUserMataData(final Context context,
      final String dataUsage) {
    // Stores the given data-usage string on the metadata record, creating the record if none
    // exists yet.
    getUserMetaData(context, new ResultCallback() {

      @Override
      public void onResult(Object object, Exception e) {
        if (e == null && object != null) {
          UserMetaData userMetaData = (UserMetaData) object;
          userMetaData.setDataUsage(dataUsage);
          userMetaData.saveObjectEventually(context);
        }
      }
    });

  }

  /**
   * The lock covers only building and starting the query; the result arrives later in the
   * callback, so two calls can still both miss and each create a new record.
   */
  public static synchronized void getUserMetaData(final Context context, final ResultCallback callback) {
    final String username = ParseUtil.getUsername(context);
    LOG.info("Returning UserMetaData for " + username + " " + NetworkUtils.isConnectedToOtherNetwork(context));
    ParseQuery<UserMetaData> query = UserMetaData.getQuery();
    // Without a connection the lookup reads only the local datastore, so records never pinned
    // there count as missing.
    if (!NetworkUtils.isConnectedToOtherNetwork(context)) {
      query.fromLocalDatastore();
    }
    query.whereEqualTo("username", username);
    query.getFirstInBackground(new GetCallback<UserMetaData>() {
      public void done(UserMetaData parseObject, ParseException parseException) {
        final UserMetaData userMetaData = (UserMetaData) parseObject;
        handleResult(userMetaData, parseException);

      }

      public void handleResult(UserMetaData userMetaData, ParseException parseException) {
        LOG.error("Making Callback " + callback + " " + userMetaData + " " + parseException + " for " + username);
        // On a miss or an error, a fresh record carrying this username is handed over instead of
        // null. A not-found error is cleared so the fresh record can be saved; any other exception
        // is still passed along, so callers that check e == null act only when no error occurred.
        if (userMetaData == null || parseException != null) {
          if (parseException != null && parseException.getCode() == ParseException.OBJECT_NOT_FOUND) {
            parseException = null;
          }
          LOG.info("Creating new UserMetaData");
          userMetaData = new UserMetaData();
          userMetaData.init();
          userMetaData.setUsername(username);
        }
        if (callback != null) {
          callback.onResult(userMetaData, parseException);
        }
      }
    });
  }

  public static void setUserMetadataHasWifi(final Context context) {
    getUserMetaData(context, new ResultCallback() {

      @Override
      public void onResult(Object object, Exception e) {
        // Sets the WiFi flag only; nothing here ever sets it back to false.
        if (e == null && object != null) {
          UserMetaData userMetaData = (UserMetaData) object;
          userMetaData.setHasWiFi(true);
          userMetaData.saveObjectEventually(context);
        }
      }
    });

  }

  public static void setUserMetadataHasData(final Context context) {
    getUserMetaData(context, new ResultCallback() {

      @Override
      public void onResult(Object object, Exception e) {
        // Sets the mobile-data flag only, in the same way as the WiFi flag.
        if (e == null && object != null) {
          UserMetaData userMetaData = (UserMetaData) object;
          userMetaData.setHasData(true);
          userMetaData.saveObjectEventually(context);
        }
      }
    });

  }

  public static void updateUserFcmToken(Context context, String fcmToken) {
    ParseUser currentUser = ParseUser.getCurrentUser();
    // Saved through saveUserEventually, so for an anonymous user the token is only pinned locally.
    currentUser.put("fcmToken", fcmToken);
    saveUserEventually(currentUser, context);
  }

  /**
   * Returns the cached current user without any network request.
   */
  public ParseUser fetchLocalProfile() {

    return ParseUser.getCurrentUser();
  }

  public void fetchServerProfile(final ResultCallback callback) {
    // Anonymous users and offline devices get an immediate callback with a null profile and an
    // error, without a request being made.
    if (ParseUtil.isAnonymousUser()) {
      if (callback != null) {
        callback.onResult(null, new ParseException(-1, "AnonymousParseUser"));
      }
    } else if (!NetworkUtils.isConnectedToOtherNetwork(context)) {
      if (callback != null) {
        callback.onResult(null, new CodedException(10001, "Internet not available."));
      }
    } else {
      ParseUser user = ParseUser.getCurrentUser();
      user.fetchInBackground(new
          GetCallback<ParseObject>() {
            @Override
            public void done(ParseObject parseObject, ParseException e) {
              // On success the refreshed user object is passed on; on failure the callback
              // receives null and the Parse error.
              if (e == null) {
                if (callback != null) {
                  callback.onResult(parseObject, e);
                }
              } else if (callback != null) {
                callback.onResult(null, e);
              }
            }
          });
    }
  }

  public void fetchStoreFromLocal(FindCallback<StoreProfile> callback) {

    // Finds stores for the current username in the local datastore only; results and errors go
    // straight to the caller's callback.
    ParseQuery query = new ParseQuery(StoreProfile.class);
    query.fromLocalDatastore();
    query.whereEqualTo("username", ParseUtil.getUsername(context));
    query.findInBackground(callback);
  }

  public void fetchStoreFromRemote(final FindCallback<StoreProfile> callback) {

    // The callback is called without a null check on every path, so callers must supply one.
    if (!NetworkUtils.isConnectedToOtherNetwork(context)) {
      callback.done(null, new ParseException(ParseException.CONNECTION_FAILED, "Internet not available."));
    } else {
      ParseQuery query = new ParseQuery(StoreProfile.class);
      query.whereEqualTo("username", ParseUtil.getUsername(context));
      query.findInBackground(new FindCallback<StoreProfile>() {
        @Override
        public void done(List<StoreProfile> storeList, ParseException e) {
          // Only the first returned store is pinned and merged; an empty or null list passes null
          // with whatever error the query gave.
          if (storeList != null && storeList.size() > 0) {
            try {
              // Pinning happens before the merge, so the local query inside mergeStoreData runs
              // against a datastore that already holds this remote record.
              storeList.get(0).pin();
            } catch (ParseException e1) {

            }
            mergeStoreData(storeList.get(0));
            callback.done(storeList, e);
          } else {
            callback.done(null, e);
          }
        }
      });
    }

  }

  /**
   * Uses the blocking find(), so it waits on the local datastore on the calling thread.
   */
  final void mergeStoreData(StoreProfile remoteStore) {
    try {
      ParseQuery<StoreProfile> query = new ParseQuery(StoreProfile.class);
      query.fromLocalDatastore();
      query.whereEqualTo("username", ParseUtil.getUsername(context));
      List<StoreProfile> list = query.find();

      if (list != null && list.size() != 0) {
        StoreProfile localStore = null;
        // Take the first local store that carries an object id
        for (int i = 0; i < list.size(); i++) {
          // Local stores without an object id are skipped, so the merge partner is the first local
          // store that has one.
          if (StringUtils.isNotBlank(list.get(i).getObjectId())) {
            localStore = list.get(i);
            break;
          }
        }
        if (localStore == null) {
          // Nothing to be merged with remote
          return;
        }
        // Matching ids, compared ignoring case, mean the local and remote records are the same
        // object, so nothing is copied or deleted.
        if (remoteStore.getObjectId().equalsIgnoreCase(localStore.getObjectId())) {
          // Nothing to do
          return;
        }
        LOG.info("Local Store: " + localStore.getClientUpdatedAt() + " Remote: " + remoteStore.getClientUpdatedAt());
        // When the local record's client update time is later than the server's update time, the
        // local store's seven descriptive fields overwrite the remote ones and the remote record
        // is queued for saving.
        if (localStore.getClientUpdatedAt().after(remoteStore.getUpdatedAt())) {
          remoteStore.setStoreName(localStore.getStoreName());
          remoteStore.setAddress(localStore.getAddress());
          remoteStore.setPinCode(localStore.getPinCode());
          remoteStore.setContact(localStore.getContact());
          remoteStore.setLat(localStore.getLat());
          remoteStore.setLongitude(localStore.getLongitude());
          remoteStore.setTotalContents(localStore.getTotalContents());
          remoteStore.saveObjectEventually(context);
        }
        if (localStore.getObjectId() != null &&
            !localStore.getObjectId().equalsIgnoreCase(localStore.getObjectId())) {
          return;
        }
        // The local record is then queued for deletion, and the delete result, which is null on
        // success, goes to the shared static error handler.
        localStore.deleteEventually(new DeleteCallback() {
          @Override
          public void done(ParseException e) {
            parseErrorHandler.handleError(e);
          }
        });
      }
    } catch (Exception e) {
      // Merging failed.
      LOG.error("Error in merging the sadakstore", e);
    }
  }

  public void saveUserEventually(ParseUser user) {

    // Instance shortcut that supplies the stored context to the static save.
    ProfileHandler.saveUserEventually(user, context);
  }

  public void saveStoreEventually(StoreProfile storeProfile) {

    LOG.info("Saving store with obId: " + storeProfile.getObjectId());
    // Storing is left to the record's own saveObjectEventually with this instance's context.
    storeProfile.saveObjectEventually(context);
  }
}
