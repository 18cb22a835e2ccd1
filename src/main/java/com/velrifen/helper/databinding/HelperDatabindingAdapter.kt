/*
 * Supplies data-binding adapters that fill text views and buttons with translated content names,
 * and image views with downloaded S3 images. Text is resolved in order: the user's current local
 * translator, then the default local translator, then the display name of whichever file, room,
 * product or category has the given id in the local database. Images are decoded straight from the
 * app's external files directory, with an optional fallback resource.
 */
package com.velrifen.helper.databinding

import android.app.Application
import android.graphics.BitmapFactory
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.databinding.BindingAdapter
import com.velrifen.helper.dbagents.ContentCategoryDAO
import com.velrifen.helper.dbagents.ContentFileDAO
import com.velrifen.helper.dbagents.ProductDAO
import com.velrifen.helper.dbagents.RoomDAO
import com.velrifen.helper.translation.UserTranslationsManager
import com.velrifen.helper.utilities.HelperUtil
import com.velrifen.helper.utilities.S3Item
import kotlin.jvm.JvmStatic

object HelperDatabindingAdapter {

        /**
         * Because requireAll is false, binding works with only contentTranslate set, and fieldName
         * then arrives null. A null contentId leaves the view's existing text untouched.
         */
        @BindingAdapter("contentTranslate", "fieldName", requireAll = false)
        @JvmStatic
        fun setContentTranslation(view: TextView, contentId: String?, fieldName : String? = null) {
            if(contentId != null){
                val currentTranslator = UserTranslationsManager.getInstance(HelperUtil.appContext as Application).currentLocalTranslator

                val translation = currentTranslator?.getTranslationForId(contentId, fieldName)
                if(translation == null){
                    view.text = getDefaultLocalText(contentId, fieldName)
                }else{
                    view.text = translation
                }
            }
        }

        /**
         * Button counterpart of the TextView adapter, with the same lookup order and the same null
         * handling.
         */
        @BindingAdapter("contentTranslate", "fieldName", requireAll = false)
        @JvmStatic
        fun setContentTranslation(view: Button, contentId: String?, fieldName : String? = null) {
            if(contentId != null){
                val currentTranslator = UserTranslationsManager.getInstance(HelperUtil.appContext as Application).currentLocalTranslator

                val translation = currentTranslator?.getTranslationForId(contentId, fieldName)

                if(translation == null){
                    view.text = getDefaultLocalText(contentId, fieldName)
                }else {
                    view.text = translation
                }
            }
        }

        /**
         * Reached when there is no current translator or it has no translation. An empty result
         * from the default translator counts as missing too, so the lookup then falls through to
         * database names.
         */
        private fun getDefaultLocalText(contentId: String, fieldName: String?): String {

            val defaultTranslator = UserTranslationsManager.getInstance(HelperUtil.appContext as Application).defaultLocalTranslator

            var text = defaultTranslator?.getTranslationForId(contentId, fieldName).orEmpty()

            if(text.isEmpty()){
                val contentFile = ContentFileDAO.getContentFileForID(
                    HelperUtil.appContext,
                    contentId
                )
                val room = RoomDAO.getRoomForId(
                    HelperUtil.appContext,
                    contentId
                )
                val product = ProductDAO.getProductForId(
                    HelperUtil.appContext,
                    contentId
                )
                val contentCategory = ContentCategoryDAO.getCategoryForId(
                    HelperUtil.appContext,
                    contentId
                )

                // The id is tried as a content file first, then as a room, a product and a
                // category, and the first non-null name wins. For example, an id matching both a
                // room and a category shows the room's button title. If nothing matches, the empty
                // text is returned.
                text = contentFile?.readableName ?: room?.buttonTitle ?: product?.productName ?: contentCategory?.categoryName ?: text
            }

            return text
        }

        /**
         * Because requireAll is false, any subset of the three attributes can be bound, and an
         * absent errorResource arrives as null.
         */
        @BindingAdapter("s3ItemImage", "errorResource", "bottomRightCrop", requireAll = false)
        @JvmStatic
        fun loadS3Image(imageView: ImageView, s3Url : S3Item.S3URL?, errorResourceId: Int?, bottomRightCrop : Boolean = false) {

            if (s3Url != null) {
                // No separator is inserted before dir. For example, dir "/images" and fileName
                // "a.png" give "<externalFilesDir>/images/a.png". With no error resource, a failed
                // decode sets a null bitmap, which clears the view.
                val bitmap = BitmapFactory.decodeFile("${imageView.context.getExternalFilesDir(null)}${s3Url.dir}/${s3Url.fileName}")
                // A file not downloaded yet or not decodable shows the error resource, when given.
                if (bitmap == null && errorResourceId != null) imageView.setImageResource(errorResourceId)
                else imageView.setImageBitmap(bitmap)
            }else if(errorResourceId != null){
                // A null URL with no error resource leaves the view's current image unchanged.
                imageView.setImageResource(errorResourceId)
            }
        }
}
