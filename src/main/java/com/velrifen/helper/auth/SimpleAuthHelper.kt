/*
 * Logs the stored live user in to the CMS endpoint with a blocking Retrofit call. It picks single
 * sign-on when the user has both an OIDC id and an OIDC token, and basic email and password login
 * otherwise. With no live user it makes no request and returns null.
 */
package com.velrifen.helper.auth

import android.content.Context
import com.google.gson.JsonObject
import com.velrifen.helper.R
import com.velrifen.helper.api.models.LoginRequest
import com.velrifen.helper.api.models.LoginSSORequest
import com.velrifen.helper.api.models.LoginUser
import com.velrifen.helper.models.User
import com.velrifen.helper.utilities.HelperUtil
import com.velrifen.helper.utilities.SSHttpHelper
import java.io.IOException
import retrofit2.Response

object SimpleAuthHelper {

    @Throws(IOException::class)
    fun authenticateUser(): Response<JsonObject>? {

        val currentUser = User.getLiveUser()

        // An app id saved under the TenantData preferences is used first; the app_id string
        // resource is only the fallback when none was saved.
        val appId = HelperUtil.appContext.getSharedPreferences("TenantData", Context.MODE_PRIVATE).getString("app_id", HelperUtil.appContext.getString(R.string.app_id))

        if((currentUser != null) && (!currentUser.authProviderOidcID.isNullOrEmpty()) && (!currentUser.authProviderOidcToken.isNullOrEmpty())){
            // execute() runs on the calling thread, so callers must stay off the main thread;
            // network failures surface as IOException.
            return SSHttpHelper.getInstance().retrofitService.loginSSO(
                HelperUtil.getCmsEndpoint(false),
                LoginSSORequest(currentUser.authProviderOidcToken, "1234", 0)
            ).execute()
        }else if (currentUser != null){

            return SSHttpHelper.getInstance().retrofitService.loginBasic(
                HelperUtil.getCmsEndpoint(false),
                LoginRequest(LoginUser(appId!!, currentUser.email, currentUser.password))
            ).execute()
        }else {
            return null
        }

    }
}
