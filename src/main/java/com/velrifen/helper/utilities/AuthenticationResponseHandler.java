/*
 * Callback for an authentication outcome: a user, a failure message, or a thrown error.
 */
package com.velrifen.helper.utilities;

import com.velrifen.helper.models.User;

public interface AuthenticationResponseHandler {
    void onSuccess(User user);

    void onFailure(String errorText);

    void onError(Throwable error);
}
