package com.velrifen.helper.api.models

import com.google.gson.annotations.SerializedName

// serialises as {"email","password","application_id"}, the "User" of a basic login
class LoginUser(appId: String, val email: String?, val password: String?) {
    @field:SerializedName("application_id")
    val appId = appId
}
