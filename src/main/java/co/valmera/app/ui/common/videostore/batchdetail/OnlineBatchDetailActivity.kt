/*
 * Shows one course's name in a bare TextView. onCreate asks the server for the overview of
 * PARAM_COURSE_ID and fills the view when the answer arrives, or shows the error message.
 */
package co.valmera.app.ui.common.videostore.batchdetail

import android.os.Bundle
import android.widget.TextView
import co.valmera.app.data.ApiCallback
import co.valmera.app.data.model.videostore.overview.GetOverviewModel
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.shared.videostore.content.ContentApi

/** The batch's own screen: the name of the course PARAM_COURSE_ID, from the server's overview. */
class OnlineBatchDetailActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val name = TextView(this)
        setContentView(name)
        // With no PARAM_COURSE_ID extra the id is -1, and the request goes to courses/-1/overview.
        injector.dataManager.createApi(ContentApi::class.java).overview(intent.getIntExtra("PARAM_COURSE_ID", -1))
            .enqueue(object : ApiCallback<GetOverviewModel>() {
                override fun onSuccess(body: GetOverviewModel) {
                    name.text = body.data.overViewCourseModel.details.name
                }

                override fun onError(e: ApiException) = showMessage(e.message)
            })
    }
}
