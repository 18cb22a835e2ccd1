package com.velrifen.helper.sync.models

import com.velrifen.helper.models.SearchTerm

class SearchTermsResponse(val success: Boolean, val data: List<SearchTerm>)
