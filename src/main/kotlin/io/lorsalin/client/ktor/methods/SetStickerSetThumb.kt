/*
 * Carries a name, user ID and optional thumbnail, which can be serialized or turned into multipart
 * form parts.
 */
package io.lorsalin.client.ktor.methods

import io.lorsalin.types.InputFile
import io.ktor.client.request.forms.formData
import io.ktor.http.content.PartData
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal data class SetStickerSetThumb(
    val name: String,
    @SerialName("user_id") val userId: Long,
    val thumb: InputFile? = null,
) : BinaryDataContainer {

    /**
     * Form keys match the serial names, so both encodings send the same three fields.
     */
    override fun asFormData(): List<PartData> = formData {
        append("name", name)
        append("user_id", userId)
        append("thumb", thumb)
    }

}
