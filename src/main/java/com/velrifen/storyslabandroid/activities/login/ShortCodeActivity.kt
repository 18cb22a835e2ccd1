/*
 * Picks the tenant from a short code typed by the user and sends it as the subdomain of an
 * app-data request. On success the code and app id are saved under TenantData, the application
 * becomes current, the shared HTTP headers are refreshed and the login screen starts; failures and
 * errors show their text in the message view.
 */
package com.velrifen.storyslabandroid.activities.login

import android.content.Context
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.velrifen.helper.launcher.ActivityLauncherDelegateManager
import com.velrifen.helper.models.ApplicationModel
import com.velrifen.helper.utilities.AuthenticationManager
import com.velrifen.helper.utilities.SSHttpHelper
import com.velrifen.storyslabandroid.R

class ShortCodeActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_short_code)
        val message = findViewById<TextView>(R.id.short_code_message)
        if (intent.getBooleanExtra(AuthenticationManager.EXTRA_PROMPT_ERROR, false)) message.setText(R.string.login_prompt_error)
        findViewById<Button>(R.id.short_code_button).setOnClickListener {
            // Surrounding spaces are trimmed before the code is sent.
            val code = findViewById<EditText>(R.id.short_code).text.toString().trim()
            val http = SSHttpHelper.getInstance()
            http.requestAsync(http.retrofitService.getAppDataBySubdomain(code), object : SSHttpHelper.SSHttpHandler {
                override fun onSuccess(response: JsonObject) {
                    val app = Gson().fromJson(response, ApplicationModel::class.java)
                    // The login screen reads subdomain from here to request this tenant's data.
                    getSharedPreferences("TenantData", Context.MODE_PRIVATE).edit().putString("subdomain", code).putString("app_id", app.id).apply()
                    ApplicationModel.storeAsCurrentApplication(app)
                    // Must follow the save, since it reads app_id from TenantData; apply updates
                    // the in-memory values at once.
                    http.refreshHeaders()
                    startActivity(ActivityLauncherDelegateManager.getLoginIntent(this@ShortCodeActivity))
                }

                override fun onFailure(failure: String?) {
                    message.text = failure
                }

                override fun onError(t: Throwable) {
                    message.text = t.message
                }
            })
        }
    }
}
