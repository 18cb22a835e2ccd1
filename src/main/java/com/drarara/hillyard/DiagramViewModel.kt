package com.drarara.hillyard

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class DiagramViewModel : ViewModel() {
    // Starts as an empty list: back handling reads its size with !!.
    val displayList = MutableLiveData<ArrayList<SectionItem>>(ArrayList())
}
