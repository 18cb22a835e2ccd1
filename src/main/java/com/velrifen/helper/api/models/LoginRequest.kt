/*
 * Gson body for a basic login; terms is sent as 0 on every request.
 */
package com.velrifen.helper.api.models

import com.google.gson.annotations.SerializedName

// serialises as {"terms":0,"User":{...}}
class LoginRequest(user: LoginUser) {
    val terms = 0

    @field:SerializedName("User")
    val user = user
}
