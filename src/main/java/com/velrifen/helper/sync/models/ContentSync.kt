package com.velrifen.helper.sync.models

import com.google.gson.annotations.SerializedName
import com.velrifen.helper.models.*

class ContentSync(val success: Boolean, val data: ContentSyncData?)

class ContentSyncData(val sections: List<Section>,
                      val rooms: List<Room>,
                      val products: List<Product>,
                      @SerializedName("product_rooms") val productRooms: List<ProductRoom>,
                      val hierarchies: List<Hierarchy>,
                      @SerializedName("hierarchy_products") val hierarchyProducts: List<HierarchyProduct>,
                      val categories: List<ContentCategory>,
                      val files: List<ContentFile>,
                      @SerializedName("file_categories") val fileCategories: List<ContentFileCategory>,
                      @SerializedName("content_products") val contentProducts: List<ContentProduct>,
                      val tags: List<Tag>,
                      @SerializedName("file_tags") val fileTags: List<ContentFileTag>,
                      val languages: List<ApplicationLanguage>,
                      @SerializedName("file_languages") val fileLanguages: List<ContentFileLanguage>,
                      val translations: List<Translation>)
