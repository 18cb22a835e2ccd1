package com.velrifen.helper.sync.periodicsync.models

class AppUpdateCheckResponse(val appUpdate: Boolean)
