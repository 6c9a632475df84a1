/*
 * Calls MainService through its AIDL interface. The tests cover answers before any database is
 * opened, reads from each table set of the installed database, delivery of pictures to registered
 * callbacks, two clients asking at once, and screens unbinding when left. Some tests bind a fresh
 * service directly through onBind; others start the app through App first, so the database file is
 * installed.
 */
package com.privelor.toeflwords;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import com.privelor.toeflwords.service.ICallback;
import com.privelor.toeflwords.service.IService;
import com.privelor.toeflwords.service.MainService;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MainServiceTest {

	/**
	 * Records the last picture bytes passed to showResult. The name and detail callbacks are
	 * accepted and ignored.
	 */
	static class Listener extends ICallback.Stub {
		byte[] picture;

		public void showResult(byte[] result) {
			picture = result;
		}

		public void showResultName(String result) {
		}

		public void showResultDetailed(String result) {
		}
	}

	private static IService bind(ServiceController<MainService> controller) {
		return IService.Stub.asInterface(controller.get().onBind(new Intent()));
	}

	/**
	 * With no database opened, text queries give null and number queries give 0. quertyAPictureSvr
	 * gives 1, against the 0 that the picture test gets once pictureid 7 exists.
	 */
	@Test
	public void callsBeforeAnOpenAnswerZeroOneOrNull() throws Exception {
		IService service = bind(Robolectric.buildService(MainService.class).create());
		assertNull(service.quertyAWordsNameSvr(1, 39450001));
		assertNull(service.quertyAWordsDetailSvr(1, 39450001));
		assertEquals(0, service.quertyAWordsRecStateSvr(1, 39450001));
		assertEquals(0, service.quertyBookIdSvr(6, 43480001));
		assertEquals(0, service.updateRecStateSvr(1, 39450001, 4));
		assertEquals(0, service.quertyContendIdByBookIdSvr(6, 43470001));
		assertEquals(1, service.quertyAPictureSvr(1, 7));
	}

	@Test
	public void installedDatabaseAnswersEveryTable() throws Exception {
		App.start();
		IService service = App.bind();
		service.OpenDbWords(1);
		// A fresh UserManualW5 is built only to read idWordInDb. The test expects entry i to be a
		// word id whose name starts with the letter 'a' + i, for all 26 letters.
		int[] letters = new UserManualW5().idWordInDb;
		for (int i = 0; i < 26; i++) {
			assertEquals('a' + i, service.quertyAWordsNameSvr(1, letters[i]).charAt(0));
			assertTrue(service.quertyAWordsDetailSvr(1, letters[i]).length() > 3);
		}
		// Set 4 returns the id in front of the sentence and links 43460001 to 43461007. Set 6
		// links 43480001 to 43470001, and quertyContendIdByBookIdSvr maps 43470002 in set 6 to
		// 43480006.
		assertEquals("43460001 The two buildings touch", service.quertyAWordsNameSvr(4, 43460001));
		assertEquals(43461007, service.quertyBookIdSvr(4, 43460001));
		assertEquals("No.01 Verbs: body", service.quertyAWordsNameSvr(3, 43461001));
		assertEquals("mind", service.quertyAWordsNameSvr(5, 43470001));
		assertEquals("noddle", service.quertyAWordsNameSvr(6, 43480001));
		assertEquals(43470001, service.quertyBookIdSvr(6, 43480001));
		assertEquals(43480006, service.quertyContendIdByBookIdSvr(6, 43470002));

		// The state is read after a name query for the same word, the order these tests always
		// use. After the update it reads 4.
		service.updateRecStateSvr(1, 39450002, 4);
		service.quertyAWordsNameSvr(1, 39450002);
		assertEquals(4, service.quertyAWordsRecStateSvr(1, 39450002));
	}

	@Test
	public void pictureReachesRegisteredCallbacksUntilTheServiceIsDestroyed() throws Exception {
		App.start();
		// The row is inserted straight into the installed file, so pictureid 7 exists with known
		// bytes, 1, 2, 3.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(RuntimeEnvironment.getApplication()
				.getDatabasePath("toeflwords.db").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		ContentValues picture = new ContentValues();
		picture.put("pictureid", 7);
		picture.put("fzip", new byte[] { 1, 2, 3 });
		db.insert("apicture100", null, picture);
		db.close();

		// The controller is kept so the service can be destroyed later while the binder stays in
		// hand.
		ServiceController<MainService> controller = Robolectric.buildService(MainService.class).create();
		IService service = bind(controller);
		Listener registered = new Listener();
		Listener unregistered = new Listener();
		service.registerCallback(registered);
		service.registerCallback(unregistered);
		// Only the listener still registered may receive the bytes.
		service.unregisterCallback(unregistered);
		service.OpenDbPic(1);
		// 0 means the picture was found. The registered listener already holds the bytes when the
		// call returns.
		assertEquals(0, service.quertyAPictureSvr(1, 7));
		assertArrayEquals(new byte[] { 1, 2, 3 }, registered.picture);
		assertNull(unregistered.picture);

		// After destroy, the binder still takes the call, but no registered callback receives the
		// picture.
		controller.destroy();
		registered.picture = null;
		service.quertyAPictureSvr(1, 7);
		assertNull(registered.picture);
	}

	@Test
	public void twoClientsAskingForPicturesAtOnceAreBothAnswered() throws Exception {
		IService service = bind(Robolectric.buildService(MainService.class).create());
		service.OpenDbPic(1);
		AtomicReference<Throwable> failure = new AtomicReference<>();
		Thread other = new Thread(() -> {
			try {
				service.quertyAPictureSvr(1, 7);
			} catch (Throwable e) {
				failure.set(e);
			}
		});
		AtomicInteger calls = new AtomicInteger();
		service.registerCallback(new Listener() {
			public void showResult(byte[] result) {
				// the other client asks while this answer is still being delivered
				if (calls.getAndIncrement() == 0) {
					other.start();
					try {
						other.join(200);
					} catch (InterruptedException e) {
					}
				}
			}
		});
		service.quertyAPictureSvr(1, 7);
		other.join();
		assertNull(failure.get());
		assertEquals(2, calls.get());
	}

	@Test
	public void everyScreenUnregistersAndUnbindsWhenItIsLeft() throws Exception {
		UserManualWa wa = App.start();
		IService service = App.bind();
		App.leave(App.press(wa, R.id.bt320));
		App.leave(App.open(UserManualW14.class, "8008"));
		App.leave(App.open(UserManualW15.class, "81"));
		App.leave(App.open(UserManualW16.class, "9008"));
		App.leave(App.open(UserManualW17.class, "91"));
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().isEmpty());
		ShadowLog.clear();
		service.quertyAPictureSvr(1, 7);
		assertTrue(ShadowLog.getLogs().stream().noneMatch(log -> log.msg.contains("quertyAPictureSvr")));
	}
}
