/*
 * Wraps a Data holding a messages flag and a MobileMessage list.
 */
package com.velrifen.helper.sync.periodicsync.models

import com.velrifen.helper.models.MobileMessage

class MessageCheckResponse(val data: Data) {
    class Data(val hasMessages: Boolean, val messages: List<MobileMessage>)
}
