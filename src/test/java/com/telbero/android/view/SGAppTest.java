package com.telbero.android.view;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.telbero.android.lib.controller.SGCrashReporter;
import com.telbero.android.lib.controller.Interface.SGLifecycleListener;
import com.telbero.android.lib.controller.SGErrorReporter;
import com.telbero.android.lib.controller.SGLifecycleCallbacks;
import com.telbero.android.lib.view.custom.dialog.SGServerConfigDialog;
import com.telbero.android.push.GcmIntentService;
import com.telbero.android.stubs.StorefrontServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.util.ReflectionHelpers;

/** Tests of the app; the start* tests start it as its launcher does. */
@RunWith(RobolectricTestRunner.class)
public class SGAppTest {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * A shadow of the notification manager, so posted notifications can be looked up by tag and
	 * id.
	 */
	private final ShadowNotificationManager notifications = shadowOf(app.getSystemService(NotificationManager.class));
	/**
	 * JUnit creates one instance per test method, so each test gets a fresh server, which
	 * stopServer closes afterwards.
	 */
	private final StorefrontServer server = new StorefrontServer();

	/**
	 * The empty constructor exists to declare Exception, which the server field's initializer can
	 * throw.
	 */
	public SGAppTest() throws Exception {
	}

	@After
	public void stopServer() {
		server.close();
	}

	@Test
	public void startOnNormalScreenOpensSmartphoneScreen() {
		assertStartOpens(SGActivitySmartphone.class);
	}

	@Test
	@Config(qualifiers = "large")
	public void startOnLargeScreenOpensTabletScreen() {
		// The large qualifier makes the startup page choose the tablet screen.
		assertStartOpens(SGActivityTablet.class);
	}

	@Test
	public void pushMessagePostsNotificationThatOpensThePhoneScreenAndOthersPostNothing() {
		// A message with no id, an error type, a deleted type, or no extras at all must post
		// nothing; only the "posted" message yields a notification.
		receive(null, null);
		receive("error", "send_error");
		receive("deleted", "deleted_messages");
		Robolectric.buildIntentService(GcmIntentService.class, new Intent()).handleIntent(); // no extras at all
		Intent tap = receive("posted", null);
		assertEquals(1, notifications.getAllNotifications().size());
		// Notifications are tagged with the push id and numbered by its hashCode, which is also
		// how receive looks them up.
		Notification notification = notifications.getNotification("posted", "posted".hashCode());
		assertEquals("Title", notification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Text", notification.extras.getString(Notification.EXTRA_TEXT));
		assertEquals(SGActivitySmartphone.class.getName(), tap.getComponent().getClassName());
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, tap.getFlags());
		// Joining the extra keys gives a single name, so the tap intent carries exactly one extra:
		// the push id.
		assertEquals("telbero", String.join(",", tap.getExtras().keySet()));
	}

	@Test
	public void openedPushIsReportedOncePerNewId() throws Exception {
		// nanoTime makes the id new on each run, because an id that was already reported is not
		// sent again.
		String id = "opened" + System.nanoTime();
		Intent tap = receive(id, null);
		SGServerConfigDialog.setApiServerUrl(app, server.url("/"));
		ActivityController<SGActivitySmartphone> activity = Robolectric.buildActivity(SGActivitySmartphone.class, tap).setup();
		String requests = server.next(5) + "\n" + server.next(5) + "\n"; // the push and the app version, in either order
		assertTrue(requests, requests.contains("GET /push?") && requests.contains("&id=" + id + "\n"));
		// Delivering the same tap again sends nothing; the changed id sends one request, and after
		// that the queue stays empty.
		activity.newIntent(tap);
		activity.newIntent(new Intent(tap).putExtra("telbero", id + "new"));
		assertTrue(server.next(5).endsWith("&id=" + id + "new"));
		assertNull(server.next(1));
	}

