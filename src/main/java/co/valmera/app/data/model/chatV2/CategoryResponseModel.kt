/*
 * The category list response; OptionsPresenter passes its data on to the view.
 */
package co.valmera.app.data.model.chatV2

class CategoryResponseModel(val data: CategoryResponse?) {
    class CategoryResponse(val categories: List<Category>?)
}
