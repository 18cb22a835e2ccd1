/*
 * Sign-in screen: it loads the current application, stores it, then labels the basic sign-in
 * button with the app's prompt and adds one button per OIDC provider. Both ways report back
 * through this activity's handler methods: success stores the live user and passes on to
 * AuthenticationManager, while failures and errors put their text in the message view. The
 * browser's OIDC answer returns through onActivityResult to onOidcResult.
 */
package com.velrifen.storyslabandroid.activities.login

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.velrifen.helper.api.models.LoginRequest
import com.velrifen.helper.api.models.LoginUser
import com.velrifen.helper.models.ApplicationAuthProviderBasic
import com.velrifen.helper.models.ApplicationAuthProviderOIDC
import com.velrifen.helper.models.ApplicationModel
import com.velrifen.helper.models.User
import com.velrifen.helper.utilities.AuthenticationManager
import com.velrifen.helper.utilities.AuthenticationResponseHandler
import com.velrifen.helper.utilities.SSHttpHelper
import com.velrifen.storyslabandroid.R
import net.openid.appauth.AuthorizationResponse

class LoginActivity : AppCompatActivity(), AuthenticationResponseHandler {
    private lateinit var message: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        message = findViewById(R.id.login_message)
        if (intent.getBooleanExtra(AuthenticationManager.EXTRA_PROMPT_ERROR, false)) message.setText(R.string.login_prompt_error)

        // the current application (sign-in prompt, OIDC providers) comes first
        val subdomain = getSharedPreferences("TenantData", Context.MODE_PRIVATE).getString("subdomain", null)
        val api = SSHttpHelper.getInstance().retrofitService
        // Both conditions are needed: a dynamic-tenant build with no stored subdomain still asks
        // for the default app data.
        val call = if (resources.getBoolean(R.bool.isDynamicTenant) && subdomain != null) api.getAppDataBySubdomain(subdomain) else api.getAppData()
        SSHttpHelper.getInstance().requestAsync(call, object : SSHttpHelper.SSHttpHandler {
            override fun onSuccess(response: JsonObject) = showApplication(Gson().fromJson(response, ApplicationModel::class.java))
            // Qualified with the activity, because inside this object a plain onFailure would call
            // the object's own method again.
            override fun onFailure(message: String?) = this@LoginActivity.onFailure(message)
            override fun onError(t: Throwable) = this@LoginActivity.onError(t)
        })
    }

    private fun showApplication(app: ApplicationModel) {
        ApplicationModel.storeAsCurrentApplication(app)
        val signIn = findViewById<Button>(R.id.login_button)
        signIn.text = app.loginBasicPrompt
        signIn.isEnabled = true
        signIn.setOnClickListener {
            // Read at click time, so an app id saved by the short-code screen is used.
            val appId = getSharedPreferences("TenantData", Context.MODE_PRIVATE).getString("app_id", getString(R.string.app_id))!!
            // Both fields are trimmed, so stray spaces around the email or password are dropped.
            val user = LoginUser(appId, text(R.id.login_email), text(R.id.login_password))
            ApplicationAuthProviderBasic().login(this, Gson().toJsonTree(LoginRequest(user)).asJsonObject, this)
        }
        val providers = findViewById<LinearLayout>(R.id.login_providers)
        // A null provider list adds no buttons.
        for (provider in app.oidcProviders.orEmpty()) {
            providers.addView(Button(this).apply {
                text = provider.readableName
                setOnClickListener { provider.login(this@LoginActivity, null, this@LoginActivity) }
            })
        }
    }

    private fun text(id: Int) = findViewById<EditText>(id).text.toString().trim()

    override fun onSuccess(user: User) {
        // The user is stored first, before the follow-up check runs.
        User.storeAsLiveUser(user)
        AuthenticationManager.getInstance().autoLoginAndUpdateCheck(this)
    }

    override fun onFailure(errorText: String?) {
        message.text = errorText
    }

    override fun onError(error: Throwable) {
        message.text = error.message
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result is passed on; onOidcResult ignores codes other than the OIDC one.
        onOidcResult(requestCode, data)
    }

    /**
     * Kept on the companion so it can be called without a LoginActivity instance.
     */
    companion object {
        // the browser's answer to an OIDC sign-in: the code goes to the token endpoint
        fun onOidcResult(requestCode: Int, data: Intent?) {
            if (requestCode == ApplicationAuthProviderOIDC.RC_OIDC_AUTH) {
                // With no sign-in in progress nothing happens; a null intent passes a null
                // response on.
                ApplicationAuthProviderOIDC.getAuthInProgress()?.FetchIDTokenWithAuthResponse(data?.let { AuthorizationResponse.fromIntent(it) })
            }
        }
    }
}
