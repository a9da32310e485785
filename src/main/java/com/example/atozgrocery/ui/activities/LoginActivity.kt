/*
 * Signs a user in with email and password, reads that user's document to choose the next screen,
 * then closes itself. Control runs from the button's listener to the sign-in task and, on success,
 * to openHome's single read.
 */
package com.example.atozgrocery.ui.activities

import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.example.atozgrocery.databinding.ActivityLoginBinding
import com.example.atozgrocery.ui.admin.AdminDashboardActivity
import com.example.atozgrocery.ui.employee.EmployeeDashboardActivity
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore

/**
 * Signs in, then opens the screen of the user's role in users/{uid}: "owner", "employee", or any
 * other (or none) for a customer.
 */
class LoginActivity : AppCompatActivity() {

    private lateinit var binding: ActivityLoginBinding
    private val auth = FirebaseAuth.getInstance()
    private val db = FirebaseFirestore.getInstance()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLoginBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.btnLogin.setOnClickListener {
            val email = binding.inputEmail.text.toString().trim()
            val password = binding.inputPassword.text.toString().trim()
            // Both fields are trimmed first, so input of spaces alone counts as empty and no
            // sign-in is tried; a password is also sent without spaces at its ends.
            if (email.isEmpty() || password.isEmpty()) {
                Toast.makeText(this, "ای میل اور پاس ورڈ درج کریں", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }

            // A failed sign-in, such as a wrong password, only shows a toast with the exception's
            // message, and the screen stays open for another try.
            auth.signInWithEmailAndPassword(email, password)
                .addOnSuccessListener { result -> openHome(result.user!!.uid) }
                .addOnFailureListener {
                    Toast.makeText(this, "لاگ ان ناکام: ${it.message}", Toast.LENGTH_SHORT).show()
                }
        }
    }

    /**
     * Reads users/{uid} once. A missing document or one without a role gives null and falls to the
     * customer screen; if the read itself fails, no listener runs and the login screen stays.
     */
    private fun openHome(uid: String) {
        db.collection("users").document(uid).get()
            .addOnSuccessListener { doc ->
                val screen = when (doc.getString("role")) {
                    "owner" -> AdminDashboardActivity::class.java
                    "employee" -> EmployeeDashboardActivity::class.java
                    else -> MainActivity::class.java
                }
                startActivity(Intent(this, screen))
                // Closing the login screen means Back from the opened screen does not return to
                // it.
                finish()
            }
    }
}
