/*
 * Runs a survey screen by asking the repository to start a survey, collecting the repository's
 * event flow, and posting one-shot events for the UI: question to show, loading, outro and finish.
 * Loaded questions are kept in startSurveyResponse. currentQuestion indexes into them, and
 * currentQuestionType holds the shown question's type, which decides whether answers are saved at
 * once (multiple choice) or on next(). Every save goes through sendSurvey, and the repository's
 * SurveySaved event then shows the next question or ends the survey. startSurvey and a
 * QuestionsLoaded event must come before any save, because sendSurvey dereferences the survey ids
 * and response id with !!.
 */
package com.bravevan.myapplication.ui.survey

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bravevan.firebase.campaign.model.SurveyData
import com.bravevan.myapplication.utils.SingleLiveEvent
import com.bravevan.survey.model.OptionSurvey
import com.bravevan.survey.model.StartSurveyResponse
import com.bravevan.survey.model.SurveyQuestion
import com.bravevan.survey.model.SurveyType
import com.bravevan.survey.repository.SurveyNetworkEvent
import com.bravevan.survey.repository.SurveyRepository
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class SurveyViewModel(
    private val surveyRepository: SurveyRepository
) : ViewModel() {
    /**
     * Index into surveyQuestions. Non-multiple-choice next() raises it after sending, so a later
     * SurveySaved event shows the question at the new index.
     */
    private var currentQuestion = 0
    var isFromIntro = false

    private var surveyAnswer: SurveyAnswer? = null

    private var startSurveyResponse: StartSurveyResponse? = null
    var surveyDataLive: SurveyData? = null
    val questionsLive: SingleLiveEvent<Unit> = SingleLiveEvent()
    val showQuestion: SingleLiveEvent<QuestionData> = SingleLiveEvent()
    val surveyAnsweredAnalytics: SingleLiveEvent<SurveyAnswered> = SingleLiveEvent()
    val showOutro: SingleLiveEvent<Unit> = SingleLiveEvent()
    val finishSurvey: SingleLiveEvent<Unit> = SingleLiveEvent()

    private val _loadingLiveData = SingleLiveEvent<Boolean>()
    val loadingLiveData: SingleLiveEvent<Boolean> = _loadingLiveData

    val showSubHeader = SingleLiveEvent<Boolean>()

    /**
     * Kept as an ordinal and compared against SurveyType ordinals; it stays UNKNOWN until
     * nextQuestion shows a question.
     */
    private var currentQuestionType = SurveyType.UNKNOWN.ordinal

    // Index of the last question, -1 when there are none
    private val lastQuestionIndex get() = (startSurveyResponse?.surveyQuestions?.size ?: 0) - 1
    /**
     * True only when exactly one question is loaded; false when there are none or nothing has
     * loaded.
     */
    val showIcon: Boolean
        get() {
            return startSurveyResponse?.surveyQuestions?.size?.let { it == 1 } ?: false
        }

    init {
        viewModelScope.launch {
            surveyRepository.event.collect {
                when (it) {
                    is SurveyNetworkEvent.QuestionsLoaded -> {
                        // Each load restarts from the first question.
                        currentQuestion = 0
                        if (isFromIntro) {
                            delay(300L)
                        }
                        startSurveyResponse = it.response
                        questionsLive.postValue(Unit)
                        nextQuestion()
                    }
                    is SurveyNetworkEvent.Loading -> _loadingLiveData.postValue(it.isLoading)
                    is SurveyNetworkEvent.SurveySaved -> {
                        // Only the first visibility change counts: if visible, the question at the
                        // current index is shown, otherwise the outro (when started from intro)
                        // and finish are posted. With no changes, multiple-choice saves do not
                        // advance, since each checked option saves on its own and the user moves
                        // on with next().
                        if (it.saveSurveyResponse.questionVisibilityChanges.isNotEmpty()) {
                            val question = it.saveSurveyResponse.questionVisibilityChanges.firstOrNull()
                            if (question?.visible == true) {
                                nextQuestion()
                            } else {
                                checkOutro()
                                finishSurvey.postValue(Unit)
                            }
                        } else if (currentQuestionType != SurveyType.MULTIPLE_CHOICES.ordinal) {
                            nextQuestion()
                        }
                    }
                }
            }
        }
    }

    fun startSurvey(survey: SurveyData) {
        surveyDataLive = survey
        viewModelScope.launch {
            // Missing ids are sent as empty strings.
            surveyRepository.startSurvey(survey.surveyId ?: "", survey.versionId ?: "")
        }
    }

    fun saveSurveyAnswer(answer: SurveyAnswer?) {
        if (answer == null) return
        // An answer needs at least a question id or a value.
        if (answer.questionId == null && answer.answer == null) return
        surveyAnswer = answer

        // Multiple-choice answers are saved at once, each with the option as stub and its
        // checked status; other types wait for next().
        if (currentQuestionType == SurveyType.MULTIPLE_CHOICES.ordinal) {
            val stub = surveyAnswer?.answer
            val data = mapOf(
                "stub" to stub,
                "checked" to surveyAnswer?.status
            )
            // For example, answer "a" with status true is sent as {questionId: {stub: "a",
            // checked: true}}.
            sendSurvey(setAnswer(data))
        }
    }

    private fun sendSurvey(map: Map<String, Any?>) {
        viewModelScope.launch {
            surveyRepository.saveSurvey(
                surveyDataLive?.surveyId!!,
                surveyDataLive?.versionId!!,
                startSurveyResponse?.response?._id!!,
                map
            )

            // Analytics use whatever surveyAnswer holds after the save returns; an answer with a
            // null questionId throws here.
            surveyAnswer?.let {
                surveyAnsweredAnalytics.postValue(
                    SurveyAnswered(
                        surveyId = surveyDataLive?.surveyId!!,
                        versionId = surveyDataLive?.versionId!!,
                        questionId = it.questionId!!,
                        answerId = it.answer,
                        value = it.answer.toString()
                    )
                )
            }
        }
    }

    private fun prepareOptionsToAdapter(surveyQuestion: SurveyQuestion): List<OptionSurvey> {
        // Comment questions become a single option built from the question itself.
        if (surveyQuestion.type == SurveyType.COMMENT_CHOICES.ordinal) {
            return listOf(
                OptionSurvey(
                    _id = surveyQuestion._id,
                    type = surveyQuestion.type,
                    text = surveyQuestion.questionText
                )
            )
        }
        // Options come from stubsByType["0"], retyped to the question's type; when that entry is
        // absent, one default OptionSurvey is used.
        var options =
            surveyQuestion.stubsByType["0"]?.map { it.copy(type = surveyQuestion.type) }
                ?: listOf(OptionSurvey())
        if (surveyQuestion.options.randomize) {
            options = options.shuffled()
        }
        return options
    }

    fun showSubHeader() {
        if (currentQuestionType == SurveyType.MULTIPLE_CHOICES.ordinal) {
            showSubHeader.postValue(true)
        } else {
            showSubHeader.postValue(false)
        }
    }

    fun checkOutro() {
        if (isFromIntro) {
            viewModelScope.launch {
                delay(300L)
                showOutro.postValue(Unit)
            }
        }
    }

    fun isLastQuestion(): Boolean {
        // True when the current index is the last question; with no questions lastQuestionIndex is
        // -1, so index 0 never matches.
        return currentQuestion == lastQuestionIndex
    }

    fun setIntroStart() {
        isFromIntro = true
    }

    /**
     * Non-multiple-choice answers are saved here and the SurveySaved event shows the next
     * question. Multiple-choice answers were already saved, so this only advances and shows the
     * next one.
     */
    fun next() {
        if (currentQuestionType != SurveyType.MULTIPLE_CHOICES.ordinal) {

            answerCurrentQuestion()
            sendSurvey(setAnswer(surveyAnswer?.answer))
            currentQuestion++
        } else {
            currentQuestion++
            nextQuestion()
        }
    }

    /**
     * With nothing chosen for the current question, an empty answer is kept for it, so the save
     * still happens and advances.
     */
    private fun answerCurrentQuestion() {
        // get throws when currentQuestion is past the end of the list.
        val questionId = startSurveyResponse?.surveyQuestions?.get(currentQuestion)?._id
        // A kept answer that belongs to another question is replaced too, so an old answer is not
        // sent under a new question.
        if (surveyAnswer == null || surveyAnswer?.questionId != questionId) {
            surveyAnswer = SurveyAnswer(questionId = questionId, answer = "")
        }
    }

    private fun nextQuestion() {
        startSurveyResponse?.surveyQuestions?.get(currentQuestion)?.let {
            currentQuestionType = it.type
            showQuestion.postValue(
                QuestionData(
                    it.questionText,
                    prepareOptionsToAdapter(it),
                    surveyDataLive?.surveyId!!
                )
            )
        }
    }

    fun finishSurvey() {
        // For multiple choice the final map reuses the last toggled option's question id and
        // answer.
        if (currentQuestionType != SurveyType.MULTIPLE_CHOICES.ordinal) answerCurrentQuestion()
        sendSurvey(setAnswer())
        finishSurvey.postValue(Unit)
    }

    /**
     * Builds a one-entry map keyed by the answer's questionId, or "" when there is none; with
     * SurveyAnswer("q1", "yes") and the default data it gives {"q1": "yes"}.
     */
    private fun setAnswer(data: Any? = surveyAnswer?.answer) = linkedMapOf<String, Any?>().apply {
        put(surveyAnswer?.questionId ?: "", data)
    }
}
