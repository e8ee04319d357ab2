/*
 * Posts the four fixed texts of the manual receipt code entry screen when initData is called. The
 * confirm button text fills its points parameter with the points_plural string, as the other
 * collect points screens do. No input handling or validation takes place here.
 */
package com.dorrifen.menuwhite.viewmodels.collectpoints

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

import com.dorrifen.menuwhite.common.SingleLiveEvent
import com.dorrifen.sdk.resources.StringResourceManager
import com.dorrifen.sdk.resources.StringResourceParameter

class EnterReceiptCodeViewModel(private val resources: StringResourceManager): ViewModel() {

    private val _titleText          = SingleLiveEvent<String>()
    private val _descText           = SingleLiveEvent<String>()
    private val _inputViewHint      = SingleLiveEvent<String>()
    private val _btnText            = SingleLiveEvent<String>()


    val titleText: LiveData<String>
            get() =  _titleText

    val descText: LiveData<String>
        get() = _descText

    val inputViewHint: LiveData<String>
        get() = _inputViewHint

    val btnText: LiveData<String>
        get() = _btnText

    fun initData() {
        _titleText.postValue(resources.getString("what_is_the_code"))
        _descText.postValue(resources.getString("find_barcode_desc"))
        _inputViewHint.postValue(resources.getString("receipt_code"))
        _btnText.postValue(resources.getString("confirm", StringResourceParameter("points", resources.getString("points_plural"))))
    }
}
