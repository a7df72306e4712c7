/*
 * Covers phone sign-in and the profile screen: LoginActivity's number check,
 * PhoneVerificationActivity's code entry and resend, and UpdateUserActivity's save. Codes are read
 * from PhoneAuthProvider.inbox, which is keyed by the number with its +91 prefix and holds the
 * latest code sent. A test can therefore type the right code or one that is certainly wrong.
 * verification() opens the code screen for the test number and waits until its status text names
 * it, and confirm() types a code and presses Confirm. Outcomes are checked through the next
 * started activity and the values stored in SP, such as LOGIN_STATUS, USER_ID and CUSTOMER_NAME.
 */
package com.norvazo.citypointrestaurant

import android.content.Intent
import android.view.View
import android.widget.EditText

import com.google.firebase.auth.PhoneAuthProvider
import com.norvazo.citypointrestaurant.activities.LoginActivity
import com.norvazo.citypointrestaurant.activities.PhoneVerificationActivity
import com.norvazo.citypointrestaurant.activities.UpdateUserActivity
import com.norvazo.citypointrestaurant.helper.SP

import okhttp3.OkHttpClient

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

import java.util.logging.Handler
import java.util.logging.LogRecord
import java.util.logging.Logger

class SignInTest : AppTest() {
    /**
     * This ten-digit number is accepted by the login screen, and the verification flow sends to it
     * with +91 added.
     */
    private val phone = "9876543210"

    private fun verification() = Robolectric.buildActivity(PhoneVerificationActivity::class.java,
        Intent(app, PhoneVerificationActivity::class.java).putExtra("phone", phone)).setup().get()
            .also { screen -> waitFor("the SMS") { screen.text(R.id.txtStatus).contains(phone) } }

    private fun PhoneVerificationActivity.confirm(code: String) {
        findViewById<EditText>(R.id.etOTP).setText(code)
        findViewById<View>(R.id.btnConfirm).click()
    }

    @Test
    fun aTenDigitNumberOpensTheVerification() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<EditText>(R.id.etMobileNo).setText(phone)
        login.findViewById<View>(R.id.btnLogin).click()
        // nextStartedActivity removes the intent it returns, so each later call reads the
        // following launch.
        val next = shadowOf(login).nextStartedActivity
        assertEquals(PhoneVerificationActivity::class.java.name, next.component!!.className)
        assertEquals(phone, next.getStringExtra("phone"))

