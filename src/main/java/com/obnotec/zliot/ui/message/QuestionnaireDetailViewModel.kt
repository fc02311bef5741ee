/*
 * Loads a survey's questions and submits its answers, and exposes both to the screen through
 * LiveData. loadDetail fetches the rows and turns types 1 and 2 into option lists and type 3 into
 * a fill-in with a placeholder. It drops other types and publishes the list to detailLoaded.
 * submit posts an answer JSON string the caller has already built, runs the callback on success,
 * and otherwise toasts the server or exception message. Both methods toggle loadingState from
 * BaseViewModel, and the submitting flag blocks a second submit while one is in flight.
 */
package com.obnotec.zliot.ui.message

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.obnotec.zliot.base.BaseViewModel
import com.obnotec.zliot.data.model.QuestionSurveyDetailDto
import com.obnotec.zliot.data.network.Api
import com.obnotec.zliot.utils.CenterToast
import com.google.gson.JsonParser
import kotlinx.coroutines.launch

/**
 * 问卷详情：拉取题目，提交答案
 */
class QuestionnaireDetailViewModel : BaseViewModel() {

    /**
     * Gets an empty list on a non-zero status, on null data or on any caught exception, so
     * observers cannot tell a failure from a survey with no questions.
     */
    private val _detailLoaded = MutableLiveData<List<QuestionRuntime>>()
    internal val detailLoaded: LiveData<List<QuestionRuntime>> = _detailLoaded

    private val _submitting = MutableLiveData(false)
    internal val submitting: LiveData<Boolean> = _submitting

    fun loadDetail(id: String) {
        viewModelScope.launch {
            loadingState.value = true
            try {
                val response = Api.getUserQuestionSurveyDetail(id)
                val rows = if (response.status != 0) emptyList() else response.data ?: emptyList()
                _detailLoaded.value = parseRows(rows)
            } catch (_: Exception) {
                _detailLoaded.value = emptyList()
            } finally {
                loadingState.value = false
            }
        }
    }

    fun submit(
        appContext: Context,
        userSurveyId: String,
        answerJson: String,
        onSuccess: () -> Unit
    ) {
        // The check and the set run on the calling thread before the coroutine is launched, so a
        // second tap while a request is pending returns here; the finally block clears the flag on
        // success, on error and on exception.
        if (_submitting.value == true) return
        _submitting.value = true
        viewModelScope.launch {
            loadingState.value = true
            try {
                val response = Api.submitAppUserQuestionSurvey(userSurveyId, answerJson)
                if (response.status == 0) {
                    onSuccess()
                } else {
                    CenterToast.show(appContext.applicationContext, response.msg)
                }
            } catch (e: Exception) {
                CenterToast.show(appContext.applicationContext, e.message.orEmpty())
            } finally {
                loadingState.value = false
                _submitting.value = false
            }
        }
    }

    /**
     * Keeps the order of the dtos and skips unknown types; for example, types [1, 4, 3] yield two
     * entries, a choice question followed by a fill-in.
     */
    private fun parseRows(dtos: List<QuestionSurveyDetailDto>): List<QuestionRuntime> {
        val out = ArrayList<QuestionRuntime>()
        for (dto in dtos) {
            when (dto.type) {
                1, 2 -> {
                    out.add(
                        QuestionRuntime(
                            type = dto.type!!,
                            question = dto.question.orEmpty(),
                            isRequired = dto.isRequired == true,
                            options = parseOptionsArray(dto.answer),
                            fillText = "",
                            fillPlaceholder = ""
                        )
                    )
                }
                3 -> {
                    out.add(
                        QuestionRuntime(
                            type = 3,
                            question = dto.question.orEmpty(),
                            isRequired = dto.isRequired == true,
                            options = ArrayList(),
                            fillText = "",
                            fillPlaceholder = parseFillPlaceholder(dto.answer)
                        )
                    )
                }
                else -> { /* skip */ }
            }
        }
        return out
    }

    /**
     * Expects a JSON array of objects that have a "name" field, and each option starts unselected;
     * for example, [{"name":"A"},{"id":2}] yields the single option "A". Blank input, a non-array,
     * or a parse error gives an empty list.
     */
    private fun parseOptionsArray(raw: String?): List<SurveyOptionState> {
        if (raw.isNullOrBlank()) return arrayListOf()
        return try {
            val el = JsonParser().parse(raw)
            if (!el.isJsonArray) return arrayListOf()
            val arr = el.asJsonArray
            val list = arrayListOf<SurveyOptionState>()
            for (item in arr) {
                if (item.isJsonObject) {
                    val name = item.asJsonObject.get("name")?.asString ?: continue
                    list.add(SurveyOptionState(name, false))
                }
            }
            list
        } catch (_: Exception) {
            arrayListOf()
        }
    }

    /**
     * A JSON string literal such as "Enter name" in quotes becomes Enter name without them; JSON
     * that is not a primitive, such as an object or array, gives an empty string.
     */
    private fun parseFillPlaceholder(raw: String?): String {
        if (raw.isNullOrBlank()) return ""
        return try {
            val el = JsonParser().parse(raw)
            if (el.isJsonPrimitive) el.asString else ""
        } catch (_: Exception) {
            // When parsing throws, the raw text is used with its surrounding double quotes
            // stripped.
            raw.trim('"')
        }
    }
}
