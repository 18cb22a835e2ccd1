/*
 * Creates small client objects over the database agents for a given Application, and each factory
 * call returns a new instance. The language client reads all languages and keeps those with
 * appContentEnabled set. The content-file client only holds the Application.
 */
package com.velrifen.helper.dbagents.clients

import android.app.Application
import com.velrifen.helper.dbagents.ApplicationLanguageDao
import com.velrifen.helper.models.ApplicationLanguage

object AppDatabaseClients {
    fun getApplicationLanguageClient(application: Application) = ApplicationLanguageClient(application)

    fun getContentFileLanguageClient(application: Application) = ContentFileLanguageClient(application)
}

class ApplicationLanguageClient(private val application: Application) {
    /** The languages content can be shown in. */
    fun getContentLanguageTranslations(): List<ApplicationLanguage> =
        ApplicationLanguageDao.getAllLanguages(application).filter { it.appContentEnabled }
}

class ContentFileLanguageClient(val application: Application)