	@Test
	public void dialogOkStoresTheSettingsThatTheNextStartUsesWithoutDialog() throws Exception {
		AlertDialog dialog = showDialog();
		LinearLayout fields = (LinearLayout) shadowOf(dialog).getView();
		((EditText) fields.getChildAt(0)).setText(server.url("/typed/"));
		((EditText) fields.getChildAt(1)).setText("typed id");
		((CheckBox) fields.getChildAt(2)).setChecked(false);
		answer(dialog, AlertDialog.BUTTON_POSITIVE);
		// The typed identifier appears URL-encoded, followed by the app's key and library version,
		// both flags false, and version 1.0.
		String appVersion = "appversion?app=typed%20id&key=testTesttest&lib=1.1.5&tablet=false&debug=false&version=1.0";
		assertEquals("GET /typed/" + appVersion, server.next(5));
		// Pointing the static URL at port 1 shows that the next start takes the URL stored in
		// preferences rather than this one.
		SGServerConfigDialog.setApiServerUrl(app, "http://127.0.0.1:1/");
		SGActivitySmartphone next = Robolectric.buildActivity(SGActivitySmartphone.class).setup().get();
		// "Show on start" was unchecked, so the next start adds no dialog fragment.
		assertNull(next.getSupportFragmentManager().findFragmentByTag("SGServerConfigDialog"));
		assertEquals("GET /typed/" + appVersion, server.next(5));
	}

	@Test
	public void dialogCancelLeavesWithoutSending() throws Exception {
		AlertDialog dialog = showDialog();
		answer(dialog, AlertDialog.BUTTON_NEGATIVE);
		// Cancel finishes the activity, and the server receives nothing.
		assertTrue(dialog.getOwnerActivity().isFinishing());
		assertNull(server.next(1));
	}

	@Test
	public void lifecycleCallbacksTellBackgroundAndForegroundOnlyWhenTheLastActivityStopsOrTheFirstStarts() {
		StringBuilder calls = new StringBuilder();
		SGLifecycleCallbacks callbacks = new SGLifecycleCallbacks(new SGLifecycleListener() {
			@Override
			public void onAppWentToBackground() {
				calls.append("background ");
			}

			@Override
			public void onAppCameToForeground() {
				calls.append("foreground ");
			}
		});
		// Null activities are enough, because these two callbacks only count.
		callbacks.onActivityStarted(null);
		callbacks.onActivityStarted(null);
		// Two starts and one stop leave the count at 1, so nothing is told to the listener yet.
		callbacks.onActivityStopped(null);
		assertEquals("foreground ", calls.toString());
		callbacks.onActivityStopped(null);
		// The count falls from 1 to 0 and fires background, then rises from 0 to 1 and fires
		// foreground again.
		callbacks.onActivityStarted(null);
		assertEquals("foreground background foreground ", calls.toString());
	}

	@Test
	public void failedRequestPostsOneErrorEntryAndInfoEntriesAreDropped() throws Exception {
		SGServerConfigDialog.setApiServerUrl(app, server.url("/api/"));
		ActivityController<SGActivitySmartphone> activity = Robolectric.buildActivity(SGActivitySmartphone.class).setup();
		// The startup version request must arrive before the log URL is pointed at the server, so
		// that it does not mix with log posts.
		assertTrue(server.next(5).startsWith("GET /api/appversion?"));
		SGErrorReporter.getInstance(app).setLogUrl(server.url("/log"));
		activity.stop(); // the app goes to the background, logged at INFO
		SGServerConfigDialog.setApiServerUrl(app, "http://127.0.0.1:1/");
		// The request to port 1 fails, so SGAppController posts one ERROR entry; the earlier INFO
		// background entry is dropped by the level filter, as the final null poll shows.
		activity.get().sendAppVersion();
		// ERROR is 6, so the posted body starts with "6 SGAppController:" followed by the failing
		// URL.
		assertTrue(server.next(5).startsWith("POST /log\n6 SGAppController: http://127.0.0.1:1/appversion?"));
		assertNull(server.next(1));
	}

