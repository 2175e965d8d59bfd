/*
 * Wraps the form that the feedback ViewModel publishes and searches for categories by name.
 */
package co.valmera.app.data.model.feedback

class CustomerFeedbackResponseModel(val customerFeedbackModel: CustomerFeedbackModel?)
