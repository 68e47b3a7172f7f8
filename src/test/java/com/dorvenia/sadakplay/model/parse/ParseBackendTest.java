/*
 * Runs the app's Parse jobs and reaches each handler the way the connectivity receiver holds it: a
 * ConnectivityBroadcast is built for each test and its private fields are read by reflection.
 * setUp waits until no app code runs off the main thread, starts Parse again and logs out, so each
 * test begins with no current user. Each test starts an asynchronous job, blocks in idleUntil
 * until its result shows up, and checks the outcome locally and, through queries run with
 * offMainThread, on the server.
 */
package com.dorvenia.sadakplay.model.parse;

import static com.dorvenia.sadakplay.ParseAwait.idleUntil;
import static com.dorvenia.sadakplay.ParseAwait.offMainThread;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.dorvenia.sadakplay.MyApplication;
import com.dorvenia.sadakplay.app.ui.callback.ResultCallback;
import com.dorvenia.sadakplay.app.util.AppConfig;
import com.dorvenia.sadakplay.broadcasts.ConnectivityBroadcast;
import com.dorvenia.sadakplay.data.content.HomeList;
import com.dorvenia.sadakplay.data.content.Video;
import com.dorvenia.sadakplay.data.parse.WalletTransaction;
import com.dorvenia.sadakplay.model.ContentManager;
import com.dorvenia.sadakplay.model.ContentSyncManager;
import com.parse.ParseQuery;
import com.parse.ParseTestReset;
import com.parse.ParseUser;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The Parse jobs against the parse-server of stubs/parse-server (127.0.0.1:1337, seed.json), through the
 * handlers MainModule builds for MyApplication, as the connectivity receiver gets them.
 */
@RunWith(RobolectricTestRunner.class)
public class ParseBackendTest {

    private MyApplication app;
    private ConnectivityBroadcast receiver;

    @Before
    public void setUp() throws Exception {
        app = (MyApplication) RuntimeEnvironment.getApplication();
        // once the start's own work is no longer running on some thread, or the restart pulls Parse from under it
        idleUntil(ParseBackendTest::noAppCodeRunsOffTheMainThread);
        // start Parse again as MyApplication does: without it, calls left from the application's own
        // start race the sign-up these tests follow
        ParseTestReset.reset();
        new ParseUtil().init(app);
        // and drop the user an earlier test left logged in
        offMainThread(() -> {
            ParseUser.logOut();
            return null;
        });
        // Built after Parse is started again, so each test reads handlers from a receiver of its
        // own.
        receiver = new ConnectivityBroadcast();
    }

