/*
 * Holds a user id and a local file that can be serialized through a custom file serializer or
 * turned into multipart form parts for upload.
 */
package io.lorsalin.client.ktor.methods

import io.lorsalin.types.LocalInputFile
import io.lorsalin.types.LocalInputFileSerializer
import io.ktor.client.request.forms.formData
import io.ktor.http.content.PartData
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class UploadStickerFile(
    @SerialName("user_id") val userId: Long,
    @SerialName("png_sticker") @Serializable(with = LocalInputFileSerializer::class) val pngSticker: LocalInputFile,
) : BinaryDataContainer {
    override fun asFormData(): List<PartData> = formData {
        append("user_id", userId)
        append("png_sticker", file = pngSticker)
    }
}
