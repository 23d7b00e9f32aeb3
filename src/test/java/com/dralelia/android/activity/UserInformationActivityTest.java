/*
 * Exercises the user information screen: logout, which saved addresses are marked, and sharing an
 * invite by SMS to a picked contact. Before each test the app is pointed at an address where
 * nothing listens, and after each test the property is cleared. The address test overrides it with
 * a running TaxiServer. The SMS test installs the nested Contacts provider, so the picked contact
 * can be resolved to a phone number without a device address book.
 */
package com.dralelia.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.widget.TextView;

import com.draratra.taxi96568.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.net.URL;

import taxiserver.TaxiServer;

@RunWith(RobolectricTestRunner.class)
public class UserInformationActivityTest {

	@Before
	public void noServer() {
		// getUserInfo is sent on resume; with nothing listening it fails at once.
		System.setProperty("taxi.server", "http://127.0.0.1:1");
	}

	@After
	public void clearServer() {
		System.clearProperty("taxi.server");
	}

	@Test
	public void logoutClearsTheStoredLoginAndReturns502() {
		SharedPreferences user = RuntimeEnvironment.getApplication().getSharedPreferences("user_id", Context.MODE_PRIVATE);
		// commit() writes the login synchronously, so setup() sees it.
		user.edit().putString("uid", "7").putString("us_phone", "13912345678").putString("nickName", "Tom")
				.putString("token", "t").commit();
		UserInformationActivity activity = Robolectric.buildActivity(UserInformationActivity.class, new Intent())
				.setup().get();
		// The stored phone is shown masked: 13912345678 keeps its first three and last four
		// digits, giving 139****5678.
		assertEquals("139****5678", ((TextView) activity.findViewById(R.id.tv_us_phone)).getText().toString());

		activity.findViewById(R.id.btn_user_infor_is_exit).performClick();
		// Logout returns result 502, removes uid and token from the preferences and finishes, with
		// no looper draining needed.
		assertEquals(502, shadowOf(activity).getResultCode());
		assertNull(user.getString("uid", null));
		assertNull(user.getString("token", null));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void onlyTheSavedAddressesAreFlagged() throws Exception {
		TaxiServer server = TaxiServer.start();
		// This overrides the unreachable address set in @Before; clearServer removes it
		// afterwards, which is why finally only stops the server.
		System.setProperty("taxi.server", server.baseUrl());
		try {
			String uid = server.signIn("13912345678", "");
			// the home address is saved as the address editor saves it; work and common are unset
			new URL(server.baseUrl() + "/xxx/index.php/passenger_v_1_2/user/address?uid=" + uid
					+ "&type=1&address=Futian&address_lat=22.54&address_lon=114.05").openStream().close();
			// The uid from signIn ties the stored login to the account that holds the saved home
			// address.
			RuntimeEnvironment.getApplication().getSharedPreferences("user_id", Context.MODE_PRIVATE).edit()
					.putString("uid", uid).putString("us_phone", "13912345678").commit();
			UserInformationActivity activity = Robolectric.buildActivity(UserInformationActivity.class, new Intent())
					.setup().get();
			TextView balance = activity.findViewById(R.id.tv_us_balance_one);
			long deadline = System.currentTimeMillis() + 10000;
			// A balance ending in the yuan sign shows that the user info answer has been applied.
			// The flags are read only after that, because before then they may still show their
			// initial state.
			while (!balance.getText().toString().endsWith("元") && System.currentTimeMillis() < deadline) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(20);
			}
			// Only type 1, the home address, was saved, so home is selected while work and common
			// are not.
			assertTrue(activity.findViewById(R.id.iv_common_addr_home).isSelected());
			assertFalse(activity.findViewById(R.id.iv_common_addr_work).isSelected());
			assertFalse(activity.findViewById(R.id.iv_common_addr_common).isSelected());
		} finally {
			server.stop();
		}
	}

	@Test
	public void theSmsShareIsWrittenToThePickedContact() {
		// Registers the Contacts class below under the contacts authority, so the app's contact
		// queries reach it.
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		RuntimeEnvironment.getApplication().getSharedPreferences("user_id", Context.MODE_PRIVATE).edit()
				.putString("uid", "7").putString("us_phone", "13912345678").commit();
		UserInformationActivity activity = Robolectric.buildActivity(UserInformationActivity.class, new Intent())
				.setup().get();
		// Share opens a popup window whose message icon starts a contact pick for a result.
		activity.findViewById(R.id.rl_user_info_share).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.iv_sharemenu_message).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());

		// Feeds back contact 1 as the pick. The app then looks up that contact's number through
		// the provider and starts an SMS to it.
		shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "1")));
		Intent sms = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:13800000001", sms.getDataString());
		// The message body must carry the invite link with the user's own phone.
		assertTrue(sms.getStringExtra("sms_body").contains("redbox/?old_phone=13912345678"));
	}

	/** The phone's contacts: contact 1 with one mobile number. */
	public static class Contacts extends ContentProvider {
		/**
		 * Phone-data queries get contact 1's mobile number 13800000001, but only when the
		 * selection is exactly contact_id = 1 with that spacing; any other selection gets an empty
		 * cursor. Every other URI gets a single contact, id 1, marked as having a number.
		 */
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			if (uri.toString().startsWith(ContactsContract.CommonDataKinds.Phone.CONTENT_URI.toString())) {
				MatrixCursor phones = new MatrixCursor(new String[] { Phone.NUMBER, Phone.TYPE });
				if ((Phone.CONTACT_ID + " = 1").equals(selection)) {
					phones.addRow(new Object[] { "13800000001", Phone.TYPE_MOBILE });
				}
				return phones;
			}
			MatrixCursor contacts = new MatrixCursor(new String[] { Phone._ID, Phone.HAS_PHONE_NUMBER });
			contacts.addRow(new Object[] { 1, 1 });
			return contacts;
		}

		@Override
		public boolean onCreate() {
			// Reports successful creation; the provider has no state to set up.
			return true;
		}

		/**
		 * The remaining operations do nothing: they return no type and no inserted URI, and report
		 * zero rows deleted or updated.
		 */
		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
