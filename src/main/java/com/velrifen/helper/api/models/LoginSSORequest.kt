/*
 * Gson body for a single sign-on login, sending the token as id_token along with state and terms.
 */
package com.velrifen.helper.api.models

import com.google.gson.annotations.SerializedName

// serialises as {"terms","id_token","state"}
class LoginSSORequest(token: String?, state: String, terms: Int) {
    val terms = terms

    @field:SerializedName("id_token")
    val idToken = token

    val state = state
}