    /** No thread but the main one is inside the app's code, other than a looper's own run waiting for its next message. */
    private static boolean noAppCodeRunsOffTheMainThread() {
        // Walks each thread's stack from its top frame down. A frame from android.os.Looper
        // reached first means the thread is only waiting for messages, so frames below it are
        // ignored. An app frame met before any Looper frame counts as app code still running.
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            // The main thread is skipped because it is the one running the test.
            if (thread.getKey() == Looper.getMainLooper().getThread()) {
                continue;
            }
            for (StackTraceElement frame : thread.getValue()) {
                if (frame.getClassName().startsWith("android.os.Looper")) {
                    break;
                }
                if (frame.getClassName().startsWith("com.dorvenia.")) {
                    return false;
                }
            }
        }
        return true;
    }

    @SuppressWarnings("unchecked")
    private <T> T injected(Object target, String name) throws Exception {
        Field f = target.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(target);
    }

    @Test
    public void autoSignupSignsTheDeviceUserUpAndLogsItIn() throws Exception {
        SignupHandler signup = injected(receiver, "mSignupHandler");
        signup.autoSignup();
        // The wait ends only when the current user's name equals the device username, a session
        // token exists and the user is no longer anonymous.
        idleUntil(() -> ParseUtil.getUsername(app).equals(ParseUser.getCurrentUser().getUsername())
                && ParseUser.getCurrentUser().getSessionToken() != null && !ParseUtil.isAnonymousUser());

        ParseUser user = ParseUser.getCurrentUser();
        assertEquals(ParseUtil.getUsername(app), user.getUsername());
        assertTrue(user.isAuthenticated());
        // The count runs on the server, so exactly one means the sign-up made one account for this
        // username and no duplicate.
        assertEquals(1, (int) offMainThread(() ->
                ParseUser.getQuery().whereEqualTo("username", ParseUtil.getUsername(app)).count()));
        // the session is alive on the server
        assertEquals(user.getObjectId(), offMainThread(() -> ParseUser.become(user.getSessionToken())).getObjectId());
    }

    @Test
    public void aReinstalledDeviceLogsInToTheAccountItAlreadyHas() throws Exception {
        // the account this device made before it was reinstalled
        String account = offMainThread(() -> {
            ParseUser before = new ParseUser();
            before.setUsername(ParseUtil.getUsername(app));
            before.setPassword(ParseUtil.getPassword(app));
            before.signUp();
            String id = before.getObjectId();
            ParseUser.logOut();
            return id;
        });

        SignupHandler signup = injected(receiver, "mSignupHandler");
        signup.autoSignup(); // 202: the username is taken, so it logs in
        // Waiting on the object id rather than the username shows the login reached the existing
        // account and not a new one.
        idleUntil(() -> account.equals(ParseUser.getCurrentUser().getObjectId()));

        assertTrue(ParseUser.getCurrentUser().isAuthenticated());
        assertNotNull(ParseUser.getCurrentUser().getSessionToken());
    }

    @Test
    public void theConfigRowReachesAppConfig() throws Exception {
        ConfigHandler config = injected(receiver, "configHandler");
        // Cleared first, so the assertion on it can only pass if the fetch wrote it.
        AppConfig.supportEmail = null;
        AtomicReference<Object> result = new AtomicReference<>();
        config.fetchConfigFromParse(new ResultCallback() {
            @Override
            public void onResult(Object found, Exception e) {
                // The callback may come from another thread, hence the AtomicReference. Only the
                // found value is kept, and the wait below ends once it is non-null.
                result.set(found);
            }
        });
        idleUntil(() -> result.get() != null);

        // A successful fetch reports Boolean.TRUE. The other assertions check values the config
        // row carries: the support e-mail, the minimum redeem coins, three languages in order and
        // seven filter types.
        assertEquals(Boolean.TRUE, result.get());
        assertEquals("care@mail.example", AppConfig.supportEmail);
        assertEquals(100, AppConfig.minRedeemCoins);
        assertArrayEquals(new String[]{"Kannada", "Hindi", "Tamil"}, AppConfig.languages);
        assertEquals(7, AppConfig.allFilterTypes.size());
    }

    @Test
    public void aLanguagesListsAndContentReachTheLocalDatabase() throws Exception {
        ContentManager contentManager = injected(receiver, "mContentManager");
        ListsHandler lists = new ListsHandler(app);
        // The sync writes through the ContentManager the receiver holds, so the lists and videos
        // are read back through that same manager below.
        ContentSyncManager sync = new ContentSyncManager(contentManager, lists);
        AtomicReference<Object[]> done = new AtomicReference<>();
        sync.setListener(new ResultCallback() {
            @Override
            public void onResult(Object language, Exception e) {
                // Callbacks with a null language are ignored. The first one that names a language
                // marks the sync done and records its exception, which must be null.
                if (language != null) {
                    done.set(new Object[]{language, e});
                }
            }
        });
        // Set before startSync so the sync works on Kannada content.
        sync.setLanguage("Kannada");
        sync.startSync();
        idleUntil(() -> done.get() != null);

        assertNull(done.get()[1]);
        List<String> names = new ArrayList<>();
        for (HomeList list : contentManager.getHomeLists()) {
            names.add(list.getListName());
        }
        // containsAll allows extra lists. The collected names are the failure message, so a
        // mismatch shows what actually arrived.
        assertTrue(names.toString(), names.containsAll(java.util.Arrays.asList("New Movies", "Top Songs", "Hot This Week")));
        Video movie = contentManager.findVideo("KN-MOV-0001");
        assertNotNull(movie);
        assertEquals("Malenadu Days", movie.getTitle());
        assertNotNull(contentManager.findVideo("KN-SNG-0001"));
        assertNotNull(contentManager.findVideo("KN-ALB-0001")); // only the HIGHLIGHTED list names it
    }

    @Test
    public void aLocalWalletTransactionReachesTheServer() throws Exception {
        ParsePushSyncHandler push = injected(receiver, "parsePushSyncHandler");
        WalletTransaction transaction = new WalletTransaction();
        transaction.init();
        transaction.setUsername(ParseUtil.getUsername(app));
        transaction.setAmount(25);
        transaction.setType("credit");
        transaction.setParticulars("download bonus");
        // The transaction is pinned to the local datastore only. The transactionId read next is
        // the key later used to find the pushed row on the server.
        transaction.pin();
        String id = transaction.getString("transactionId");

        offMainThread(() -> {
            // Run through offMainThread, which returns only when the lambda does, so the push has
            // finished before the server is queried below.
            push.syncDataToParse(WalletTransaction.class, false);
            return null;
        });

        WalletTransaction saved = offMainThread(() -> WalletTransaction.getQuery()
                .whereEqualTo("transactionId", id).getFirst());
        assertEquals(25, saved.getAmount());
        assertEquals(ParseUtil.getUsername(app), saved.getString("username"));
    }

    @Test
    public void searchReturnsTheMatchingContentItemsAndOnlyThose() throws Exception {
        // SearchQuery and SearchCallback are reached by name and reflection, with the constructor
        // made accessible, so the test needs no compile-time access to them.
        Class<?> queryClass = Class.forName("com.dorvenia.sadakplay.ui.activities.SearchQuery");
        Constructor<?> make = queryClass.getDeclaredConstructor(android.content.Context.class);
        make.setAccessible(true);
        Object query = make.newInstance(app);
        queryClass.getMethod("setTitle", String.class).invoke(query, "malenadu");
        queryClass.getMethod("setLanguage", String.class).invoke(query, "Kannada");

        Class<?> callbackClass = Class.forName("com.dorvenia.sadakplay.ui.activities.SearchCallback");
        AtomicReference<List<Video>> found = new AtomicReference<>();
        // A dynamic proxy implements the callback and copies the list passed to onSearchResult, so
        // later changes by the search code cannot alter what is asserted. It returns null for
        // every method, so every callback method it meets must return void or an object type.
        Object callback = Proxy.newProxyInstance(callbackClass.getClassLoader(), new Class<?>[]{callbackClass},
                (proxy, method, args) -> {
                    if (method.getName().equals("onSearchResult")) {
                        found.set(new ArrayList<>((List<Video>) args[0]));
                    }
                    return null;
                });
        Method search = queryClass.getMethod("search", callbackClass);
        search.setAccessible(true);
        search.invoke(query, callback);
        idleUntil(() -> found.get() != null);

        // the trailer also has "Malenadu" in its title but is not active; other items do not match
        assertEquals(1, found.get().size());
        assertEquals("KN-MOV-0001", found.get().get(0).getSkuId());
        assertFalse(found.get().get(0).getTitle().isEmpty());
    }
}
