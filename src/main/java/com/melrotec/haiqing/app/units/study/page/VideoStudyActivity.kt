package com.melrotec.haiqing.app.units.study.page

import com.melrotec.haiqing.app.base.BaseActivity

/**
 * The video/voice study page. Only what the course catalogue (CourseLogFragment) calls on it is here so far; the
 * study issue writes the page itself.
 */
abstract class VideoStudyActivity : BaseActivity() {

    /** From the catalogue: whether the owner has videos to download. */
    abstract fun setVideoCache(canCache: Boolean)
}
