/*
 * Loads the questionnaire list into uiState and sets loadingState around each request.
 */
package com.obnotec.zliot.ui.message

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.obnotec.zliot.base.BaseViewModel
import com.obnotec.zliot.data.network.Api
import kotlinx.coroutines.launch

/**
 * 问卷调查列表页 ViewModel
 */
class QuestionnaireViewModel : BaseViewModel() {

    private val _uiState = MutableLiveData(QuestionnaireUiState())
    val uiState: LiveData<QuestionnaireUiState> = _uiState

    fun loadList() {
        viewModelScope.launch {
            loadingState.value = true
            try {
                // Called before the list fetch. If it throws, the fetch is skipped and the catch
                // clears the list.
                Api.userReadySurveyMessage(3)
                val resp = Api.getAppUserQuestionSurvey()
                // A status other than 0, or null data, yields an empty list rather than keeping
                // the old items.
                val list = if (resp.status == 0) resp.data ?: emptyList() else emptyList()
                _uiState.value = QuestionnaireUiState(list)
            } catch (e: Exception) {
                _uiState.value = QuestionnaireUiState()
            } finally {
                loadingState.value = false
            }
        }
    }
}
