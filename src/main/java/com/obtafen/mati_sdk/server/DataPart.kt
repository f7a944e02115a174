/*
 * Describes a multipart file by its path, its file name and Util.getMimeTime's type.
 */
package com.obtafen.mati_sdk.server

import com.obtafen.mati_sdk.ui.utils.Util
import java.io.File

data class DataPart(val filePath: String) {

    val fileName: String = File(filePath).name

    val type: String = Util.getMimeTime(filePath)

}