	@Test
	public void crashIsPostedThenHandedToThePreviousHandler() throws Exception {
		List<Throwable> handedOn = new ArrayList<>();
		// Installed before the activity is set up, so the first crash-reporter getInstance call
		// sees it as the previous default handler.
		Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> handedOn.add(throwable));
		Robolectric.buildActivity(SGActivitySmartphone.class).setup();
		SGCrashReporter.getInstance(app).setLogUrl(server.url("/crash"));
		Thread crashing = new Thread(() -> {
			throw new IllegalStateException("crash");
		});
		crashing.start();
		// join returns only after uncaughtException has run on the crashing thread, and that
		// method waits up to 5 seconds for the post.
		crashing.join();
		assertTrue(server.next(5).startsWith("POST /crash\njava.lang.IllegalStateException: crash"));
		// The previous handler must receive the throwable exactly once.
		assertEquals(1, handedOn.size());
	}

	private void assertStartOpens(Class<? extends SGActivityMain> screen) {
		// The startup page finishes itself once it has started the screen chosen for this
		// configuration.
		SGStartupPage page = Robolectric.buildActivity(SGStartupPage.class).setup().get();
		assertTrue(page.isFinishing());
		Intent started = shadowOf(page).getNextStartedActivity();
		assertEquals(screen.getName(), started.getComponent().getClassName());
		ActivityController<? extends SGActivityMain> controller = Robolectric.buildActivity(screen, started).setup();
		SGActivityMain activity = controller.get();
		// Each layout field must be the view found by its own id. Its resource name must end with
		// the screen's class name minus the 10-character "SGActivity" prefix, for example
		// "Smartphone".
		for (String field : "mainContentLayout navigationBarLayout menuBarLayout contentContainer splashScreenContainer pushOverlayContainer".split(" ")) {
			View view = ReflectionHelpers.getField(activity, field);
			assertSame(view, activity.findViewById(view.getId()));
			assertTrue(field, activity.getResources().getResourceEntryName(view.getId()).endsWith(screen.getSimpleName().substring(10)));
		}
		// The application's private callback list, read by reflection to count registrations.
		List<?> callbacks = ReflectionHelpers.getField(app, "mActivityLifecycleCallbacks");
		// After recreate, the destroyed activity's callbacks must have unregistered themselves.
		controller.recreate();
		assertEquals(1, callbacks.size()); // the live screen's own
	}

	/** @return the intent that a tap on the posted notification starts */
	private Intent receive(String id, String messageType) {
		// A null message_type is read as an ordinary message; the title and text become the
		// notification's content.
		deliver(new Intent().putExtra("telbero", id).putExtra("title", "Title").putExtra("text", "Text").putExtra("message_type", messageType));
		// Without an id there is nothing to look up, so null is returned.
		Notification notification = id == null ? null : notifications.getNotification(id, id.hashCode());
		return notification == null ? null : shadowOf(notification.contentIntent).getSavedIntent();
	}

	/** Broadcasts the message as GCM does and runs the service that the receiver starts under a wake lock. */
	private void deliver(Intent message) {
		app.sendOrderedBroadcast(message.setAction("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName()), null);
		// Idling the main looper runs the receiver, which starts the service under a wake lock.
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(app).getNextStartedService();
		// The wake lock must be held until the service handles the intent and released right
		// after.
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		Robolectric.buildIntentService(GcmIntentService.class, started).handleIntent();
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
	}

	/** Starts a debuggable build pointed at the server, which must get nothing before the dialog is answered. */
	private AlertDialog showDialog() throws InterruptedException {
		// Marking the app debuggable brings up the server-config dialog at start.
		app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
		SGServerConfigDialog.setApiServerUrl(app, server.url("/api/"));
		SGActivitySmartphone activity = Robolectric.buildActivity(SGActivitySmartphone.class).setup().get();
		// Runs pending main-thread work so the dialog fragment is in place before it is looked up.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(server.next(1));
		return (AlertDialog) ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("SGServerConfigDialog")).getDialog();
	}

	private void answer(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		// Idling runs the click handler's follow-up work before the caller checks the server or
		// the activity.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
