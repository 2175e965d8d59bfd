/*
 * Builds ContentFragment with the argument sets it reads: a folder gets FOLDER_ID, COURSE_ID and
 * IS_FREE, and an item gets COURSE_ID and MODEL. The presence of MODEL is what sends the fragment
 * into single-item mode, so forFolder must leave it out.
 */
package co.valmera.app.ui.shared.videostore.content.fragment

import android.os.Bundle
import co.valmera.app.data.model.videostore.content.ContentBaseModel

object ContentFragmentFactory {
    fun forFolder(folderId: Int, courseId: Int, isFree: Int) = ContentFragment().apply {
        arguments = Bundle().apply {
            putInt(ContentFragment.FOLDER_ID, folderId)
            putInt(ContentFragment.COURSE_ID, courseId)
            putInt(ContentFragment.IS_FREE, isFree)
        }
    }

    fun forContent(courseId: Int, model: ContentBaseModel) = ContentFragment().apply {
        arguments = Bundle().apply {
            putInt(ContentFragment.COURSE_ID, courseId)
            putSerializable(ContentFragment.MODEL, model)
        }
    }
}
