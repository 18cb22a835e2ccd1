package com.velrifen.storyslabandroid.launcher

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.velrifen.helper.utilities.AuthenticationManager
import com.velrifen.storyslabandroid.activities.login.LoginActivity

class LauncherActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AuthenticationManager.getInstance().autoLoginAndUpdateCheck(this)
    }

    // a relogin with an expired OIDC token signs in again through the browser from this screen
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        LoginActivity.onOidcResult(requestCode, data)
    }
}
