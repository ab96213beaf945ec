/*
 * Robolectric tests of a survey started by a campaign: a remote configuration names the campaigns,
 * an in-app message file names the one to run, and reading a story starts it. campaigns() points
 * both system properties at files in a temporary folder and writes a configuration with two survey
 * campaigns, one with intro and outro screens and one without. Each test then writes its message
 * file, launches NavActivity and executes MinArticleViewCommand. The tests poll for the sheet, its
 * question and its options, then check the answers that SurveyServer received, or the counters in
 * a preferences file. stop() stops both servers and clears the two properties.
 */
package com.bravevan.myapplication.ui.survey

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bravevan.firebase.core.commands.MinArticleViewCommand
import com.bravevan.myapplication.AdvanceApplication
import com.bravevan.myapplication.AppRun
import com.bravevan.myapplication.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import server.survey.SurveyServer
import java.util.UUID

/**
 * The survey as a campaign starts it in the app: the in-app message that names the campaign,
 * NavActivity and its sheets, against the survey and content stand-ins.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = AdvanceApplication::class)
class SurveyTest : AppRun() {
    @get:Rule
    val files = TemporaryFolder()

    /**
     * The application context, used for resource names in failure messages and for reading the
     * preferences file.
     */
    private val context = RuntimeEnvironment.getApplication()
    private val koin get() = GlobalContext.get()
    /**
     * This server is started when the test instance is constructed, before campaigns() runs, and
     * is stopped in stop().
     */
    private val survey = SurveyServer().start().pointHost()

    @Before
    fun campaigns() {
        startServers()
        // The properties point at files in the temporary folder. The configuration is written just
        // below, and each test writes the message file in startCampaign.
        System.setProperty("remote.config.file", files.root.resolve("remote_config.json").path)
        System.setProperty("in.app.messages.file", files.root.resolve("in_app_messages.json").path)
        // Only the intro campaign gets these screens, which lets the tests compare a survey with
        // an intro and outro against one without.
        val screens = """"intro_screen": {"primary_text": "Tell us what you read", "primary_button": {"title": "Start"}},
            "outro_screen": {"primary_text": "Thank you!", "primary_button": {"title": "Done"}}"""
        // min_article_views is 1, so the single MinArticleViewCommand call in startCampaign
        // matches the threshold.
        files.root.resolve("remote_config.json").writeText(
            """{"min_article_views": 1, "campaigns": {
                 "intro-survey": {"campaign": {"reporting_id": "intro-2026", "version": "1"}, "type": "survey",
                                  "survey_id": "reader-survey-1", "survey_version": "1", $screens},
                 "direct-survey": {"campaign": {"reporting_id": "direct-2026"}, "type": "survey",
                                   "survey_id": "reader-survey-1", "survey_version": "1"}}}"""
        )
    }

    @After
    fun stop() {
        stopServers()
        survey.stop()
        System.clearProperty("remote.config.file")
        System.clearProperty("in.app.messages.file")
    }

    /** NavActivity, then the story read that makes In-App Messaging run the campaign. */
    private fun startCampaign(campaign: String) {
        // Each call writes a message with a new random campaign id, naming the campaign both in
        // its name and in its data.
        files.root.resolve("in_app_messages.json").writeText(
            """[{"campaignId": "${UUID.randomUUID()}", "campaignName": "$campaign", "messageType": "MODAL",
                 "triggers": ["MIN_ARTICLE_VIEWS"], "data": {"campaign": "$campaign"}}]"""
        )
        launch()
        repeat(30) { idle() } // the configuration arrives, in-app messaging starts a second later
        // The command runs once, after the launch and the idling.
        koin.get<MinArticleViewCommand>().execute()
    }

    /**
     * This replaces the plain idle inside this class: a 20 ms sleep lets other threads finish
     * before the looper is idled through the base overload with 100.
     */
    private fun idle() {
        Thread.sleep(20)
        idle(100)
    }

    /** The sheet on screen once it shows the view with this id. */
    private fun sheetWith(id: Int): Dialog {
        // This polls up to 200 times, about 4 s of sleeps, for a showing latest dialog that
        // contains the view.
        repeat(200) {
            ShadowDialog.getLatestDialog()?.takeIf { it.isShowing && it.findViewById<View>(id) != null }?.let { return it }
            idle()
        }
        throw AssertionError("no sheet with ${context.resources.getResourceName(id)}")
    }

    private fun Dialog.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * The && binds tighter than ||, so any EditText matches whatever the text; option("") is how
     * the tests reach the free-text field.
     */
    private fun Dialog.option(text: String): View {
        val list = findViewById<RecyclerView>(R.id.recycler_view_survey)
        // Only children that are laid out are searched, and the search is retried up to 50 times
        // while the list binds.
        repeat(50) {
            (0 until list.childCount).map { list.getChildAt(it) }
                .firstOrNull { it is CompoundButton && it.text == text || it is EditText }?.let { return it }
            idle()
        }
        throw AssertionError("no option $text")
    }

    private fun Dialog.question(text: String) = apply {
        repeat(50) { if (text(R.id.text_view_header) == text) return this; idle() }
        // This assert runs only after 50 tries without the header, so the test fails with the
        // expected and actual text.
        assertEquals(text, text(R.id.text_view_header))
    }

    private fun answersSaved(count: Int): Map<String, Any?> {
        // The wait ends when the server holds exactly one answer set of the expected size.
        repeat(100) { if (survey.answers().singleOrNull()?.size == count) return survey.answers().single(); idle() }
        // single() throws if the server holds no answer set or more than one.
        return survey.answers().single()
    }

    /** The direct survey answered "Every day" and "Sports", up to its last question. */
    private fun answerTheFirstTwoQuestions(): Dialog {
        startCampaign("direct-survey")
        // The direct survey has no intro, so the question sheet opens first.
        val sheet = sheetWith(R.id.recycler_view_survey).question("How often do you read the news in the app?")
        sheet.option("Every day").performClick()
        idle()
        sheet.findViewById<View>(R.id.next_button).performClick()

        sheet.question("Which topics do you follow?").option("Sports").performClick()
        idle()
        sheet.findViewById<View>(R.id.next_button).performClick()

        // The sheet returned shows the third question, which in these tests is the last.
        return sheet.question("What should we cover more?")
    }

    @Test
    fun directSurveySavesEachAnswerAndFinishes() {
        val sheet = answerTheFirstTwoQuestions()
        // On the last question the next button is hidden, so the test uses finish_button.
        assertFalse(sheet.findViewById<View>(R.id.next_button).isShown)
        (sheet.option("") as EditText).setText("More hockey")
        idle()
        sheet.findViewById<View>(R.id.finish_button).performClick()

        // The saved values are answer codes rather than the labels tapped: "Every day" is saved as
        // daily, and "Sports" as a one-item list.
        assertEquals(mapOf("q-reading" to "daily", "q-topics" to listOf("sports"), "q-wish" to "More hockey"), answersSaved(3))
        repeat(10) { idle() }
        assertFalse(sheet.isShowing)
        // The latest dialog is still the question sheet, so no other sheet opened after it closed.
        assertEquals(sheet, ShadowDialog.getLatestDialog()) // no outro without an intro
    }

    @Test
    fun aLastQuestionLeftBlankIsSavedEmptyAndKeepsTheEarlierAnswers() {
        // Finishing without typing saves the free-text answer as an empty string, while the first
        // two answers stay.
        answerTheFirstTwoQuestions().findViewById<View>(R.id.finish_button).performClick()

        // All three question ids are present even though the last answer is blank.
        assertEquals(mapOf("q-reading" to "daily", "q-topics" to listOf("sports"), "q-wish" to ""), answersSaved(3))
    }

    @Test
    fun aBranchThatHidesTheNextQuestionEndsTheSurveyWithTheOutro() {
        startCampaign("intro-survey")
        // The intro campaign first shows a sheet with a start button.
        val intro = sheetWith(R.id.button_start)
        assertEquals("Tell us what you read", intro.text(R.id.text_view_title))
        intro.findViewById<View>(R.id.button_start).performClick()

        val sheet = sheetWith(R.id.recycler_view_survey).question("How often do you read the news in the app?")
        sheet.option("Hardly ever").performClick()
        idle()
        sheet.findViewById<View>(R.id.next_button).performClick()

        // After "Hardly ever" the next question does not show, so the next tap leads to the outro.
        val outro = sheetWith(R.id.button_finish)
        assertEquals("Thank you!", outro.text(R.id.text_view_title))
        // Only the one answered question is saved, as rarely.
        assertEquals(mapOf("q-reading" to "rarely"), survey.answers().single())
        // The question sheet closes when the outro shows.
        assertFalse(sheet.isShowing)
        outro.findViewById<View>(R.id.button_finish).performClick()
        idle()
        assertFalse(outro.isShowing)
    }

    @Test
    fun closingTheSurveySendsTheDismissedAnalytics() {
        // No answer is given; the sheet is closed straight away.
        startCampaign("direct-survey")
        val sheet = sheetWith(R.id.recycler_view_survey)
        sheet.findViewById<View>(R.id.close_button).performClick()
        idle()
        assertFalse(sheet.isShowing)
        // The dismissal is counted in this preferences file, once as a survey event and once as a
        // campaign event.
        val events = context.getSharedPreferences("blueconic", Context.MODE_PRIVATE)
        assertEquals(1, events.getInt("event.survey_dismissed", 0))
        assertEquals(1, events.getInt("event.campaign_dismissed", 0))
    }
}
