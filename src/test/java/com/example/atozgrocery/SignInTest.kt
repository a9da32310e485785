/*
 * Checks the login screen from the user's side. signInFromLauncher types an email and password
 * into LoginActivity and presses the login button. The tests then read which activity was started
 * and which toast was shown. Accounts are made beforehand with signIn, which also stores the role
 * the app looks up after login.
 */
package com.example.atozgrocery

import com.example.atozgrocery.ui.activities.LoginActivity
import com.example.atozgrocery.ui.activities.MainActivity
import com.example.atozgrocery.ui.admin.AdminDashboardActivity
import com.example.atozgrocery.ui.employee.EmployeeDashboardActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SignInTest {

    private fun signInFromLauncher(email: String, password: String): LoginActivity {
        val login = start(LoginActivity::class.java)
        login.type(R.id.inputEmail, email)
        login.type(R.id.inputPassword, password)
        login.click(R.id.btnLogin)
        return login
    }

    @Test fun signInOpensTheScreenOfTheRole() {
        signIn("owner@shop.pk", "owner")
        signIn("rider@shop.pk", "employee")
        mapOf(
            "new@shop.pk" to MainActivity::class.java,
            "owner@shop.pk" to AdminDashboardActivity::class.java,
            "rider@shop.pk" to EmployeeDashboardActivity::class.java
        ).forEach { (email, screen) ->
            val login = signInFromLauncher(email, "secret")
            assertEquals(screen.name, started(login)!!.component!!.className)
            assertTrue(login.isFinishing)
        }
    }

    @Test fun emptyFieldsAndAWrongPasswordAreRefused() {
        // An empty password is refused on the screen itself, so no activity is started.
        val empty = signInFromLauncher("new@shop.pk", "")
        assertEquals("ای میل اور پاس ورڈ درج کریں", toast())
        assertNull(started(empty))

        // This makes the account with the password "secret", so the later sign-in with "other"
        // fails with a toast.
        signIn("new@shop.pk")
        val wrong = signInFromLauncher("new@shop.pk", "other")
        assertTrue(toast()!!.startsWith("لاگ ان ناکام"))
        assertNull(started(wrong))
    }
}