        login.findViewById<View>(R.id.txtTermsConditions).click()
        assertEquals(app.getString(R.string.link_terms_conditions), shadowOf(login).nextStartedActivity.dataString)
        login.findViewById<View>(R.id.txtPrivacyPolicy).click()
        assertEquals(app.getString(R.string.link_privacy_policy), shadowOf(login).nextStartedActivity.dataString)
        login.findViewById<View>(R.id.imgBack).click()
        assertTrue(login.isFinishing)
    }

    @Test
    fun aShortNumberWarns() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<EditText>(R.id.etMobileNo).setText("98765")
        login.findViewById<View>(R.id.btnLogin).click()
        // A five-digit number starts nothing and only shows the phone-number warning.
        assertNull(shadowOf(login).nextStartedActivity)
        assertEquals(app.getString(R.string.please_enter_valid_phone_number), shownDialogText())
    }

    @Test
    fun theSentCodeSignsANewCustomerInAndOpensTheProfile() {
        // Every OkHttp log message is collected during the sign-in, so the test can check that
        // none of them contains the phone number.
        val logged = ArrayList<String>()
        val okHttpLog = Logger.getLogger(OkHttpClient::class.java.name)
        val log = object : Handler() {
            override fun publish(record: LogRecord) { logged.add(record.message) }
            override fun flush() {}
            override fun close() {}
        }
        okHttpLog.addHandler(log)
        val screen = verification()
        assertEquals("We have sent SMS on +91$phone", screen.text(R.id.txtStatus))
        // getValue throws when the inbox holds no entry for the number.
        screen.confirm(PhoneAuthProvider.inbox.getValue("+91$phone"))
        // peekNextStartedActivity leaves the intent queued, so the next line can still take it.
        waitFor("the profile") { shadowOf(screen).peekNextStartedActivity() != null }
        assertEquals(UpdateUserActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
        // A successful sign-in stores LOGIN_STATUS as SP_TRUE, the bare ten-digit number and a
        // non-empty USER_ID.
        assertEquals("SP_TRUE", SP[app, "LOGIN_STATUS"])
        assertEquals(phone, SP[app, "CUSTOMER_MOBILE"])
        assertNotEquals("", SP[app, "USER_ID"])
        // The handler is detached before the assertion below.
        okHttpLog.removeHandler(log)
        assertEquals(listOf<String>(), logged.filter { phone in it })
    }

    @Test
    fun shortAndWrongCodesAreRefused() {
        val screen = verification()
        // A three-digit code is refused on length, before any comparison with the sent code.
        screen.confirm("123")
        assertEquals(app.getString(R.string.please_enter_valid_otp_code), shownDialogText())
        val sent = PhoneAuthProvider.inbox.getValue("+91$phone")
        // Picks a six-digit code that differs from the one sent: 111111 if the sent code is
        // 000000, otherwise 000000.
        screen.confirm(if (sent == "000000") "111111" else "000000")
        waitFor("the refusal") { shownDialogText() == app.getString(R.string.message_incorrect_otp) }
        assertNull(shadowOf(screen).nextStartedActivity)
        // The refused code must leave LOGIN_STATUS empty and start no screen.
        assertEquals("", SP[app, "LOGIN_STATUS"])
    }

    @Test
    fun confirmAndResendBeforeAnyCodeWasSentWarn() {
        // The two-digit number "12" is refused, so no code exists. A six-digit code still gets the
        // invalid-code warning, and resend is refused again with the phone-number message.
        val screen = Robolectric.buildActivity(PhoneVerificationActivity::class.java,
            Intent(app, PhoneVerificationActivity::class.java).putExtra("phone", "12")).setup().get()
        waitFor("the refusal") { shownDialogText() == app.getString(R.string.message_invalid_phone_number) }
        screen.confirm("123456")
        assertEquals(app.getString(R.string.please_enter_valid_otp_code), shownDialogText())
        screen.findViewById<View>(R.id.llResendOTP).click()
        waitFor("the refusal") { shownDialogText() == app.getString(R.string.message_invalid_phone_number) }
    }

    @Test
    fun aReturningCustomerWithANameGoesToTheDashboardWithAResentCode() {
        signedIn(phone, "Asha Patel")
        // Clearing SP keeps the account on the server but removes it from the app, which sets up
        // the returning-customer case.
        SP.remove(app)
        val screen = verification()
        val first = PhoneAuthProvider.inbox.getValue("+91$phone")
        screen.findViewById<View>(R.id.llResendOTP).click()
        // Resend replaces the inbox entry with a different code, and only the newest code is then
        // typed.
        assertNotEquals(first, PhoneAuthProvider.inbox["+91$phone"])
        screen.confirm(PhoneAuthProvider.inbox.getValue("+91$phone"))
        waitFor("the dashboard") { shadowOf(screen).peekNextStartedActivity() != null }
        assertEquals(Dashboard::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
        // The customer already has a name on the server, so sign-in goes to the dashboard and
        // stores that name locally.
        assertEquals("Asha Patel", SP[app, "CUSTOMER_NAME"])
    }

    @Test
    fun theProfileIsSavedOnTheServerThenTheDashboardOpens() {
        val userId = signedIn(phone, "Asha Patel")
        // The profile screen fills its fields from SP, so the email is stored before the screen
        // opens.
        SP.save(app, "CUSTOMER_EMAIL", "asha@example.com")
        val profile = Robolectric.buildActivity(UpdateUserActivity::class.java).setup().get()
        assertEquals("Asha Patel", profile.text(R.id.etName))
        assertEquals("asha@example.com", profile.text(R.id.etEmail))
        assertEquals(phone, profile.text(R.id.etPhoneNumber))

        profile.findViewById<EditText>(R.id.etName).setText("Asha Mehta")
        profile.findViewById<View>(R.id.llSaveDetails).click()
        waitFor("the dashboard") { shadowOf(profile).peekNextStartedActivity() != null }
        assertEquals(Dashboard::class.java.name, shadowOf(profile).nextStartedActivity.component!!.className)
        assertEquals("Asha Mehta", SP[app, "CUSTOMER_NAME"])
        // The new name must reach the server, where it is read back through the sign-in endpoint,
        // and USER_ID must stay the same.
        assertEquals("Asha Mehta", call("Authentication/user_auth", mapOf("mobile_number" to phone)).getJSONObject("data").getString("customer_name"))
        assertEquals(userId, SP[app, "USER_ID"])
    }

    @Test
    fun aShortNameWarnsAndTheDrawersEditReturnsAfterSaving() {
        signedIn(phone, "Asha Patel")
        val profile = Robolectric.buildActivity(UpdateUserActivity::class.java,
            Intent(app, UpdateUserActivity::class.java).putExtra("SELECT_LIST", "SELECT_LIST")).setup().get()
        // Three letters are refused and four are accepted, so the minimum name length lies between
        // them.
        profile.findViewById<EditText>(R.id.etName).setText("Ash")
        profile.findViewById<View>(R.id.llSaveDetails).click()
        assertEquals(app.getString(R.string.please_enter_valid_name), shownDialogText())

        profile.findViewById<EditText>(R.id.etName).setText("Asha")
        profile.findViewById<View>(R.id.llSaveDetails).click()
        waitFor("the return") { profile.isFinishing }
        // When opened with SELECT_LIST, as the dashboard's edit icon does, a successful save
        // finishes the screen and starts nothing else.
        assertNull(shadowOf(profile).nextStartedActivity)
        assertEquals("Asha", SP[app, "CUSTOMER_NAME"])
    }
}
