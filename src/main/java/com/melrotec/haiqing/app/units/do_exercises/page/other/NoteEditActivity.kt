/*
 * The note passed in, if any, prefills the editor. Saving sends its id, or an empty id when there
 * is none, with the question id and the trimmed text through DoExerciseViewModel.addNote. The
 * callback parses rt.d.data of the response into a TNotes, puts it in the result and goes back.
 * The caller therefore receives the server's copy, not the typed text.
 */
package com.melrotec.haiqing.app.units.do_exercises.page.other

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText

import com.melrotec.haiqing.app.R
import com.melrotec.haiqing.app.base.BaseActivity
import com.melrotec.haiqing.app.pdu.base.BaseUnit
import com.melrotec.haiqing.app.pdu.widget.Alert
import com.melrotec.haiqing.app.units.do_exercises.Do_exercises
import com.melrotec.haiqing.app.units.do_exercises.model.TNotes
import com.melrotec.haiqing.app.units.do_exercises.viewmodel.DoExerciseViewModel
import com.melrotec.haiqing.app.utils.JsonUtil

/** Writes or edits the user's note on a question (params qid, note); answers RESULT_OK with the saved note. */
class NoteEditActivity : BaseActivity() {

    /**
     * Null when writing a new note. It is set from the intent in initData, before initView reads
     * it.
     */
    private var note: TNotes? = null

    override fun unitInstance(): BaseUnit = Do_exercises()

    override fun bindLayout(): Int = R.layout.activity_exercise_note

    override fun initData(bundle: Bundle?) {
        note = intent.getSerializableExtra("note") as TNotes?
    }

    override fun initView(savedInstanceState: Bundle?, view: View?) {
        val edit = findViewById<EditText>(R.id.edit_note)
        edit.setText(note?.content ?: "")
        findViewById<View>(R.id.btn_back).setOnClickListener { routeHelper.backward() }
        findViewById<View>(R.id.btn_note_save).setOnClickListener {
            val content = edit.text.toString().trim()
            // Blank or whitespace-only text is refused before any request is made.
            if (content.isEmpty()) {
                Alert.open("请输入笔记内容")
                return@setOnClickListener
            }
            DoExerciseViewModel(this).addNote(note?.id ?: "", intent.getStringExtra("qid"), content) { json ->
                val saved = JsonUtil.toJSONObject(JsonUtil.getJsonData(json, "rt.d.data"), TNotes::class.java)
                setResult(RESULT_OK, Intent().putExtra("note", saved))
                routeHelper.backward()
            }
        }
    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
    }

    override fun reload(options: String?) {
    }
}
