package co.valmera.app.data.model.feedback

import co.valmera.app.data.model.chatV2.Category

/** A customer feedback form: its questions, then the categories offered at its end. */
class CustomerFeedbackModel(val id: Int, val questions: List<Question>?, val categories: List<Category>?) {
    class Question(val question: String?, val options: List<Option>?)
}
